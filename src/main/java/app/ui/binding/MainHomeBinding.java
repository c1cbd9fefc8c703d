/*
 * Binds the home screen layout. It has a ConstraintLayout root with two character headers, an
 * empty-state view, a list container, a skeleton, two frame containers, a SwipeRefreshLayout, a
 * home header and a ParentRecyclerView. inflate creates the layout detached, adds it to the parent
 * on request and passes it to bind. bind looks up ten ids in a fixed order, casting the root only
 * after both character headers are found, and throws a NullPointerException naming the first
 * missing id. Accessor methods return several fields under other names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.nestedrv.ParentRecyclerView;
import com.ralrotec.ivoice.fragment.itemsdelegate.MainHomeCharacterHeaderLayout;
import com.ralrotec.ivoice.views.HomeCharacterLibrarySkeletonLayout;
import com.ralrotec.ivoice.views.MainHomeHeaderLayout;

import viewutil.ViewFinder;

/**
 * 首页主界面绑定类
 * 功能说明：负责绑定首页主界面布局。
 */
public final class MainHomeBinding {

    /**
     * 根布局
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * 上方角色头部
     */
    @NonNull
    public final MainHomeCharacterHeaderLayout headerTop;

    /**
     * 下方角色头部
     */
    @NonNull
    public final MainHomeCharacterHeaderLayout headerBottom;

    /**
     * 内容布局
     * 功能说明：复用根约束布局。
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * 空状态布局
     */
    @NonNull
    public final EmptyLayout emptyLayout;

    /**
     * 列表容器
     */
    @NonNull
    public final LinearLayout listContainer;

    /**
     * 骨架屏布局
     */
    @NonNull
    public final HomeCharacterLibrarySkeletonLayout skeletonLayout;

    /**
     * 第一个帧布局
     */
    @NonNull
    public final FrameLayout frameOne;

    /**
     * 第二个帧布局
     */
    @NonNull
    public final FrameLayout frameTwo;

    /**
     * 下拉刷新布局
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * 首页头部布局
     */
    @NonNull
    public final MainHomeHeaderLayout headerLayout;

    /**
     * 首页主列表
     */
    @NonNull
    public final ParentRecyclerView recyclerView;

