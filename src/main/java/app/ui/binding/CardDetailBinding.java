/*
 * Holds typed references to a card detail layout that is inflated straight into a caller-supplied
 * parent: the parent as rootView plus ten child views. inflate adds the layout's content to the
 * parent and then hands the parent to bind, so the parent itself becomes rootView and every lookup
 * searches the parent's tree. bind fetches the views one id at a time and builds the binding only
 * when all ten are present. The first absent view stops the chain and raises a
 * NullPointerException naming that id. Each BlockTracer2.enter is matched by an exit with the same
 * number before every return or throw.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import viewutil.ViewFinder;

/**
 * 卡片详情绑定类
 * 功能说明：负责绑定直接填充到父容器中的卡片详情布局。
 */
public final class CardDetailBinding {

    /**
     * 根视图
     * 功能说明：保存根节点，供 getRoot 返回使用。
     */
    @NonNull
    public final View rootView;

    /**
     * 媒体承载容器
     */
    @NonNull
    public final FrameLayout mediaFrame;

    /**
     * 封面图
     */
    @NonNull
    public final ImageView coverImage;

    /**
     * 徽标
     */
    @NonNull
    public final ImageView badgeImage;

    /**
     * 分隔线
     */
    @NonNull
    public final View dividerView;

    /**
     * 头部布局
     */
    @NonNull
    public final LinearLayout topLayout;

    /**
     * 底部布局
     */
    @NonNull
    public final LinearLayout bottomLayout;

    /**
     * 标题
     */
    @NonNull
    public final TextView titleText;

    /**
     * 加粗标题
     */
    @NonNull
    public final MediumTextView mediumTitleText;

    /**
     * 副标题
     */
    @NonNull
    public final TextView subtitleText;

    /**
     * 底部文本
     */
    @NonNull
    public final TextView footerText;

    /**
     * 绑定构造器
     * 功能说明：固化页面中稳定存在的视图引用关系。
     */
    public CardDetailBinding(
            @NonNull View rootView,
            @NonNull FrameLayout mediaFrame,
            @NonNull ImageView coverImage,
            @NonNull ImageView badgeImage,
            @NonNull View dividerView,
            @NonNull LinearLayout topLayout,
            @NonNull LinearLayout bottomLayout,
            @NonNull TextView titleText,
            @NonNull MediumTextView mediumTitleText,
            @NonNull TextView subtitleText,
            @NonNull TextView footerText
    ) {
        // Stores each argument as given, with no checks. bind passes the tree it searched as
        // rootView, so after inflate it is the parent, not a view created from the layout. Callers
        // building a binding by hand must supply the same non-null views that bind would find.
        this.rootView = rootView;
        this.mediaFrame = mediaFrame;
        this.coverImage = coverImage;
        this.badgeImage = badgeImage;
        this.dividerView = dividerView;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.titleText = titleText;
        this.mediumTitleText = mediumTitleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    /**
     * 获取根视图
     */
    @NonNull
    public View getRoot() {
        // Returns rootView. After inflate this is the caller's parent container, not a view
        // produced by the inflation.
        return rootView;
    }

    /**
     * 创建绑定对象
     * 功能说明：将布局填充到父容器并完成全部视图查找。
     */
    @NonNull
    public static CardDetailBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent
    ) {
        // A null parent throws before anything is inflated, because the content is attached to
        // parent and parent is the only tree bind can then search.
        BlockTracer2.enter(4841);
        if (parent == null) {
            NullPointerException npe = new NullPointerException("parent");
            BlockTracer2.exit(4841);
            throw npe;
        }
        // The two-argument inflate with a non-null root attaches the new content to parent. That
        // attachment is what lets bind find the new views by searching parent, so the returned
        // view is not needed.
        inflater.inflate(2131558714, parent);
        // Binding parent rather than an inflated root makes parent the stored rootView.
        CardDetailBinding binding = bind(parent);
        BlockTracer2.exit(4841);
        return binding;
    }

    /**
     * 绑定现有视图树
     * 功能说明：通过视图 ID 查找为所有配置字段赋值，缺少视图时抛出异常。
     */
    @NonNull
    public static CardDetailBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4842);
        // 记录当前查找的 ID，查找失败时用于报错
        int id = R.id.ct_num;
        // Each step stores its id in id before the lookup, so a null result leaves id naming the
        // missing view. A view with that id but of another type fails the cast with
        // ClassCastException instead.
        FrameLayout mediaFrame = (FrameLayout) ViewFinder.findChildView(rootView, R.id.ct_num);
        if (mediaFrame != null) {
            id = R.id.imageCt;
            ImageView coverImage = (ImageView) ViewFinder.findChildView(rootView, R.id.imageCt);
            if (coverImage != null) {
                id = R.id.imgNumType;
                ImageView badgeImage = (ImageView) ViewFinder.findChildView(rootView, R.id.imgNumType);
                if (badgeImage != null) {
                    // The divider is looked up by a literal id rather than an R.id constant. If it
                    // is missing, the message shows whatever name getResourceName resolves for
                    // that number.
                    id = 2131362928;
                    View dividerView = ViewFinder.findChildView(rootView, 2131362928);
                    if (dividerView != null) {
                        id = R.id.ll_top;
                        LinearLayout topLayout = (LinearLayout) ViewFinder.findChildView(rootView, R.id.ll_top);
                        if (topLayout != null) {
                            id = R.id.ll_bottom;
                            LinearLayout bottomLayout = (LinearLayout) ViewFinder.findChildView(rootView, R.id.ll_bottom);
                            if (bottomLayout != null) {
                                id = R.id.tvTitle;
                                TextView titleText = (TextView) ViewFinder.findChildView(rootView, R.id.tvTitle);
                                if (titleText != null) {
                                    id = R.id.tvDescription;
                                    // The view under tvDescription must be a MediumTextView. It is
                                    // kept as mediumTitleText.
                                    MediumTextView mediumTitleText =
                                            (MediumTextView) ViewFinder.findChildView(rootView, R.id.tvDescription);
                                    if (mediumTitleText != null) {
                                        id = R.id.tvTitleTwo;
                                        TextView subtitleText = (TextView) ViewFinder.findChildView(rootView, R.id.tvTitleTwo);
                                        if (subtitleText != null) {
                                            id = R.id.tvCameoGun;
                                            TextView footerText = (TextView) ViewFinder.findChildView(rootView, R.id.tvCameoGun);
                                            if (footerText != null) {
                                                // Reached only when all ten lookups returned
                                                // non-null views, so every field of the binding is
                                                // set.
                                                CardDetailBinding binding = new CardDetailBinding(
                                                        rootView,
                                                        mediaFrame,
                                                        coverImage,
                                                        badgeImage,
                                                        dividerView,
                                                        topLayout,
                                                        bottomLayout,
                                                        titleText,
                                                        mediumTitleText,
                                                        subtitleText,
                                                        footerText
                                                );
                                                BlockTracer2.exit(4842);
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
        // Falling out of the nesting means id still holds the lookup that returned null. For
        // example, if tvTitle is missing after the first six views are found, the message ends
        // with the resource name of tvTitle and the last three ids are never searched.
        // getResourceName itself throws Resources.NotFoundException for an id that is not a known
        // resource.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // exit runs before the throw, so the failure path also closes the enter made at the top of
        // bind.
        BlockTracer2.exit(4842);
        throw npe;
    }
}
