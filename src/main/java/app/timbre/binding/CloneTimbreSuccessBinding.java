/*
 * Binds the views of the clone-success layout. inflate forwards to inflateWithParent with no
 * parent. inflateWithParent inflates the layout, optionally attaches it, and calls bind, which
 * finds fourteen child views by id before building the object. The constructor only stores
 * references, and getRoot gives back the ConstraintLayout root. A missing child stops bind with a
 * NullPointerException naming the first id not found. Each static method wraps its work in
 * BlockTracer2 enter and exit calls with its own number, so inflate's bracket encloses
 * inflateWithParent's, which encloses bind's.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.MSKWaveFormProgressView;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

/**
 * Binding for {@code activity_clone_timbre_success.xml}.
 */
public final class CloneTimbreSuccessBinding {
  /**
   * Comes from the view passed to bind, cast to ConstraintLayout. Any other root type throws
   * ClassCastException once the lookups have all succeeded.
   */
  public final ConstraintLayout rootView;

  public final Button btnSave;

  public final EditText etName;

  public final FrameLayout flTitle;

  public final ImageView ivEditNameTitle;

  public final ImageView ivPlayStatus;

  public final ImageView ivReCloneIcon;

  public final ImageView ivSuccessTitle;

  public final LinearLayout llNameInput;

  public final LinearLayout llReClone;

  public final ConstraintLayout rlAudioWave;

  public final TextView tvHint;

  public final TextView tvNameLabel;

  public final TextView tvReClone;

  public final MSKWaveFormProgressView waveFormProgress;

  /**
   * Stores the fifteen references with no null checks; bind is the only shown path that ensures
   * every one was found.
   */
  public CloneTimbreSuccessBinding(final ConstraintLayout rootView, final Button btnSave,
      final EditText etName, final FrameLayout flTitle, final ImageView ivEditNameTitle,
      final ImageView ivPlayStatus, final ImageView ivReCloneIcon, final ImageView ivSuccessTitle,
      final LinearLayout llNameInput, final LinearLayout llReClone,
      final ConstraintLayout rlAudioWave, final TextView tvHint, final TextView tvNameLabel,
      final TextView tvReClone, final MSKWaveFormProgressView waveFormProgress) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etName = etName;
    this.flTitle = flTitle;
    this.ivEditNameTitle = ivEditNameTitle;
    this.ivPlayStatus = ivPlayStatus;
    this.ivReCloneIcon = ivReCloneIcon;
    this.ivSuccessTitle = ivSuccessTitle;
    this.llNameInput = llNameInput;
    this.llReClone = llReClone;
    this.rlAudioWave = rlAudioWave;
    this.tvHint = tvHint;
    this.tvNameLabel = tvNameLabel;
    this.tvReClone = tvReClone;
    this.waveFormProgress = waveFormProgress;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and attachToParent false. The root therefore gets no parent-derived
   * layout params, and the addView branch is never reached.
   */
  public static CloneTimbreSuccessBinding inflate(final LayoutInflater inflater) {
    BlockTracer2.enter(9523);
    CloneTimbreSuccessBinding result = inflateWithParent(inflater, null, false);
    BlockTracer2.exit(9523);
    return result;
  }

  public static CloneTimbreSuccessBinding inflateWithParent(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    BlockTracer2.enter(9524);
    // Inflates detached so the returned view is the layout root and not the parent. When attaching
    // is wanted, it is done by hand just below.
    View root = inflater.inflate(R.layout.activity_clone_timbre_success, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here, before bind runs.
      parent.addView(root);
    }
    CloneTimbreSuccessBinding result = bind(root);
    BlockTracer2.exit(9524);
    return result;
  }

  public static CloneTimbreSuccessBinding bind(final View rootView) {
    BlockTracer2.enter(9525);
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups stop at the first null, and id still holds that lookup's value. If etName and tvHint
    // are both missing, only etName is reported.
    missingId: {
      id = R.id.btnSave;
      Button btnSave = ViewFinder.findChildView(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewFinder.findChildView(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.flTitle;
      FrameLayout flTitle = ViewFinder.findChildView(rootView, id);
      if (flTitle == null) {
        break missingId;
      }

      id = R.id.ivEditNameTitle;
      ImageView ivEditNameTitle = ViewFinder.findChildView(rootView, id);
      if (ivEditNameTitle == null) {
        break missingId;
      }

      id = R.id.ivPlayStatus;
      ImageView ivPlayStatus = ViewFinder.findChildView(rootView, id);
      if (ivPlayStatus == null) {
        break missingId;
      }

      id = R.id.ivReCloneIcon;
      ImageView ivReCloneIcon = ViewFinder.findChildView(rootView, id);
      if (ivReCloneIcon == null) {
        break missingId;
      }

      id = R.id.ivSuccessTitle;
      ImageView ivSuccessTitle = ViewFinder.findChildView(rootView, id);
      if (ivSuccessTitle == null) {
        break missingId;
      }

      id = R.id.llNameInput;
      LinearLayout llNameInput = ViewFinder.findChildView(rootView, id);
      if (llNameInput == null) {
        break missingId;
      }

      id = R.id.llReClone;
      LinearLayout llReClone = ViewFinder.findChildView(rootView, id);
      if (llReClone == null) {
        break missingId;
      }

      id = R.id.rlAudioWave;
      ConstraintLayout rlAudioWave = ViewFinder.findChildView(rootView, id);
      if (rlAudioWave == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewFinder.findChildView(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvNameLabel;
      TextView tvNameLabel = ViewFinder.findChildView(rootView, id);
      if (tvNameLabel == null) {
        break missingId;
      }

      id = R.id.tvReClone;
      TextView tvReClone = ViewFinder.findChildView(rootView, id);
      if (tvReClone == null) {
        break missingId;
      }

      id = R.id.waveFormProgress;
      MSKWaveFormProgressView waveFormProgress = ViewFinder.findChildView(rootView, id);
      if (waveFormProgress == null) {
        break missingId;
      }

      // Reached only when all fourteen views were found. Arguments follow the constructor's
      // parameter order, which matches the lookup order.
      CloneTimbreSuccessBinding result = new CloneTimbreSuccessBinding((ConstraintLayout) rootView, btnSave, etName,
          flTitle, ivEditNameTitle, ivPlayStatus, ivReCloneIcon, ivSuccessTitle, llNameInput, llReClone,
          rlAudioWave, tvHint, tvNameLabel, tvReClone, waveFormProgress);
      BlockTracer2.exit(9525);
      return result;
    }
    // Converts the failing id to its full resource name, in the form package:id/etName, and
    // appends it to the message.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // Exits before throwing so enter and exit stay paired on the failure path.
    BlockTracer2.exit(9525);
    throw e;
  }
}
