/*
 * Binds the layout of an input dialog with a counter: a title, an edit field inside its own
 * container, a counter label, two dividers and cancel and confirm buttons, all exposed as typed
 * final fields. The one-argument inflate delegates to the three-argument form. That form inflates
 * the layout, optionally attaches it, and passes the root to bind. Bind must find all eight child
 * views before it builds the object; otherwise it throws a NullPointerException that names the
 * first id it could not find.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.common.R;
import viewutil.ViewFinder;

public final class CommonInputCounterDialogBinding {
  /**
   * Root of the layout, cast from the view given to bind; a root that is not a ConstraintLayout
   * fails with ClassCastException.
   */
  public final ConstraintLayout rootView;

  public final View dividerHorizontal;

  public final View dividerVertical;

  public final EditText etInput;

  /**
   * Nested container looked up by its own id, separate from rootView, even though both are
   * ConstraintLayouts.
   */
  public final ConstraintLayout inputContainer;

  public final TextView tvCancel;

  public final TextView tvConfirm;

  public final TextView tvCounter;

  public final TextView tvTitle;

  public CommonInputCounterDialogBinding(ConstraintLayout rootView,
      View dividerHorizontal, View dividerVertical, EditText etInput,
      ConstraintLayout inputContainer, TextView tvCancel,
      TextView tvConfirm, TextView tvCounter, TextView tvTitle) {
    this.rootView = rootView;
    this.dividerHorizontal = dividerHorizontal;
    this.dividerVertical = dividerVertical;
    this.etInput = etInput;
    this.inputContainer = inputContainer;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvCounter = tvCounter;
    this.tvTitle = tvTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CommonInputCounterDialogBinding inflate(LayoutInflater inflater) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18810);
    // Null parent with false means the root is created detached, ready for the caller to place.
    CommonInputCounterDialogBinding binding = inflate(inflater, null, false);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18810);
    return binding;
  }

  public static CommonInputCounterDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18811);
    // Attach is always false in this call and is handled by addView below; a true attachToParent
    // with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_common_input_counter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Bind runs after attachment, so a failed bind leaves the root already added to the parent.
    CommonInputCounterDialogBinding binding = bind(root);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18811);
    return binding;
  }

  public static CommonInputCounterDialogBinding bind(View rootView) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18812);
    // Each lookup stores its id first so a miss can report which view is absent.
    int id;
    // Eight lookups in a fixed order, each ending the block at its first miss; if et_input and
    // tv_counter are both missing, only et_input is reported because it is checked first.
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

      id = R.id.et_input;
      EditText etInput = ViewFinder.find(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.input_container;
      ConstraintLayout inputContainer = ViewFinder.find(rootView, id);
      if (inputContainer == null) {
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

      id = R.id.tv_counter;
      TextView tvCounter = ViewFinder.find(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewFinder.find(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      CommonInputCounterDialogBinding binding = new CommonInputCounterDialogBinding((ConstraintLayout) rootView,
          dividerHorizontal, dividerVertical, etInput, inputContainer, tvCancel, tvConfirm,
          tvCounter, tvTitle);
      com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18812);
      return binding;
    }
    // Only a break reaches this point; the id that failed is resolved to its resource name for the
    // message, and the tracer exit is also called before the throw.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18812);
    throw exception;
  }
}
