/*
 * Binds a menu layout whose LinearLayout root holds an image, four LinearLayout sections and a
 * text view. inflate builds the layout detached, adds it to the parent only on request, and calls
 * bind. bind looks up six ids in order and throws a NullPointerException naming the first that is
 * not found. The root is cast only when the binding is built, after every lookup has succeeded.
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

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;

import viewutil.ViewFinder;

/**
 * 个人菜单绑定类
 * 功能说明：负责绑定菜单布局中的图标、四段区域与文字。
 */
public final class ProfileMenuBinding {

    /**
     * 菜单根布局
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * 菜单图标
     */
    @NonNull
    public final ImageView iconImage;

    /**
     * 第一段信息区域
     */
    @NonNull
    public final LinearLayout sectionOne;

    /**
     * 第二段信息区域
     */
    @NonNull
    public final LinearLayout sectionTwo;

    /**
     * 第三段信息区域
     */
    @NonNull
    public final LinearLayout sectionThree;

    /**
     * 第四段信息区域
     */
    @NonNull
    public final LinearLayout sectionFour;

    /**
     * 标题文字
     */
    @NonNull
    public final TextView titleText;

    /**
     * 绑定构造器
     * 功能说明：固化个人菜单布局的视图引用关系。
     */
    public ProfileMenuBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull ImageView iconImage,
            @NonNull LinearLayout sectionOne,
            @NonNull LinearLayout sectionTwo,
            @NonNull LinearLayout sectionThree,
            @NonNull LinearLayout sectionFour,
            @NonNull TextView titleText
    ) {
        // bind maps imageViewLine to iconImage; llPersonalSolitaire, llSolitaireCreation,
        // llSolitaireAudition and llCcompanyJoined to sectionOne through sectionFour; and
        // sentenceText to titleText.
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.sectionFour = sectionFour;
        this.titleText = titleText;
    }

    /**
     * 获取根视图
     */
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout root that bind received.
        return rootLayout;
    }

    /**
     * 创建绑定对象
     * 功能说明：将布局实例化并完成所有视图字段的绑定。
     */
    @NonNull
    public static ProfileMenuBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        BlockTracer2.enter(4630);
        // With attachToRoot false, parent only contributes layout params. When attachToParent is
        // true, parent must be non-null, since addView is called on it.
        View root = inflater.inflate(2131558547, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ProfileMenuBinding binding = bind(root);
        BlockTracer2.exit(4630);
        return binding;
    }

    /**
     * 绑定现有视图树
     * 功能说明：通过视图查找为所有配置字段赋值，缺少视图时抛出异常。
     */
    @NonNull
    public static ProfileMenuBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4631);
        // 记录当前查找的 ID，查找失败时用于报错
        int id = R.id.imageViewLine;
        // Each id is recorded before its lookup so the failure path can name it. A found view of
        // another type fails the cast with ClassCastException.
        ImageView iconImage = (ImageView) ViewFinder.findChildView(rootView, R.id.imageViewLine);
        if (iconImage != null) {
            id = R.id.llPersonalSolitaire;
            LinearLayout sectionOne = (LinearLayout) ViewFinder.findChildView(rootView, R.id.llPersonalSolitaire);
            if (sectionOne != null) {
                id = R.id.llSolitaireCreation;
                LinearLayout sectionTwo = (LinearLayout) ViewFinder.findChildView(rootView, R.id.llSolitaireCreation);
                if (sectionTwo != null) {
                    id = R.id.llSolitaireAudition;
                    LinearLayout sectionThree = (LinearLayout) ViewFinder.findChildView(rootView, R.id.llSolitaireAudition);
                    if (sectionThree != null) {
                        id = R.id.llCcompanyJoined;
                        LinearLayout sectionFour = (LinearLayout) ViewFinder.findChildView(rootView, R.id.llCcompanyJoined);
                        if (sectionFour != null) {
                            id = R.id.sentenceText;
                            TextView titleText = (TextView) ViewFinder.findChildView(rootView, R.id.sentenceText);
                            if (titleText != null) {
                                // The root is cast to LinearLayout only here, so a root of another
                                // type throws ClassCastException after all six children were
                                // already found.
                                ProfileMenuBinding binding = new ProfileMenuBinding(
                                        (LinearLayout) rootView,
                                        iconImage,
                                        sectionOne,
                                        sectionTwo,
                                        sectionThree,
                                        sectionFour,
                                        titleText
                                );
                                BlockTracer2.exit(4631);
                                return binding;
                            }
                        }
                    }
                }
            }
        }
        // If llSolitaireAudition is absent, id is llSolitaireAudition and the message names it;
        // llCcompanyJoined and sentenceText are not searched.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4631);
        throw npe;
    }
}
