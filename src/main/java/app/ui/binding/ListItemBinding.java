/*
 * Binds a list item layout that is inflated into a required parent. It holds an avatar, two
 * further images, info and footer rows, a body ConstraintLayout, a title and a divider. inflate
 * attaches the content to the parent and binds the parent, so rootView is the parent. bind looks
 * up eight ids in a fixed order, builds the binding only if all are found, and otherwise throws a
 * NullPointerException naming the first missing id. Two getters return firstImage and infoLayout
 * under other names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;

import viewutil.ViewFinder;

/**
 * 列表项绑定类
 * 功能说明：负责绑定直接填充到父容器中的列表项布局。
 */
public final class ListItemBinding {

    /**
     * 根视图
     */
    @NonNull
    public final View rootView;

    /**
     * 头像
     */
    @NonNull
    public final ImageView avatarImage;

    /**
     * 第一张图
     */
    @NonNull
    public final ImageView firstImage;

    /**
     * 第三张图
     */
    @NonNull
    public final ImageView thirdImage;

    /**
     * 信息布局
     */
    @NonNull
    public final LinearLayout infoLayout;

    /**
     * 主体布局
     */
    @NonNull
    public final ConstraintLayout bodyLayout;

    /**
     * 底栏布局
     */
    @NonNull
    public final LinearLayout footerLayout;

    /**
     * 标题文本
     */
    @NonNull
    public final TextView titleText;

    /**
     * 分隔线
     */
    @NonNull
    public final View dividerView;

    /**
     * 绑定构造器
     * 功能说明：固化列表项的视图引用关系。
     */
    public ListItemBinding(
            @NonNull View rootView,
            @NonNull ImageView avatarImage,
            @NonNull ImageView firstImage,
            @NonNull ImageView thirdImage,
            @NonNull LinearLayout infoLayout,
            @NonNull ConstraintLayout bodyLayout,
            @NonNull LinearLayout footerLayout,
            @NonNull TextView titleText,
            @NonNull View dividerView
    ) {
        // Each argument is stored as given. bind supplies them in lookup order, with firstImage
        // from img_imgOne, thirdImage from iv_bottom_right, bodyLayout from ct_img_two and
        // footerLayout from ll_word.
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.firstImage = firstImage;
        this.thirdImage = thirdImage;
        this.infoLayout = infoLayout;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.dividerView = dividerView;
    }

    // The views under the names the home header reads them by: the first-charge entry and the
    // token row. The pairing is a guess by type and order.

    @NonNull
    public ImageView getIvMemberFirstOpen() {
        // Returns the same object as the field firstImage, the view bound from img_imgOne.
        return firstImage;
    }

    /**
     * Returns the same object as infoLayout, the LinearLayout bound from info_layout.
     */
    @NonNull
    public LinearLayout getLayoutTokenContainer() {
        return infoLayout;
    }

    /**
     * 创建绑定对象
     * 功能说明：将布局填充到父容器并完成所有视图字段的绑定。
     */
    @NonNull
    public static ListItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent
    ) {
        BlockTracer2.enter(4749);
        // A null parent throws before inflation, because the layout's content is added to parent
        // and parent is then searched.
        if (parent == null) {
            NullPointerException npe = new NullPointerException("parent");
            BlockTracer2.exit(4749);
            throw npe;
        }
        // The two-argument inflate with a non-null root attaches the new views to parent, so the
        // returned view is not kept.
        inflater.inflate(2131558611, parent);
        ListItemBinding binding = bind(parent);
        BlockTracer2.exit(4749);
        return binding;
    }

    /**
     * 绑定现有视图树
     * 功能说明：通过视图查找为所有配置字段赋值，缺少视图时抛出异常。
     */
    @NonNull
    public static ListItemBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4750);
        // 记录当前查找的 ID，查找失败时用于报错
        int id = R.id.avatar_image;
        // Each step records its id first, so a null result leaves id naming the view that was not
        // found. A view of the wrong type fails the cast with ClassCastException instead.
        ImageView avatarImage = (ImageView) ViewFinder.findChildView(rootView, R.id.avatar_image);
        if (avatarImage != null) {
            id = R.id.img_imgOne;
            ImageView firstImage = (ImageView) ViewFinder.findChildView(rootView, R.id.img_imgOne);
            if (firstImage != null) {
                id = R.id.iv_bottom_right;
                ImageView thirdImage = (ImageView) ViewFinder.findChildView(rootView, R.id.iv_bottom_right);
                if (thirdImage != null) {
                    id = R.id.info_layout;
                    LinearLayout infoLayout = (LinearLayout) ViewFinder.findChildView(rootView, R.id.info_layout);
                    if (infoLayout != null) {
                        id = R.id.ct_img_two;
                        // ct_img_two must resolve to a ConstraintLayout. It is kept as bodyLayout.
                        ConstraintLayout bodyLayout = (ConstraintLayout) ViewFinder.findChildView(rootView, R.id.ct_img_two);
                        if (bodyLayout != null) {
                            id = R.id.ll_word;
                            LinearLayout footerLayout = (LinearLayout) ViewFinder.findChildView(rootView, R.id.ll_word);
                            if (footerLayout != null) {
                                id = R.id.text_title;
                                TextView titleText = (TextView) ViewFinder.findChildView(rootView, R.id.text_title);
                                if (titleText != null) {
                                    id = R.id.view_below;
                                    View dividerView = ViewFinder.findChildView(rootView, R.id.view_below);
                                    if (dividerView != null) {
                                        // Reached only after all eight lookups succeed, so no
                                        // field is null.
                                        ListItemBinding binding = new ListItemBinding(
                                                rootView,
                                                avatarImage,
                                                firstImage,
                                                thirdImage,
                                                infoLayout,
                                                bodyLayout,
                                                footerLayout,
                                                titleText,
                                                dividerView
                                        );
                                        BlockTracer2.exit(4750);
                                        return binding;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if info_layout is missing after the three images are found, id is
        // info_layout, the message ends with its resource name, and the later four ids are never
        // searched.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4750);
        throw npe;
    }
}
