package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.views.AutoFitMediumTextView;
import com.ralrotec.ivoice.views.AutoFitTextView;

import views.ViewFinder;

/**
 * 布局 constraint_autofit 的便利绑定类。
 * <p>
 * This convenience binding class holds references to the views
 * defined in the constraint autofit layout file.
 */
public final class ConstraintAutoFitBinding {

    public final ConstraintLayout root;

    /**
     * 内容布局：constraint_autofit.xml
     */
    public final ConstraintLayout layout;

    /**
     * 图标视图：constraint_autofit.xml
     */
    public final ImageView imageView;

    /**
     * 标题文本：constraint_autofit.xml
     */
    public final AutoFitTextView titleText;

    /**
     * 自适应文本：constraint_autofit.xml
     */
    public final AutoFitMediumTextView mediumTitle;

    public ConstraintAutoFitBinding(ConstraintLayout root,
                                     ConstraintLayout layout, ImageView imageView,
                                     AutoFitTextView titleText, AutoFitMediumTextView mediumTitle) {
        this.root = root;
        this.layout = layout;
        this.imageView = imageView;
        this.titleText = titleText;
        this.mediumTitle = mediumTitle;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /** The plain text under the name the function cards read their subtitle by. */
    public AutoFitTextView getTvSubTitle() {
        return titleText;
    }

    /**
     * 使用布局资源和父容器进行视图绑定。
     * <p>
     * Inflates views specified in the layout like layout "constraint_autofit.xml" with the resource ID R.layout.constraint_autofit.
     *
     * @param inflater The LayoutInflater instance used to inflate the view.
     * @param parent The parent ViewGroup
     * @param attachToParent Whether the inflated view is attached to the parent ViewGroup
     * @return The inflated binding instance with bindings to the corresponding views.
     */
    public static ConstraintAutoFitBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                   boolean attachToParent) {
        BlockTracer2.enter(4710);
        View root = inflater.inflate(R.layout.constraint_autofit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ConstraintAutoFitBinding binding = bind(root);
        BlockTracer2.exit(4710);
        return binding;
    }

    /**
     * 给定的根视图进行视图绑定。
     * <p>
     * Use this method to bind an existing view hierarchy to ConstraintAutoFitBinding.
     *
     * @param view The inflated root view of the layout.
     * @return The bound binding instance with bindings to the corresponding views.
     */
    public static ConstraintAutoFitBinding bind(View view) {
        BlockTracer2.enter(4711);
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.layout;
            ConstraintLayout layout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
            if (layout == null) {
                break missingId;
            }

            id = R.id.autoFitImage;
            ImageView imageView = (ImageView) ViewFinder.findChildViewById(view, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.autoFitTitle;
            AutoFitTextView titleText = (AutoFitTextView) ViewFinder.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.mediumText;
            AutoFitMediumTextView mediumTitle = (AutoFitMediumTextView) ViewFinder.findChildViewById(view, id);
            if (mediumTitle == null) {
                break missingId;
            }

            ConstraintAutoFitBinding binding = new ConstraintAutoFitBinding((ConstraintLayout) view, layout,
                    imageView, titleText, mediumTitle);
            BlockTracer2.exit(4711);
            return binding;
        }
        String missingId = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4711);
        throw exception;
    }
}