    /**
     * 绑定构造器
     * 功能说明：固化主页面布局中稳定存在的视图引用关系。
     */
    public MainHomeBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull MainHomeCharacterHeaderLayout headerTop,
            @NonNull MainHomeCharacterHeaderLayout headerBottom,
            @NonNull ConstraintLayout contentLayout,
            @NonNull EmptyLayout emptyLayout,
            @NonNull LinearLayout listContainer,
            @NonNull HomeCharacterLibrarySkeletonLayout skeletonLayout,
            @NonNull FrameLayout frameOne,
            @NonNull FrameLayout frameTwo,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull MainHomeHeaderLayout headerLayout,
            @NonNull ParentRecyclerView recyclerView
    ) {
        // Arguments are stored as given. bind passes rootLayout twice, so contentLayout and
        // rootLayout are one view, while emptyLayout and headerLayout are reachable only through
        // their fields.
        this.rootLayout = rootLayout;
        this.headerTop = headerTop;
        this.headerBottom = headerBottom;
        this.contentLayout = contentLayout;
        this.emptyLayout = emptyLayout;
        this.listContainer = listContainer;
        this.skeletonLayout = skeletonLayout;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.refreshLayout = refreshLayout;
        this.headerLayout = headerLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * 获取根视图
     */
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the root ConstraintLayout, which is the same object as contentLayout.
        return rootLayout;
    }

    // The views under the names of their ids, as the library presenter and the header helper read
    // them: the pinned character header and its placeholder with their containers, the list, its
    // pull-to-refresh, skeleton and empty-state container.

    @NonNull
    public MainHomeCharacterHeaderLayout getCharacterHomeHeader() {
        // Same object as headerTop, bound from home_character_header_top.
        return headerTop;
    }

    @NonNull
    public MainHomeCharacterHeaderLayout getCharacterHomeHeaderEmpty() {
        // Same object as headerBottom, bound from home_character_header_bottom.
        return headerBottom;
    }

    @NonNull
    public FrameLayout getHomePinnedHeaderContainer() {
        // Returns frameOne, the FrameLayout bound from iv_img_01.
        return frameOne;
    }

    @NonNull
    public FrameLayout getHomePinnedHeaderContainerEmpty() {
        // Returns frameTwo, the FrameLayout bound from iv_img_02.
        return frameTwo;
    }

    @NonNull
    public LinearLayout getFlEmpty() {
        // Returns listContainer, the LinearLayout bound from ll_main.
        return listContainer;
    }

    @NonNull
    public HomeCharacterLibrarySkeletonLayout getHomeCharacterLibrarySkeleton() {
        // Returns skeletonLayout, bound from skeleton_text.
        return skeletonLayout;
    }

    @NonNull
    public SwipeRefreshLayout getHomeSwipeRefreshLayout() {
        // Returns refreshLayout, the SwipeRefreshLayout bound from xRefreshView.
        return refreshLayout;
    }

    @NonNull
    public ParentRecyclerView getParentRecyclerView() {
        // Returns recyclerView, the ParentRecyclerView bound from the literal id at the end of
        // bind.
        return recyclerView;
    }

    /**
     * 创建绑定对象
     * 功能说明：将布局实例化并完成所有视图字段的绑定。
     */
    @NonNull
    public static MainHomeBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        BlockTracer2.enter(4638);
        // attachToRoot is false, so parent only provides layout params. A true attachToParent
        // needs a non-null parent for addView.
        View root = inflater.inflate(2131558551, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        MainHomeBinding binding = bind(root);
        BlockTracer2.exit(4638);
        return binding;
    }

    /**
     * 绑定现有视图树
     * 功能说明：通过视图查找为所有配置字段赋值，缺少视图时抛出异常。
     */
    @NonNull
    public static MainHomeBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4639);
        // 记录当前查找的 ID，查找失败时用于报错
        int id = R.id.home_character_header_top;
        // The two character headers are looked up before anything else, so a missing header is
        // reported even when the root has the wrong type.
        MainHomeCharacterHeaderLayout headerTop =
                (MainHomeCharacterHeaderLayout) ViewFinder.findChildView(rootView, R.id.home_character_header_top);
        if (headerTop != null) {
            id = R.id.home_character_header_bottom;
            MainHomeCharacterHeaderLayout headerBottom =
                    (MainHomeCharacterHeaderLayout) ViewFinder.findChildView(rootView, R.id.home_character_header_bottom);
            if (headerBottom != null) {
                // The cast runs only after both headers are found. A root that is not a
                // ConstraintLayout throws ClassCastException here rather than a missing-view
                // error.
                ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                id = R.id.emptyLayout;
                EmptyLayout emptyLayout = (EmptyLayout) ViewFinder.findChildView(rootView, R.id.emptyLayout);
                if (emptyLayout != null) {
                    id = R.id.ll_main;
                    LinearLayout listContainer = (LinearLayout) ViewFinder.findChildView(rootView, R.id.ll_main);
                    if (listContainer != null) {
                        id = R.id.skeleton_text;
                        HomeCharacterLibrarySkeletonLayout skeletonLayout =
                                (HomeCharacterLibrarySkeletonLayout) ViewFinder.findChildView(rootView, R.id.skeleton_text);
                        if (skeletonLayout != null) {
                            id = R.id.iv_img_01;
                            // The views under iv_img_01 and iv_img_02 must be FrameLayouts. A view
                            // of another type fails the cast.
                            FrameLayout frameOne = (FrameLayout) ViewFinder.findChildView(rootView, R.id.iv_img_01);
                            if (frameOne != null) {
                                id = R.id.iv_img_02;
                                FrameLayout frameTwo = (FrameLayout) ViewFinder.findChildView(rootView, R.id.iv_img_02);
                                if (frameTwo != null) {
                                    id = R.id.xRefreshView;
                                    SwipeRefreshLayout refreshLayout =
                                            (SwipeRefreshLayout) ViewFinder.findChildView(rootView, R.id.xRefreshView);
                                    if (refreshLayout != null) {
                                        id = R.id.ll_home_dimond_reputation_header;
                                        MainHomeHeaderLayout headerLayout = (MainHomeHeaderLayout) ViewFinder.findChildView(
                                                rootView, R.id.ll_home_dimond_reputation_header);
                                        if (headerLayout != null) {
                                            // The recycler view uses a literal id. If it is
                                            // missing, getResourceName resolves that number for
                                            // the message.
                                            id = 2131363193;
                                            ParentRecyclerView recyclerView =
                                                    (ParentRecyclerView) ViewFinder.findChildView(rootView, 2131363193);
                                            if (recyclerView != null) {
                                                // Reached only when all ten lookups succeeded.
                                                // rootLayout is passed as both the root and
                                                // contentLayout arguments.
                                                MainHomeBinding binding = new MainHomeBinding(
                                                        rootLayout,
                                                        headerTop,
                                                        headerBottom,
                                                        rootLayout,
                                                        emptyLayout,
                                                        listContainer,
                                                        skeletonLayout,
                                                        frameOne,
                                                        frameTwo,
                                                        refreshLayout,
                                                        headerLayout,
                                                        recyclerView
                                                );
                                                BlockTracer2.exit(4639);
                                                return binding;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id names the first lookup that returned null. For example, with both headers,
        // emptyLayout and ll_main found but skeleton_text missing, the message ends with the
        // resource name of skeleton_text and the four later ids are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4639);
        throw npe;
    }
}
