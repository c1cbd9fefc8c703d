package app.ui.presenter;

import android.content.Intent;

import com.ralrotec.ivoice.common.view.activity.BaseActivity;

/**
 * A part of an activity's screen. BaseActivity hands each added presenter its lifecycle calls;
 * the hooks are empty, so subclasses override only the ones they need.
 */
public abstract class ActivityPresenter extends WeakHostPresenter {

    public ActivityPresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Null once the activity has been garbage-collected.
     */
    public BaseActivity getActivity() {
        return getBaseActivity();
    }

    public void onBind() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
