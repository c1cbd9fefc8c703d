/*
 * Binds the cover-generation activity layout to typed fields. The inflate overloads create the
 * tree, and bind looks up nine child IDs in a fixed order, stopping at the first absent one with a
 * NullPointerException naming it. One of those IDs marks an included layout. That layout is not
 * kept as a view but is wrapped in a GenerateAudioMemberButtonBinding built from it. All
 * references are final and set once, in the constructor, from what bind found.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ralrotec.ivoice.common.view.widget.ExportSettingsView;
import com.ralrotec.ivoice.common.view.widget.SelectCharacterHeaderView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;
import com.ralrotec.ivoice.works.views.view.CoverSingMusicFlowTypeView;

/**
 * 生成页
 */
public final class ActivityGenerateCoverBinding {
    public final ConstraintLayout rootView;
    public final FrameLayout flGenerateVoiceFun;
    public final ImageView ivBack;
    /**
     * Holds the binding built from the view under R.id.layoutGenerateVoiceFun, so that layout's
     * children are reached through this object rather than through lookups on the root.
     */
    public final GenerateAudioMemberButtonBinding layoutGenerateVoiceFun;
    public final ExportSettingsView llGenerateSetting;
    /**
     * A second ConstraintLayout inside the tree, separate from rootView; the constructor tells the
     * two apart only by position.
     */
    public final ConstraintLayout llSelectSong;
    public final TextView tvSelectSong;
    public final MediumTextView tvTitle;
    public final CoverSingMusicFlowTypeView viewSelectSong;
    public final SelectCharacterHeaderView viewSelectedTimbre;

    /**
     * bind passes arguments in field order. The two ConstraintLayout parameters come first and
     * sixth, so swapping them would still compile and silently bind the wrong view.
     */
    public ActivityGenerateCoverBinding(ConstraintLayout constraintLayout, FrameLayout frameLayout, ImageView imageView, GenerateAudioMemberButtonBinding generateAudioMemberButtonBinding, ExportSettingsView exportSettingsView, ConstraintLayout constraintLayout2, TextView textView, MediumTextView mediumTextView, CoverSingMusicFlowTypeView coverSingMusicFlowTypeView, SelectCharacterHeaderView selectCharacterHeaderView) {
        this.rootView = constraintLayout;
        this.flGenerateVoiceFun = frameLayout;
        this.ivBack = imageView;
        this.layoutGenerateVoiceFun = generateAudioMemberButtonBinding;
        this.llGenerateSetting = exportSettingsView;
        this.llSelectSong = constraintLayout2;
        this.tvSelectSong = textView;
        this.tvTitle = mediumTextView;
        this.viewSelectSong = coverSingMusicFlowTypeView;
        this.viewSelectedTimbre = selectCharacterHeaderView;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Same as the three-argument form with no parent: nothing is attached and no parent layout
     * params are applied.
     */
    public static ActivityGenerateCoverBinding inflate(LayoutInflater layoutInflater) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(12989);
        ActivityGenerateCoverBinding inflate = inflate(layoutInflater, null, false);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(12989);
        return inflate;
    }

    public static ActivityGenerateCoverBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(12990);
        // attachToRoot is false so the inflated root itself comes back for bind to cast, with
        // viewGroup used only for layout params. Attaching is done by hand below when z is true,
        // which then requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.activity_generate_cover, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        ActivityGenerateCoverBinding bind = bind(inflate);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(12990);
        return bind;
    }

    public static ActivityGenerateCoverBinding bind(View view) {
        int i;
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(12991);
        i = R.id.flGenerateVoiceFun;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
        if (frameLayout != null) {
            i = R.id.ivBack;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                i = R.id.layoutGenerateVoiceFun;
                // No cast here; the view is handed as is to the nested binding's bind.
                View findView = ViewBindings.findChildViewById(view, i);
                if (findView != null) {
                    GenerateAudioMemberButtonBinding bind = GenerateAudioMemberButtonBinding.bind(findView);
                    i = R.id.llGenerateSetting;
                    ExportSettingsView exportSettingsView = (ExportSettingsView) ViewBindings.findChildViewById(view, i);
                    if (exportSettingsView != null) {
                        i = R.id.llSelectSong;
                        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                        if (constraintLayout != null) {
                            i = R.id.tvSelectSong;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView != null) {
                                i = R.id.tvTitle;
                                MediumTextView mediumTextView = (MediumTextView) ViewBindings.findChildViewById(view, i);
                                if (mediumTextView != null) {
                                    i = R.id.viewSelectSong;
                                    CoverSingMusicFlowTypeView coverSingMusicFlowTypeView = (CoverSingMusicFlowTypeView) ViewBindings.findChildViewById(view, i);
                                    if (coverSingMusicFlowTypeView != null) {
                                        i = R.id.viewSelectedTimbre;
                                        SelectCharacterHeaderView selectCharacterHeaderView = (SelectCharacterHeaderView) ViewBindings.findChildViewById(view, i);
                                        if (selectCharacterHeaderView != null) {
                                            // Built only after all nine lookups succeed. The root
                                            // is cast to ConstraintLayout here, so the view passed
                                            // to bind must be one.
                                            ActivityGenerateCoverBinding activityGenerateCoverBinding = new ActivityGenerateCoverBinding((ConstraintLayout) view, frameLayout, imageView, bind, exportSettingsView, constraintLayout, textView, mediumTextView, coverSingMusicFlowTypeView, selectCharacterHeaderView);
                                            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(12991);
                                            return activityGenerateCoverBinding;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if viewSelectSong is missing, i still holds R.id.viewSelectSong when the nested
        // checks fall through, and that ID's resource name goes into the message.
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(12991);
        throw nullPointerException;
    }
}
