/*
 * Holds direct references to the views of the constraint_player layout, so callers reach each
 * child without looking it up again. inflate creates the layout detached, adds it to the parent
 * only when asked, then hands its root to bind. bind looks up all 26 required children by ID in a
 * fixed order and either builds the binding or throws a NullPointerException that names the first
 * ID it could not find. Every field is final and set once by the constructor, so a binding never
 * changes after it is built. Matching BlockTracer2 enter and exit calls bracket both static
 * methods, on the return path and on the throwing path.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.RoundedCornerLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import views.ViewFinder;

/**
 * 布局 constraint_player 的便利绑定类。
 * <p>
 * This convenience binding class holds references to the views
 * defined in the constraint player layout file.
 */
public final class ConstraintPlayerBinding {

    /**
     * The view that was passed to bind, cast to ConstraintLayout. It is distinct from layout
     * below, which is a child found under R.id.playerLayout.
     */
    public final ConstraintLayout root;

    /**
     * 内容布局：constraint_player.xml
     */
    public final ConstraintLayout layout;

    /**
     * 图标视图 1：constraint_player.xml
     */
    public final ImageView iconOne;

    /**
     * 图标视图 2：constraint_player.xml
     */
    public final ImageView iconTwo;

    /**
     * 图标视图 3：constraint_player.xml
     */
    public final ImageView iconThree;

    /**
     * 图标视图 4：constraint_player.xml
     */
    public final ImageView iconFour;

    /**
     * 图标视图 5：constraint_player.xml
     */
    public final ImageView iconFive;

    /**
     * 图标视图 6：constraint_player.xml
     */
    public final ImageView iconSix;

    /**
     * 图标视图 7：constraint_player.xml
     */
    public final ImageView iconSeven;

    /**
     * 图标视图 8：constraint_player.xml
     */
    public final ImageView iconEight;

    /**
     * 播放器面板：constraint_player.xml
     */
    public final LinearLayout panelLayout;

    /**
     * 内容面板：constraint_player.xml
     */
    public final ConstraintLayout contentLayout;

    /**
     * 圆角布局：constraint_player.xml
     */
    public final RoundedCornerLayout roundedLayout;

    /**
     * 容器帧一：constraint_player.xml
     */
    public final FrameLayout frameOne;

    /**
     * 容器帧二：constraint_player.xml
     */
    public final FrameLayout frameTwo;

    /**
     * 行容器一：constraint_player.xml
     */
    public final LinearLayout rowOne;

    /**
     * 行容器二：constraint_player.xml
     */
    public final LinearLayout rowTwo;

    /**
     * 行容器三：constraint_player.xml
     */
    public final LinearLayout rowThree;

    /**
     * 行容器四：constraint_player.xml
     */
    public final LinearLayout rowFour;

    /**
     * 名称文本：constraint_player.xml
     */
    public final TextView nameText;

    /**
     * 信息文本：constraint_player.xml
     */
    public final TextView infoText;

    /**
     * 标题中型文本：constraint_player.xml
     */
    public final MediumTextView titleText;

    /**
     * 副标题中型文本：constraint_player.xml
     */
    public final MediumTextView subtitleText;

    /**
     * 时长文本：constraint_player.xml
     */
    public final TextView durationText;

    /**
     * 价格中型文本：constraint_player.xml
     */
    public final MediumTextView priceText;

    /**
     * 徽章文本：constraint_player.xml
     */
    public final MediumTextView badgeText;

    /**
     * 标签文本：constraint_player.xml
     */
    public final TextView tagText;

