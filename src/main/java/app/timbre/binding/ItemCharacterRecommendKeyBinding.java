/*
 * Gives typed access to the item_character_recommend_key layout: a ConstraintLayout root holding
 * two ImageViews, a MediumTextView and a plain background View. inflate creates the tree and
 * passes it to bind, which looks the four children up in order. If any is absent, bind throws a
 * NullPointerException naming the first id it could not find.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;
import views.ViewFinder;

/**
 * 角色推荐关键词项绑定类
 */
public final class ItemCharacterRecommendKeyBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView iconTarget;

    @NonNull
    public final MediumTextView recommendKeyText;

    /**
     * Plain View bound from vBg and taken without a cast, so a widget of any type with that id is
     * accepted.
     */
    @NonNull
    public final View background;

    public ItemCharacterRecommendKeyBinding(
        @NonNull ConstraintLayout root,
        @NonNull ImageView icon,
        @NonNull ImageView iconTarget,
        @NonNull MediumTextView recommendKeyText,
        @NonNull View background
    ) {
        this.root = root;
        this.icon = icon;
        this.iconTarget = iconTarget;
        this.recommendKeyText = recommendKeyText;
        this.background = background;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflation never attaches the view; the explicit addView runs only when attachToParent is
     * true, and in that case parent must be non-null.
     */
    @NonNull
    public static ItemCharacterRecommendKeyBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        BlockTracer2.enter(9616);
        View root = inflater.inflate(R.layout.item_character_recommend_key, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ItemCharacterRecommendKeyBinding binding = bind(root);
        BlockTracer2.exit(9616);
        return binding;
    }

    @NonNull
    public static ItemCharacterRecommendKeyBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9617);
        int id;
        // The four lookups are nested so that the first null stops the chain; once an earlier id
        // is absent, later ids are never searched.
        id = R.id.icon;
        ImageView icon = (ImageView) ViewFinder.findChildView(rootView, id);
        if (icon != null) {
            id = R.id.iconTo;
            ImageView iconTarget = (ImageView) ViewFinder.findChildView(rootView, id);
            if (iconTarget != null) {
                id = R.id.tvRecommendKey;
                MediumTextView recommendKeyText = (MediumTextView) ViewFinder.findChildView(rootView, id);
                if (recommendKeyText != null) {
                    id = R.id.vBg;
                    View background = ViewFinder.findChildView(rootView, id);
                    if (background != null) {
                        // rootView is cast to ConstraintLayout here, so binding a view whose root
                        // is another type throws ClassCastException even when all four children
                        // exist.
                        ItemCharacterRecommendKeyBinding binding = new ItemCharacterRecommendKeyBinding((ConstraintLayout) rootView, icon, iconTarget,
                            recommendKeyText, background);
                        BlockTracer2.exit(9617);
                        return binding;
                    }
                }
            }
        }
        // Example: if icon is found but iconTo is absent, id is left equal to R.id.iconTo, and the
        // message reads the fixed prefix followed by that id's resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        BlockTracer2.exit(9617);
        throw exception;
    }
}
