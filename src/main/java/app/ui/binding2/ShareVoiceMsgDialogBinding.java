/*
 * Binds the voice message sharing dialog: two recycler views, a countdown switch in its own frame,
 * two linear layouts, an inner constraint layout, two MediumTextView titles and a back view, all
 * as typed final fields. Inflate creates the layout from dialog_share_voice_msg and adds it to the
 * parent when asked. It then hands the root to bind. Bind looks up ten child views in a fixed
 * order and builds the binding only when every one is found. Otherwise it throws a
 * NullPointerException naming the first id that was missing.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import viewutil.ViewFinder;

public final class ShareVoiceMsgDialogBinding {
  /**
   * Root of the layout; bind casts the given view to ConstraintLayout, so another root type fails
   * with ClassCastException.
   */
  public final ConstraintLayout rootView;

  public final FrameLayout flCountDownVoice;

  /**
   * Found by its own id, separately from rootView, and typed as ConstraintLayout even though its
   * name begins with ll.
   */
  public final ConstraintLayout llRoot;

  public final LinearLayout llToSend;

  public final LinearLayout llUseGuide;

  /**
   * This recycler view and rvSharePlatform are two separate lookups and two separate fields; bind
   * never swaps or merges them.
   */
  public final RecyclerView rvShareDelayTime;

  public final RecyclerView rvSharePlatform;

  /**
   * Typed as the platform Switch widget, so the layout must use a view of that class under
   * switchCountDownVoice.
   */
  public final Switch switchCountDownVoice;

  /**
   * Both this and tvTitle are typed as MediumTextView, so each lookup result must be that widget
   * class.
   */
  public final MediumTextView tvSendDelayTimeTitle;

  public final MediumTextView tvTitle;

  public final View viewBack;

  public ShareVoiceMsgDialogBinding(ConstraintLayout rootView,
      FrameLayout flCountDownVoice, ConstraintLayout llRoot,
      LinearLayout llToSend, LinearLayout llUseGuide,
      RecyclerView rvShareDelayTime, RecyclerView rvSharePlatform,
      Switch switchCountDownVoice, MediumTextView tvSendDelayTimeTitle,
      MediumTextView tvTitle, View viewBack) {
    this.rootView = rootView;
    this.flCountDownVoice = flCountDownVoice;
    this.llRoot = llRoot;
    this.llToSend = llToSend;
    this.llUseGuide = llUseGuide;
    this.rvShareDelayTime = rvShareDelayTime;
    this.rvSharePlatform = rvSharePlatform;
    this.switchCountDownVoice = switchCountDownVoice;
    this.tvSendDelayTimeTitle = tvSendDelayTimeTitle;
    this.tvTitle = tvTitle;
    this.viewBack = viewBack;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ShareVoiceMsgDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18835);
    // Attachment is never done by the inflater; addView below needs a non-null parent whenever
    // attachToParent is true, or it throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_share_voice_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after attachment, so a missing view throws only after the root is already in the
    // parent.
    ShareVoiceMsgDialogBinding binding = bind(root);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18835);
    return binding;
  }

  public static ShareVoiceMsgDialogBinding bind(View rootView) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18836);
    // Each lookup stores its id first so a miss can report which view is absent.
    int id;
    // Ten lookups stop at the first null; if llUseGuide and viewBack are both absent, the message
    // names llUseGuide, since it is checked earlier.
    missingId: {
      id = R.id.flCountDownVoice;
      FrameLayout flCountDownVoice = ViewFinder.find(rootView, id);
      if (flCountDownVoice == null) {
        break missingId;
      }

      id = R.id.llRoot;
      ConstraintLayout llRoot = ViewFinder.find(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.llToSend;
      LinearLayout llToSend = ViewFinder.find(rootView, id);
      if (llToSend == null) {
        break missingId;
      }

      id = R.id.llUseGuide;
      LinearLayout llUseGuide = ViewFinder.find(rootView, id);
      if (llUseGuide == null) {
        break missingId;
      }

      id = R.id.rvShareDelayTime;
      RecyclerView rvShareDelayTime = ViewFinder.find(rootView, id);
      if (rvShareDelayTime == null) {
        break missingId;
      }

      id = R.id.rvSharePlatform;
      RecyclerView rvSharePlatform = ViewFinder.find(rootView, id);
      if (rvSharePlatform == null) {
        break missingId;
      }

      id = R.id.switchCountDownVoice;
      Switch switchCountDownVoice = ViewFinder.find(rootView, id);
      if (switchCountDownVoice == null) {
        break missingId;
      }

      id = R.id.tvSendDelayTimeTitle;
      MediumTextView tvSendDelayTimeTitle = ViewFinder.find(rootView, id);
      if (tvSendDelayTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MediumTextView tvTitle = ViewFinder.find(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewBack;
      View viewBack = ViewFinder.find(rootView, id);
      if (viewBack == null) {
        break missingId;
      }

      // The constructor takes the views in the same order as the lookups above, so an added view
      // must be placed in both.
      ShareVoiceMsgDialogBinding binding = new ShareVoiceMsgDialogBinding((ConstraintLayout) rootView,
          flCountDownVoice, llRoot, llToSend, llUseGuide, rvShareDelayTime, rvSharePlatform,
          switchCountDownVoice, tvSendDelayTimeTitle, tvTitle, viewBack);
      com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18836);
      return binding;
    }
    // Reached only through a break; id names the failed lookup, and exit is called here as well as
    // on the return path.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18836);
    throw exception;
  }
}
