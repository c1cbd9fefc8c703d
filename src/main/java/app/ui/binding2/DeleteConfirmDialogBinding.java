/*
 * Binds the delete confirmation dialog layout: a title, content text, a checkbox, two dividers and
 * cancel and confirm buttons, as typed final fields. Callers get a binding from inflate, which
 * inflates the layout, optionally adds it to a parent and then calls bind, or from bind on a root
 * they already have. Bind resolves each child view in a fixed order and builds the object only
 * when all seven are present. Otherwise it throws a NullPointerException naming the first missing
 * id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.common.R;
import viewutil.ViewFinder;

public final class DeleteConfirmDialogBinding {
  /**
   * Root of the layout; bind casts the given view to ConstraintLayout, so another root type fails
   * with ClassCastException.
   */
  public final ConstraintLayout rootView;

  /**
   * Checkbox found under checkbox_delete_local; it is the first lookup, so a layout without it
   * fails before any other view is checked.
   */
  public final CheckBox checkboxDeleteLocal;

  public final View dividerHorizontal;

  public final View dividerVertical;

  public final TextView tvCancel;

  public final TextView tvConfirm;

  public final TextView tvContent;

  public final TextView tvTitle;

  public DeleteConfirmDialogBinding(ConstraintLayout rootView,
      CheckBox checkboxDeleteLocal, View dividerHorizontal,
      View dividerVertical, TextView tvCancel, TextView tvConfirm,
      TextView tvContent, TextView tvTitle) {
    this.rootView = rootView;
    this.checkboxDeleteLocal = checkboxDeleteLocal;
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

  public static DeleteConfirmDialogBinding inflate(LayoutInflater inflater) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18814);
    // Delegates with no parent and no attachment; the root comes back detached.
    DeleteConfirmDialogBinding binding = inflate(inflater, null, false);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18814);
    return binding;
  }

  public static DeleteConfirmDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18815);
    // The inflater never attaches; attachment happens through addView, which needs a non-null
    // parent whenever attachToParent is true or it throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_delete_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called after any attachment, so a missing view throws with the root already placed in the
    // parent.
    DeleteConfirmDialogBinding binding = bind(root);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18815);
    return binding;
  }

  public static DeleteConfirmDialogBinding bind(View rootView) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18816);
    // Each lookup stores its id first so a miss can report which view is absent.
    int id;
    // Lookups stop at the first miss; if checkbox_delete_local and tv_title are both absent, the
    // message names checkbox_delete_local.
    missingId: {
      id = R.id.checkbox_delete_local;
      CheckBox checkboxDeleteLocal = ViewFinder.find(rootView, id);
      if (checkboxDeleteLocal == null) {
        break missingId;
      }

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

      DeleteConfirmDialogBinding binding = new DeleteConfirmDialogBinding((ConstraintLayout) rootView,
          checkboxDeleteLocal, dividerHorizontal, dividerVertical, tvCancel, tvConfirm, tvContent,
          tvTitle);
      com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18816);
      return binding;
    }
    // Reached only by a break; id holds the failing lookup, and exit is called here too so the
    // tracer's enter and exit stay paired.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18816);
    throw exception;
  }
}
