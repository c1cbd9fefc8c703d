package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import views.ViewFinder;

/**
 * 布局 constraint_text 的便利绑定类。
 * <p>
 * This convenience binding class holds references to the views
 * defined in the constraint text layout file.
 */
public final class ConstraintTextBinding {

    public final ConstraintLayout root;

    /**
     * 内容布局：constraint_text.xml
     */
    public final ConstraintLayout constraintContent;

    /**
     * 内容容器：constraint_text.xml
     */
    public final LinearLayout linearContent;

    /**
     * 标题文本：constraint_text.xml
     */
    public final TextView titleText;

    /**
     * 副标题文本：constraint_text.xml
     */
    public final TextView subtitleText;

    /**
     * 中型文本：constraint_text.xml
     */
    public final MediumTextView mediumText;

    /**
     * 分割视图：constraint_text.xml
     */
    public final View dividerView;

    /**
     * 底部视图：constraint_text.xml
     */
    public final View footerView;

    public ConstraintTextBinding(ConstraintLayout root,
                                  ConstraintLayout constraintContent, LinearLayout linearContent,
                                  TextView titleText, TextView subtitleText, MediumTextView mediumText,
                                  View dividerView, View footerView) {
        this.root = root;
        this.constraintContent = constraintContent;
        this.linearContent = linearContent;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.mediumText = mediumText;
        this.dividerView = dividerView;
        this.footerView = footerView;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * 使用布局资源和父容器进行视图绑定。
     * <p>
     * Inflates views specified in the layout like layout "constraint_text.xml" with the resource ID R.layout.constraint_text.
     *
     * @param inflater The LayoutInflater instance used to inflate the view.
     * @param parent The parent ViewGroup
     * @param attachToParent Whether the inflated view is attached to the parent ViewGroup
     * @return The inflated binding instance with bindings to the corresponding views.
     */
    public static ConstraintTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        BlockTracer2.enter(4796);
        View root = inflater.inflate(R.layout.constraint_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ConstraintTextBinding binding = bind(root);
        BlockTracer2.exit(4796);
        return binding;
    }

    /**
     * 给定的根视图进行视图绑定。
     * <p>
     * Use this method to bind an existing view hierarchy to ConstraintTextBinding.
     *
     * @param view The inflated root view of the layout.
     * @return The bound binding instance with bindings to the corresponding views.
     */
    public static ConstraintTextBinding bind(View view) {
        BlockTracer2.enter(4797);
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.constraint_content;
            ConstraintLayout constraintContent = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
            if (constraintContent == null) {
                break missingId;
            }

            id = R.id.linear_content;
            LinearLayout linearContent = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (linearContent == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = (TextView) ViewFinder.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            TextView subtitleText = (TextView) ViewFinder.findChildViewById(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.mediumText;
            MediumTextView mediumText = (MediumTextView) ViewFinder.findChildViewById(view, id);
            if (mediumText == null) {
                break missingId;
            }

            id = R.id.dividerView;
            View dividerView = ViewFinder.findChildViewById(view, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.footerView;
            View footerView = ViewFinder.findChildViewById(view, id);
            if (footerView == null) {
                break missingId;
            }

            ConstraintTextBinding binding = new ConstraintTextBinding((ConstraintLayout) view, constraintContent,
                    linearContent, titleText, subtitleText, mediumText, dividerView, footerView);
            BlockTracer2.exit(4797);
            return binding;
        }
        String missingId = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4797);
        throw exception;
    }
}
