/*
 * Starts an IntentSender for result and, when it returns RESULT_OK, deletes the stored content URI
 * through the ContentResolver, then reports the outcome to a ResultCallback. newInstance fills the
 * three fields, onCreate fires the sender, and onActivityResult removes the fragment from its
 * activity with detach before invoking the callback. The callback gets true only when the delete
 * removes exactly one row. Cancellation, a different request code or an exception each report
 * false.
 */
package file.picker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class ActivityResultFragment extends Fragment {
    public static final int REQUEST_CODE = 0;

    public ResultCallback callback;
    public IntentSender intentSender;
    public Uri uri;

    public static ActivityResultFragment newInstance(
            Uri uri, IntentSender intentSender,
            ResultCallback callback) {
        BlockTracer2.enter(37811);
        ActivityResultFragment fragment = new ActivityResultFragment();
        fragment.uri = uri;
        fragment.intentSender = intentSender;
        fragment.callback = callback;
        BlockTracer2.exit(37811);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BlockTracer2.enter(37812);
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps uri, intentSender and callback across configuration
        // changes, since none of them is saved in the Bundle.
        setRetainInstance(true);
        try {
            // Launched as soon as the fragment is created, with no fill-in intent, flags or
            // options; the result comes back to onActivityResult under REQUEST_CODE.
            startIntentSenderForResult(intentSender, REQUEST_CODE, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, this);
            }
        }
        BlockTracer2.exit(37812);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BlockTracer2.enter(37813);
        final Context context = getContext();
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_CODE) {
            detach((FragmentActivity) context);
            if (callback != null) {
                callback.onResult(false, this);
                callback = null;
            }
            BlockTracer2.exit(37813);
            return;
        }

        if (context != null) {
            try {
                final ContentResolver resolver = context.getContentResolver();
                // delete returns the number of rows removed, and only a count of exactly 1 is
                // reported as success, so 0 reports false.
                int result = resolver.delete(uri, null, null);
                detach((FragmentActivity) context);
                if (callback != null) {
                    callback.onResult(result == 1, this);
                    callback = null;
                }
            } catch (Exception e) {
                detach((FragmentActivity) context);
                if (callback != null) {
                    callback.onResult(false, this);
                    callback = null;
                }
            }
        }
        BlockTracer2.exit(37813);
    }

    public final void detach(FragmentActivity activity) {
        BlockTracer2.enter(37814);
        try {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BlockTracer2.exit(37814);
    }

    public interface ResultCallback {

        void onResult(boolean result, Fragment fragment);
    }
}
