/*
 * Wraps the alert dialog layout so callers get its title, content, two divider views and two
 * button views as typed final fields instead of repeated lookups. An instance comes either from
 * inflate, which creates the layout and hands its root to bind, or from bind called directly on a
 * root that is already inflated. Bind finds all six child views before it builds the object, so a
 * returned binding never holds a null field.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.common.R;
import viewutil.ViewFinder;

public final class CommonAlertDialogBinding {
  /**
   * Root of the layout; bind casts the given view to ConstraintLayout, so a root of any other type
   * fails with ClassCastException.
   */
  public final ConstraintLayout rootView;

  public final View dividerHorizontal;

  public final View dividerVertical;

  public final TextView tvCancel;

  public final TextView tvConfirm;

  public final TextView tvContent;

  public final TextView tvTitle;

  public CommonAlertDialogBinding(ConstraintLayout rootView,
      View dividerHorizontal, View dividerVertical, TextView tvCancel,
      TextView tvConfirm, TextView tvContent, TextView tvTitle) {
    this.rootView = rootView;
    this.dividerHorizontal = dividerHorizontal;
    this.dividerVertical = dividerVertical;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must place the returned root in a
   * container itself.
   */
  public static CommonAlertDialogBinding inflate(LayoutInflater inflater) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18802);
    CommonAlertDialogBinding binding = inflate(inflater, null, false);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18802);
    return binding;
  }

  public static CommonAlertDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18803);
    // Inflation always passes false for attach and adds the view by hand below; when
    // attachToParent is true the parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_common_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing view throws only after the root is already
    // in the parent.
    CommonAlertDialogBinding binding = bind(root);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18803);
    return binding;
  }

  public static CommonAlertDialogBinding bind(View rootView) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18804);
    // Each lookup stores its id first so a miss can report which view is absent.
    int id;
    // Lookups run in a fixed order and stop at the first miss, so only that id is reported; if
    // tv_cancel and tv_title are both absent, the message names tv_cancel.
    missingId: {
      id = R.id.divider_horizontal;
      View dividerHorizontal = ViewFinder.find(rootView, id);
      if (dividerHorizontal == null) {
        break missingId;
      }

      id = R.id.divider_vertical;
      View dividerVertical = ViewFinder.find(rootView, id);
      if (dividerVertical == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewFinder.find(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewFinder.find(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewFinder.find(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewFinder.find(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      CommonAlertDialogBinding binding = new CommonAlertDialogBinding((ConstraintLayout) rootView,
          dividerHorizontal, dividerVertical, tvCancel, tvConfirm, tvContent, tvTitle);
      com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18804);
      return binding;
    }
    // Reached only through a break, so id still holds the lookup that failed; the tracer exit here
    // balances the enter on the failure path as well as on the return path.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18804);
    throw exception;
  }
}