    /**
     * Stores whatever it is given and checks nothing. Only bind guarantees that every argument is
     * non-null.
     */
    public ConstraintPlayerBinding(ConstraintLayout root,
                                    ConstraintLayout layout, ImageView iconOne, ImageView iconTwo,
                                    ImageView iconThree, ImageView iconFour, ImageView iconFive,
                                    ImageView iconSix, ImageView iconSeven, ImageView iconEight,
                                    LinearLayout panelLayout, ConstraintLayout contentLayout,
                                    RoundedCornerLayout roundedLayout, FrameLayout frameOne,
                                    FrameLayout frameTwo, LinearLayout rowOne, LinearLayout rowTwo,
                                    LinearLayout rowThree, LinearLayout rowFour, TextView nameText,
                                    TextView infoText, MediumTextView titleText,
                                    MediumTextView subtitleText, TextView durationText,
                                    MediumTextView priceText, MediumTextView badgeText,
                                    TextView tagText) {
        // The parameter order must match the argument order in bind. Many parameters share a type
        // (eight ImageViews, five LinearLayouts, four MediumTextViews), so two swapped arguments
        // would still compile but would wire the wrong views.
        this.root = root;
        this.layout = layout;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.iconSix = iconSix;
        this.iconSeven = iconSeven;
        this.iconEight = iconEight;
        this.panelLayout = panelLayout;
        this.contentLayout = contentLayout;
        this.roundedLayout = roundedLayout;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.nameText = nameText;
        this.infoText = infoText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.priceText = priceText;
        this.badgeText = badgeText;
        this.tagText = tagText;
    }

    /**
     * Returns the outermost view of the layout, which is the view inflate adds to the parent when
     * attachToParent is true.
     */
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * 使用布局资源和父容器进行视图绑定。
     * <p>
     * Inflates views specified in the layout like layout "constraint_player.xml" with the resource ID R.layout.constraint_player.
     *
     * @param inflater The LayoutInflater instance used to inflate the view.
     * @param parent The parent ViewGroup
     * @param attachToParent Whether the inflated view is attached to the parent ViewGroup
     * @return The inflated binding instance with bindings to the corresponding views.
     */
    public static ConstraintPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
        BlockTracer2.enter(4800);
        // Passing false here makes inflate return the layout's own root rather than the parent,
        // while a non-null parent still supplies layout parameters. Attaching is left to the
        // explicit addView below. If parent is null and attachToParent is true, the addView call
        // throws a NullPointerException.
        View root = inflater.inflate(R.layout.constraint_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a child is missing, the exception is thrown while the new
        // view is already attached to the parent.
        ConstraintPlayerBinding binding = bind(root);
        // Reached only when bind returns. When bind throws, only bind's own exit call is recorded,
        // and this one is skipped.
        BlockTracer2.exit(4800);
        return binding;
    }

