/*
 * Binds a file list screen whose root is a LinearLayout holding an empty-state view, a swipe-menu
 * recycler view and a refresh image. inflate creates the layout detached, adds it to the parent
 * only when asked, and delegates to bind. bind looks the three children up in a fixed order and
 * throws a NullPointerException naming the first one not found. BlockTracer2 enter and exit calls
 * with matching numbers bracket both methods on every exit path.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.views.FileSwipMenuRecyclerView;

import viewutil.ViewFinder;

/**
 * 文件列表绑定类
 * 功能说明：负责绑定文件列表页面及其列表容器。
 */
public final class FileListBinding {

    /**
     * 根布局
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * 内容布局
     * 功能说明：复用根布局。
     */
    @NonNull
    public final LinearLayout contentLayout;

    /**
     * 空状态布局
     */
    @NonNull
    public final EmptyLayout emptyLayout;

    /**
     * 文件列表
     */
    @NonNull
    public final FileSwipMenuRecyclerView recyclerView;

    /**
     * 刷新按钮
     */
    @NonNull
    public final ImageView actionImage;

    /**
     * 绑定构造器
     * 功能说明：固化文件列表页面的视图引用关系。
     */
    public FileListBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull LinearLayout contentLayout,
            @NonNull EmptyLayout emptyLayout,
            @NonNull FileSwipMenuRecyclerView recyclerView,
            @NonNull ImageView actionImage
    ) {
        // Arguments are stored as given. bind passes the root for both rootLayout and
        // contentLayout, so those two fields refer to one view.
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.emptyLayout = emptyLayout;
        this.recyclerView = recyclerView;
        this.actionImage = actionImage;
    }

    /**
     * 获取根视图
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * 创建绑定对象
     * 功能说明：将布局实例化并完成所有视图字段的绑定。
     */
    @NonNull
    public static FileListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        BlockTracer2.enter(4634);
        // attachToRoot is false, so parent only supplies layout params and attaching happens in
        // the next step. When attachToParent is true, parent must be non-null, because addView is
        // called on it.
        View root = inflater.inflate(2131558548, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        FileListBinding binding = bind(root);
        BlockTracer2.exit(4634);
        return binding;
    }

    /**
     * 绑定现有视图树
     * 功能说明：通过视图查找为所有配置字段赋值，缺少视图时抛出异常。
     */
    @NonNull
    public static FileListBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4635);
        // The root must be a LinearLayout. Otherwise this cast throws ClassCastException before
        // any child lookup.
        LinearLayout rootLayout = (LinearLayout) rootView;
        // 记录当前查找的 ID，查找失败时用于报错
        int id = R.id.emptyLayout;
        EmptyLayout emptyLayout = (EmptyLayout) ViewFinder.findChildView(rootView, R.id.emptyLayout);
        if (emptyLayout != null) {
            id = R.id.xRecyclerView;
            FileSwipMenuRecyclerView recyclerView =
                    (FileSwipMenuRecyclerView) ViewFinder.findChildView(rootView, R.id.xRecyclerView);
            if (recyclerView != null) {
                id = R.id.image_refresh;
                ImageView actionImage = (ImageView) ViewFinder.findChildView(rootView, R.id.image_refresh);
                if (actionImage != null) {
                    FileListBinding binding = new FileListBinding(
                            rootLayout,
                            rootLayout,
                            emptyLayout,
                            recyclerView,
                            actionImage
                    );
                    BlockTracer2.exit(4635);
                    return binding;
                }
            }
        }
        // id holds the lookup that failed. For example, with emptyLayout present and xRecyclerView
        // absent, the message names xRecyclerView and image_refresh is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4635);
        throw npe;
    }
}
