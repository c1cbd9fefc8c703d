/*
 * Gives typed access to the views of the invite-code fragment layout, so callers reach each child
 * without repeated lookups. Callers either call inflate, which builds the layout from a
 * LayoutInflater and hands its root to bind, or call bind directly on a view that already holds
 * that layout. bind resolves twenty required children under the root and passes them, with the
 * root, to the constructor. Every field is final and is set once. Both static factories are
 * bracketed by BlockTracer2 enter and exit calls that share one ID per method.
 */
package app.membership.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.membership.R;

import views.ViewFinder;

/**
 * Immutable holder; bind constructs one only after every child lookup has returned a non-null
 * view.
 */
public final class InviteCodeFragmentBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MediumTextView btnCopyCode;

  @NonNull
  public final TextView btnRedeem;

  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final EditText etInviteCode;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final ConstraintLayout inviteCodeCard;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final ConstraintLayout recordsContainer;

  @NonNull
  public final ConstraintLayout redeemSection;

  @NonNull
  public final RecyclerView rvRecords;

  @NonNull
  public final TextView tvBecomePartner;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvInviteCodeTitle;

  @NonNull
  public final TextView tvInviteDescription;

  @NonNull
  public final TextView tvMyInviteCode;

  @NonNull
  public final TextView tvRecordsTitle;

  @NonNull
  public final TextView tvRedeemDescription;

  @NonNull
  public final TextView tvRedeemTitle;

  /**
   * Stores each reference exactly as given and performs no checks of its own. The NonNull
   * annotations state the contract that bind enforces before it calls this constructor.
   */
  public InviteCodeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediumTextView btnCopyCode, @NonNull TextView btnRedeem,
      @NonNull ConstraintLayout emptyView, @NonNull EditText etInviteCode,
      @NonNull LinearLayout inputContainer, @NonNull ConstraintLayout inviteCodeCard,
      @NonNull ImageView ivBack, @NonNull ImageView ivEmpty,
      @NonNull ConstraintLayout layoutHeader, @NonNull ConstraintLayout recordsContainer,
      @NonNull ConstraintLayout redeemSection, @NonNull RecyclerView rvRecords,
      @NonNull TextView tvBecomePartner, @NonNull TextView tvEmpty,
      @NonNull TextView tvInviteCodeTitle, @NonNull TextView tvInviteDescription,
      @NonNull TextView tvMyInviteCode, @NonNull TextView tvRecordsTitle,
      @NonNull TextView tvRedeemDescription, @NonNull TextView tvRedeemTitle) {
    this.rootView = rootView;
    this.btnCopyCode = btnCopyCode;
    this.btnRedeem = btnRedeem;
    this.emptyView = emptyView;
    this.etInviteCode = etInviteCode;
    this.inputContainer = inputContainer;
    this.inviteCodeCard = inviteCodeCard;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.layoutHeader = layoutHeader;
    this.recordsContainer = recordsContainer;
    this.redeemSection = redeemSection;
    this.rvRecords = rvRecords;
    this.tvBecomePartner = tvBecomePartner;
    this.tvEmpty = tvEmpty;
    this.tvInviteCodeTitle = tvInviteCodeTitle;
    this.tvInviteDescription = tvInviteDescription;
    this.tvMyInviteCode = tvMyInviteCode;
    this.tvRecordsTitle = tvRecordsTitle;
    this.tvRedeemDescription = tvRedeemDescription;
    this.tvRedeemTitle = tvRedeemTitle;
  }

  /**
   * Returns the same ConstraintLayout that was passed in as the root, which is the view to display
   * or attach; the children are reached through the fields.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Opens the tracer block that the exit call below closes, so the inflate-and-bind path is
    // measured under one ID.
    BlockTracer2.enter(14518);
    // Inflating with attachToRoot false still lets parent supply layout parameters for the root,
    // but leaves attachment to the explicit addView below. This way inflate returns the layout's
    // own root rather than the parent, and that root is what bind needs.
    View root = inflater.inflate(R.layout.fragment_invite_code, parent, false);
    // When attachToParent is true, the root is appended as the last child of parent, so parent
    // must be non-null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    // All child lookups and the missing-view error happen in bind; inflate adds only the inflation
    // and the optional attach.
    InviteCodeFragmentBinding binding = bind(root);
    BlockTracer2.exit(14518);
    return binding;
  }

  @NonNull
  public static InviteCodeFragmentBinding bind(@NonNull View rootView) {
    // The matching exit call appears on both the success path and the failure path. Each one sits
    // before the return or the throw, so the enter and exit pair stays balanced.
    BlockTracer2.enter(14519);
    // Look up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // In this labeled block, a break skips the construction and falls to the error code after the
    // block, while id still holds the resource ID of the lookup that failed. The lookups run in
    // the fixed order below, so if several views are absent, only the first one is reported.
    missingId: {
      id = R.id.btn_copy_code;
      // A null result from ViewFinder is the only failure this method checks for each child.
      MediumTextView btnCopyCode = ViewFinder.findChildViewById(rootView, id);
      if (btnCopyCode == null) {
        break missingId;
      }

      id = R.id.btn_redeem;
      TextView btnRedeem = ViewFinder.findChildViewById(rootView, id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.empty_view;
      ConstraintLayout emptyView = ViewFinder.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.et_invite_code;
      EditText etInviteCode = ViewFinder.findChildViewById(rootView, id);
      if (etInviteCode == null) {
        break missingId;
      }

      id = R.id.input_container;
      LinearLayout inputContainer = ViewFinder.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.invite_code_card;
      ConstraintLayout inviteCodeCard = ViewFinder.findChildViewById(rootView, id);
      if (inviteCodeCard == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewFinder.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewFinder.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.layout_header;
      ConstraintLayout layoutHeader = ViewFinder.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.records_container;
      ConstraintLayout recordsContainer = ViewFinder.findChildViewById(rootView, id);
      if (recordsContainer == null) {
        break missingId;
      }

      id = R.id.redeem_section;
      ConstraintLayout redeemSection = ViewFinder.findChildViewById(rootView, id);
      if (redeemSection == null) {
        break missingId;
      }

      id = R.id.rv_records;
      RecyclerView rvRecords = ViewFinder.findChildViewById(rootView, id);
      if (rvRecords == null) {
        break missingId;
      }

      id = R.id.tv_become_partner;
      TextView tvBecomePartner = ViewFinder.findChildViewById(rootView, id);
      if (tvBecomePartner == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewFinder.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_invite_code_title;
      TextView tvInviteCodeTitle = ViewFinder.findChildViewById(rootView, id);
      if (tvInviteCodeTitle == null) {
        break missingId;
      }

      id = R.id.tv_invite_description;
      TextView tvInviteDescription = ViewFinder.findChildViewById(rootView, id);
      if (tvInviteDescription == null) {
        break missingId;
      }

      id = R.id.tv_my_invite_code;
      TextView tvMyInviteCode = ViewFinder.findChildViewById(rootView, id);
      if (tvMyInviteCode == null) {
        break missingId;
      }

      id = R.id.tv_records_title;
      TextView tvRecordsTitle = ViewFinder.findChildViewById(rootView, id);
      if (tvRecordsTitle == null) {
        break missingId;
      }

      id = R.id.tv_redeem_description;
      TextView tvRedeemDescription = ViewFinder.findChildViewById(rootView, id);
      if (tvRedeemDescription == null) {
        break missingId;
      }

      id = R.id.tv_redeem_title;
      TextView tvRedeemTitle = ViewFinder.findChildViewById(rootView, id);
      if (tvRedeemTitle == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeed. The cast requires the root itself to be a
      // ConstraintLayout; any other type throws ClassCastException instead of the missing-view
      // error.
      InviteCodeFragmentBinding binding = new InviteCodeFragmentBinding((ConstraintLayout) rootView,
          btnCopyCode, btnRedeem, emptyView, etInviteCode, inputContainer, inviteCodeCard, ivBack,
          ivEmpty, layoutHeader, recordsContainer, redeemSection, rvRecords, tvBecomePartner,
          tvEmpty, tvInviteCodeTitle, tvInviteDescription, tvMyInviteCode, tvRecordsTitle,
          tvRedeemDescription, tvRedeemTitle);
      // Closes the tracer block on the success path before returning.
      BlockTracer2.exit(14519);
      return binding;
    }
    // Worked case: if the first three lookups succeed but et_invite_code is absent, id holds
    // R.id.et_invite_code here. getResourceName then turns that ID into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException whose message is the fixed prefix followed
    // by that resource name.
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // Closes the tracer block before throwing, so the pair is also balanced on the failure path.
    BlockTracer2.exit(14519);
    throw exception;
  }
}