    /**
     * 给定的根视图进行视图绑定。
     * <p>
     * Use this method to bind an existing view hierarchy to ConstraintPlayerBinding.
     *
     * @param view The inflated root view of the layout.
     * @return The bound binding instance with bindings to the corresponding views.
     */
    public static ConstraintPlayerBinding bind(View view) {
        // The same number 4801 is passed to exit on both the success path and the throwing path,
        // so every enter is paired with an exit.
        BlockTracer2.enter(4801);
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // A break leaves this block and skips the return, falling through to the error code with
        // id still holding the ID that failed. For example, if iconThree is absent, id equals
        // R.id.iconThree at the break, and the message names that resource.
        missingId: {
            // The lookup order decides which ID gets reported when several views are absent,
            // because only the first missing one is named. The later IDs are never searched.
            id = R.id.playerLayout;
            ConstraintLayout layout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
            if (layout == null) {
                break missingId;
            }

            id = R.id.iconOne;
            ImageView iconOne = (ImageView) ViewFinder.findChildViewById(view, id);
            if (iconOne == null) {
                break missingId;
            }

            id = R.id.iconTwo;
            ImageView iconTwo = (ImageView) ViewFinder.findChildViewById(view, id);
            if (iconTwo == null) {
                break missingId;
            }

            id = R.id.iconThree;
            ImageView iconThree = (ImageView) ViewFinder.findChildViewById(view, id);
            if (iconThree == null) {
                break missingId;
            }

            id = R.id.iconFour;
            ImageView iconFour = (ImageView) ViewFinder.findChildViewById(view, id);
            if (iconFour == null) {
                break missingId;
            }

            id = R.id.iconFive;
            ImageView iconFive = (ImageView) ViewFinder.findChildViewById(view, id);
            if (iconFive == null) {
                break missingId;
            }

            id = R.id.iconSix;
            ImageView iconSix = (ImageView) ViewFinder.findChildViewById(view, id);
            if (iconSix == null) {
                break missingId;
            }

            id = R.id.iconSeven;
            ImageView iconSeven = (ImageView) ViewFinder.findChildViewById(view, id);
            if (iconSeven == null) {
                break missingId;
            }

            id = R.id.iconEight;
            ImageView iconEight = (ImageView) ViewFinder.findChildViewById(view, id);
            if (iconEight == null) {
                break missingId;
            }

            // From here on, the lookups switch from icons to containers: one panel, one content
            // layout, a rounded layout, two frames and four rows. A cast to the wrong class throws
            // a ClassCastException instead of taking the break.
            id = R.id.panelLayout;
            LinearLayout panelLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (panelLayout == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.roundedLayout;
            RoundedCornerLayout roundedLayout = (RoundedCornerLayout) ViewFinder.findChildViewById(view, id);
            if (roundedLayout == null) {
                break missingId;
            }

            id = R.id.frameOne;
            FrameLayout frameOne = (FrameLayout) ViewFinder.findChildViewById(view, id);
            if (frameOne == null) {
                break missingId;
            }

            id = R.id.frameTwo;
            FrameLayout frameTwo = (FrameLayout) ViewFinder.findChildViewById(view, id);
            if (frameTwo == null) {
                break missingId;
            }

            id = R.id.rowOne;
            LinearLayout rowOne = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (rowOne == null) {
                break missingId;
            }

            id = R.id.rowTwo;
            LinearLayout rowTwo = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (rowTwo == null) {
                break missingId;
            }

            id = R.id.rowThree;
            LinearLayout rowThree = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (rowThree == null) {
                break missingId;
            }

            id = R.id.rowFour;
            LinearLayout rowFour = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (rowFour == null) {
                break missingId;
            }

            id = R.id.nameText;
            TextView nameText = (TextView) ViewFinder.findChildViewById(view, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.infoText;
            TextView infoText = (TextView) ViewFinder.findChildViewById(view, id);
            if (infoText == null) {
                break missingId;
            }

            // The field is named titleText, but it is found under R.id.playerTitle, and
            // subtitleText just below uses R.id.playerSubtitle. A search by field name will not
            // find these IDs.
            id = R.id.playerTitle;
            MediumTextView titleText = (MediumTextView) ViewFinder.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.playerSubtitle;
            MediumTextView subtitleText = (MediumTextView) ViewFinder.findChildViewById(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.durationText;
            TextView durationText = (TextView) ViewFinder.findChildViewById(view, id);
            if (durationText == null) {
                break missingId;
            }

            id = R.id.priceText;
            MediumTextView priceText = (MediumTextView) ViewFinder.findChildViewById(view, id);
            if (priceText == null) {
                break missingId;
            }

            // The field is named badgeText, but its ID is R.id.mediumText. The same ID constant is
            // also used by the autofit and text bindings in this package.
            id = R.id.mediumText;
            MediumTextView badgeText = (MediumTextView) ViewFinder.findChildViewById(view, id);
            if (badgeText == null) {
                break missingId;
            }

            id = R.id.tagText;
            TextView tagText = (TextView) ViewFinder.findChildViewById(view, id);
            if (tagText == null) {
                break missingId;
            }

            // The root is cast only after all 26 children have been found. If the given view is
            // not a ConstraintLayout, the call fails here with a ClassCastException, not with the
            // missing-view message.
            ConstraintPlayerBinding binding = new ConstraintPlayerBinding((ConstraintLayout) view, layout,
                    iconOne, iconTwo, iconThree, iconFour, iconFive, iconSix, iconSeven, iconEight,
                    panelLayout, contentLayout, roundedLayout, frameOne, frameTwo,
                    rowOne, rowTwo, rowThree, rowFour, nameText, infoText, titleText, subtitleText,
                    durationText, priceText, badgeText, tagText);
            // Exit is recorded before the return, so the trace block closes on the success path.
            BlockTracer2.exit(4801);
            return binding;
        }
        // Resources.getResourceName turns the numeric ID into its full name, in the form
        // package:type/entry. That name is easier to read in a crash report than the raw integer.
        String missingId = view.getResources().getResourceName(id);
        // The exception is created before the tracer exit and thrown after it, so the trace block
        // is closed before the exception propagates to the caller.
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4801);
        throw exception;
    }
}
