/*
 * Binds a ConstraintLayout that holds two images found under imageOne and imageTwo. inflate builds
 * the layout without attaching it, adds it to the parent only when asked, and calls bind. bind
 * casts the root, checks both images in order and throws a NullPointerException naming the first
 * absent id. The same root object is exposed as both rootLayout and contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;

import viewutil.ViewFinder;

/**
 * 图片对绑定类
 * 功能说明：负责绑定成对展示的两张图片视图。
 */
public final class ImagePairBinding {

    /**
     * 根布局
     * 功能说明：承载图片对的最外层约束布局。
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * 内容布局
     * 功能说明：复用根布局。
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * 第一张图
     */
    @NonNull
    public final ImageView firstImage;

    /**
     * 第二张图
     */
    @NonNull
    public final ImageView secondImage;

    /**
     * 绑定构造器
     * 功能说明：固化图片对布局的视图引用关系。
     */
    public ImagePairBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout contentLayout,
            @NonNull ImageView firstImage,
            @NonNull ImageView secondImage
    ) {
        // bind passes the root for both rootLayout and contentLayout, so the two fields always
        // refer to one view when the binding comes from bind.
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    /**
     * 创建绑定对象
     * 功能说明：将布局实例化并完成所有视图字段的绑定。
     */
    @NonNull
    public static ImagePairBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        BlockTracer2.enter(4746);
        // Inflating with attachToRoot false lets parent supply layout params while leaving
        // attachment to the explicit addView. A true attachToParent therefore needs a non-null
        // parent.
        View root = inflater.inflate(2131558610, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ImagePairBinding binding = bind(root);
        BlockTracer2.exit(4746);
        return binding;
    }

    /**
     * 绑定现有视图树
     * 功能说明：通过视图查找为所有配置字段赋值，缺少视图时抛出异常。
     */
    @NonNull
    public static ImagePairBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4747);
        // A root that is not a ConstraintLayout throws ClassCastException here, before either
        // image is searched.
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;
        // 记录当前查找的 ID，查找失败时用于报错
        int id = R.id.imageOne;
        ImageView firstImage = (ImageView) ViewFinder.findChildView(rootView, R.id.imageOne);
        if (firstImage != null) {
            id = R.id.imageTwo;
            ImageView secondImage = (ImageView) ViewFinder.findChildView(rootView, R.id.imageTwo);
            if (secondImage != null) {
                ImagePairBinding binding = new ImagePairBinding(
                        rootLayout,
                        rootLayout,
                        firstImage,
                        secondImage
                );
                BlockTracer2.exit(4747);
                return binding;
            }
        }
        // If imageOne is missing, imageTwo is never looked up and the message names imageOne. If
        // only imageTwo is missing, it names imageTwo.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4747);
        throw npe;
    }
}
