/*
 * Binds a redeemed-voice item whose RoundedCornerLayout root holds a trial button with its icon, a
 * PAGView animation, trial text and a voice name. inflate creates the item unattached, adds it to
 * parent if asked, and then calls bind. bind resolves the five required children in a fixed order
 * and either builds the binding or throws, naming the first child that is missing. The binding
 * stores only view references and adds no behaviour.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.RoundedCornerLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

import org.libpag.PAGView;

public final class RedeemSuccessVoiceBinding {
    /**
     * Named rootView, not root; getRoot returns this field.
     */
    @NonNull
    public final RoundedCornerLayout rootView;

    @NonNull
    public final LinearLayout trialButton;

    @NonNull
    public final ImageView trialIcon;

    @NonNull
    public final PAGView trialPlayAnimation;

    @NonNull
    public final MediumTextView trialText;

    @NonNull
    public final TextView voiceName;

    public RedeemSuccessVoiceBinding(@NonNull RoundedCornerLayout rootView,
            @NonNull LinearLayout trialButton, @NonNull ImageView trialIcon,
            @NonNull PAGView trialPlayAnimation, @NonNull MediumTextView trialText,
            @NonNull TextView voiceName) {
        this.rootView = rootView;
        this.trialButton = trialButton;
        this.trialIcon = trialIcon;
        this.trialPlayAnimation = trialPlayAnimation;
        this.trialText = trialText;
        this.voiceName = voiceName;
    }

    @NonNull
    public RoundedCornerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RedeemSuccessVoiceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9626);
        // attachToRoot is false, so the returned view is the item and not parent; the next step
        // handles attaching.
        View root = inflater.inflate(R.layout.item_redeem_success_voice, parent, false);
        // Requires a non-null parent when true, because addView is called on it without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        RedeemSuccessVoiceBinding bind = bind(root);
        BlockTracer2.exit(9626);
        return bind;
    }

    @NonNull
    public static RedeemSuccessVoiceBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9627);
        int id;
        // Lookups run in the order btnTrial, ivTrialIcon, pagTrialPlay, tvTrialText, tvVoiceName,
        // and id is updated before each one, so a break leaves it on the failing child.
        missingId:
        {
            id = R.id.btnTrial;
            LinearLayout trialButton = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (trialButton == null) {
                break missingId;
            }

            id = R.id.ivTrialIcon;
            ImageView trialIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (trialIcon == null) {
                break missingId;
            }

            id = R.id.pagTrialPlay;
            PAGView trialPlayAnimation = (PAGView) ViewFinder.findChildViewById(rootView, id);
            if (trialPlayAnimation == null) {
                break missingId;
            }

            id = R.id.tvTrialText;
            MediumTextView trialText = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
            if (trialText == null) {
                break missingId;
            }

            id = R.id.tvVoiceName;
            TextView voiceName = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (voiceName == null) {
                break missingId;
            }

            // The RoundedCornerLayout cast is applied only here, after all five children are
            // found, so a root of another type raises ClassCastException instead of the
            // missing-view error.
            RedeemSuccessVoiceBinding bind = new RedeemSuccessVoiceBinding((RoundedCornerLayout) rootView,
                    trialButton, trialIcon, trialPlayAnimation, trialText, voiceName);
            BlockTracer2.exit(9627);
            return bind;
        }
        // Example: if btnTrial and ivTrialIcon exist but pagTrialPlay does not, the third check
        // breaks with id equal to R.id.pagTrialPlay, and tvTrialText and tvVoiceName are never
        // searched.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException localNullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(9627);
        throw localNullPointerException;
    }
}
