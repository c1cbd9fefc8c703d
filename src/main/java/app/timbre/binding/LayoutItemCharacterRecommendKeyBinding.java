/*
 * Binds the layout_item_character_recommend_key layout, whose root is the project's
 * AspectRatioConstraintLayout holding a single RecyclerView. inflate builds the tree and delegates
 * to bind, which needs only the rvRecommendKey child. If that child is absent, bind throws a
 * NullPointerException naming the id, and records the tracer exit before the throw.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.timbre.R;
import com.ralrotec.ivoice.timbre.views.widget.AspectRatioConstraintLayout;
import views.ViewFinder;

/**
 * 角色推荐关键词列表布局绑定类
 */
public final class LayoutItemCharacterRecommendKeyBinding {
    @NonNull
    public final AspectRatioConstraintLayout root;

    @NonNull
    public final RecyclerView recommendKeyList;

    public LayoutItemCharacterRecommendKeyBinding(
        @NonNull AspectRatioConstraintLayout root,
        @NonNull RecyclerView recommendKeyList
    ) {
        this.root = root;
        this.recommendKeyList = recommendKeyList;
    }

    @NonNull
    public AspectRatioConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static LayoutItemCharacterRecommendKeyBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        BlockTracer2.enter(9730);
        // parent is passed only so the inflater can build layout params; attachment happens below
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_item_character_recommend_key, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        LayoutItemCharacterRecommendKeyBinding binding = bind(root);
        BlockTracer2.exit(9730);
        return binding;
    }

    @NonNull
    public static LayoutItemCharacterRecommendKeyBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9731);
        int id;
        id = R.id.rvRecommendKey;
        // With only one lookup, id can only be R.id.rvRecommendKey when the error path below is
        // reached.
        RecyclerView recommendKeyList = (RecyclerView) ViewFinder.findChildView(rootView, id);
        if (recommendKeyList != null) {
            // The root cast requires the passed view to be an AspectRatioConstraintLayout; a plain
            // ConstraintLayout root fails with ClassCastException.
            LayoutItemCharacterRecommendKeyBinding binding = new LayoutItemCharacterRecommendKeyBinding((AspectRatioConstraintLayout) rootView, recommendKeyList);
            BlockTracer2.exit(9731);
            return binding;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        BlockTracer2.exit(9731);
        throw exception;
    }
}
