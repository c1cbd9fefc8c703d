/*
 * Binds a screen layout: twenty-three required child views plus one nested binding for an included
 * layout. The one-argument inflate calls the three-argument form with no parent. That form
 * inflates the layout and passes its root to bind. bind resolves each ID in a fixed order and
 * breaks to a shared error path on the first null. For layoutGenerateVoiceFun it wraps the found
 * view with GenerateAudioMemberButtonBinding.bind and stores that binding rather than the raw
 * view. A successful bind returns one set of final references tied to the given root.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.ralrotec.ivoice.common.view.widget.ExportSettingsView;
import com.ralrotec.ivoice.common.view.widget.MSKWaveFormProgressView;
import com.ralrotec.ivoice.common.view.widget.SelectCharacterHeaderView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;

public final class GenerateWordsBinding {
  /**
   * The screen root. bind obtains it by casting the view passed in, so it is that same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final FrameLayout flGenerateVoiceFun;

  @NonNull
  public final FrameLayout flSeeAllContent;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivQuickAudioPlayStatus;

  @NonNull
  public final ImageView ivQuickAudioReload;

  @NonNull
  public final ImageView ivToSeeAllContent;

  @NonNull
  public final ImageView ivTranslate;

  @NonNull
  public final ConstraintLayout layoutContentInput;

  @NonNull
  public final FrameLayout layoutCopywritingCard;

  /**
   * Holds the nested binding built from the view found under layoutGenerateVoiceFun, not the view
   * itself.
   */
  @NonNull
  public final GenerateAudioMemberButtonBinding layoutGenerateVoiceFun;

  @NonNull
  public final LinearLayout layoutRandomGenerate;

  @NonNull
  public final ConstraintLayout llContent;

  @NonNull
  public final LinearLayout llCopywritingLibrary;

  @NonNull
  public final ConstraintLayout llQuickGenerateResult;

  @NonNull
  public final LinearLayout llQuickGenerateSuccess;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvLastEditTime;

  @NonNull
  public final MediumTextView tvTitle;

  @NonNull
  public final MediumTextView tvToSeeAllContent;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final ExportSettingsView viewExportSettings;

  @NonNull
  public final SelectCharacterHeaderView viewSelectedTimbre;

  @NonNull
  public final MSKWaveFormProgressView waveFormProgress;

  public GenerateWordsBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etContent,
      @NonNull FrameLayout flGenerateVoiceFun, @NonNull FrameLayout flSeeAllContent,
      @NonNull ImageView ivBack, @NonNull ImageView ivQuickAudioPlayStatus,
      @NonNull ImageView ivQuickAudioReload, @NonNull ImageView ivToSeeAllContent,
      @NonNull ImageView ivTranslate, @NonNull ConstraintLayout layoutContentInput,
      @NonNull FrameLayout layoutCopywritingCard,
      @NonNull GenerateAudioMemberButtonBinding layoutGenerateVoiceFun,
      @NonNull LinearLayout layoutRandomGenerate, @NonNull ConstraintLayout llContent,
      @NonNull LinearLayout llCopywritingLibrary, @NonNull ConstraintLayout llQuickGenerateResult,
      @NonNull LinearLayout llQuickGenerateSuccess, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvLastEditTime, @NonNull MediumTextView tvTitle,
      @NonNull MediumTextView tvToSeeAllContent, @NonNull TextView tvTotalCount,
      @NonNull ExportSettingsView viewExportSettings,
      @NonNull SelectCharacterHeaderView viewSelectedTimbre,
      @NonNull MSKWaveFormProgressView waveFormProgress) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.flGenerateVoiceFun = flGenerateVoiceFun;
    this.flSeeAllContent = flSeeAllContent;
    this.ivBack = ivBack;
    this.ivQuickAudioPlayStatus = ivQuickAudioPlayStatus;
    this.ivQuickAudioReload = ivQuickAudioReload;
    this.ivToSeeAllContent = ivToSeeAllContent;
    this.ivTranslate = ivTranslate;
    this.layoutContentInput = layoutContentInput;
    this.layoutCopywritingCard = layoutCopywritingCard;
    this.layoutGenerateVoiceFun = layoutGenerateVoiceFun;
    this.layoutRandomGenerate = layoutRandomGenerate;
    this.llContent = llContent;
    this.llCopywritingLibrary = llCopywritingLibrary;
    this.llQuickGenerateResult = llQuickGenerateResult;
    this.llQuickGenerateSuccess = llQuickGenerateSuccess;
    this.scrollView = scrollView;
    this.tvLastEditTime = tvLastEditTime;
    this.tvTitle = tvTitle;
    this.tvToSeeAllContent = tvToSeeAllContent;
    this.tvTotalCount = tvTotalCount;
    this.viewExportSettings = viewExportSettings;
    this.viewSelectedTimbre = viewSelectedTimbre;
    this.waveFormProgress = waveFormProgress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenerateWordsBinding inflate(@NonNull LayoutInflater inflater) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13001);
    // With a null parent, the root's layout_ attributes yield no LayoutParams at inflate time. The
    // container that later receives the root supplies them.
    GenerateWordsBinding binding = inflate(inflater, null, false);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13001);
    return binding;
  }

  @NonNull
  public static GenerateWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13002);
    // The parent only lets the inflater build LayoutParams of its type. Attaching is done by hand
    // below, so the returned root is the layout's own root, never the parent.
    View root = inflater.inflate(R.layout.activity_generate_words, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    GenerateWordsBinding binding = bind(root);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13002);
    return binding;
  }

  @NonNull
  public static GenerateWordsBinding bind(@NonNull View rootView) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13003);
    int id;
    // Each failed lookup breaks out of this labeled block to the error path. id is set first, so
    // after a break it still holds the ID that came back null.
    missingId: {
      id = R.id.etContent;
      // findChildViewById looks only at descendants of the root. The cast throws
      // ClassCastException when the ID exists but the view has another class.
      EditText etContent = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.flGenerateVoiceFun;
      FrameLayout flGenerateVoiceFun = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (flGenerateVoiceFun == null) {
        break missingId;
      }

      id = R.id.flSeeAllContent;
      FrameLayout flSeeAllContent = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (flSeeAllContent == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivQuickAudioPlayStatus;
      ImageView ivQuickAudioPlayStatus = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivQuickAudioPlayStatus == null) {
        break missingId;
      }

      id = R.id.ivQuickAudioReload;
      ImageView ivQuickAudioReload = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivQuickAudioReload == null) {
        break missingId;
      }

      id = R.id.ivToSeeAllContent;
      ImageView ivToSeeAllContent = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivToSeeAllContent == null) {
        break missingId;
      }

      id = R.id.ivTranslate;
      ImageView ivTranslate = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivTranslate == null) {
        break missingId;
      }

      id = R.id.layoutContentInput;
      ConstraintLayout layoutContentInput = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutContentInput == null) {
        break missingId;
      }

      id = R.id.layoutCopywritingCard;
      FrameLayout layoutCopywritingCard = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutCopywritingCard == null) {
        break missingId;
      }

      id = R.id.layoutGenerateVoiceFun;
      // Looked up as a plain View, because the included layout is bound by its own class on the
      // next line.
      View layoutGenerateVoiceFun = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutGenerateVoiceFun == null) {
        break missingId;
      }
      // Runs at once, in the middle of the lookups, on the included layout's root. Any exception
      // from this call leaves bind directly instead of going through the missingId path below.
      GenerateAudioMemberButtonBinding binding_layoutGenerateVoiceFun = GenerateAudioMemberButtonBinding.bind(layoutGenerateVoiceFun);

      id = R.id.layoutRandomGenerate;
      LinearLayout layoutRandomGenerate = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutRandomGenerate == null) {
        break missingId;
      }

      id = R.id.llContent;
      ConstraintLayout llContent = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.llCopywritingLibrary;
      LinearLayout llCopywritingLibrary = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (llCopywritingLibrary == null) {
        break missingId;
      }

      id = R.id.llQuickGenerateResult;
      ConstraintLayout llQuickGenerateResult = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (llQuickGenerateResult == null) {
        break missingId;
      }

      id = R.id.llQuickGenerateSuccess;
      LinearLayout llQuickGenerateSuccess = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (llQuickGenerateSuccess == null) {
        break missingId;
      }

      // The cast expects a NestedScrollView, so a plain ScrollView under this ID throws
      // ClassCastException.
      id = R.id.scrollView;
      NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvLastEditTime;
      TextView tvLastEditTime = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLastEditTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MediumTextView tvTitle = (MediumTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvToSeeAllContent;
      MediumTextView tvToSeeAllContent = (MediumTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvToSeeAllContent == null) {
        break missingId;
      }

      id = R.id.tvTotalCount;
      TextView tvTotalCount = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      id = R.id.viewExportSettings;
      ExportSettingsView viewExportSettings = (ExportSettingsView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewExportSettings == null) {
        break missingId;
      }

      // The field and ID are viewSelectedTimbre while the class is SelectCharacterHeaderView. Only
      // the class is checked by the cast.
      id = R.id.viewSelectedTimbre;
      SelectCharacterHeaderView viewSelectedTimbre = (SelectCharacterHeaderView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedTimbre == null) {
        break missingId;
      }

      // The last lookup. Getting past it means every required ID resolved and the nested binding
      // was built.
      id = R.id.waveFormProgress;
      MSKWaveFormProgressView waveFormProgress = (MSKWaveFormProgressView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (waveFormProgress == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. binding_layoutGenerateVoiceFun fills the
      // layoutGenerateVoiceFun slot, so that field holds the nested binding.
      GenerateWordsBinding binding = new GenerateWordsBinding((ConstraintLayout) rootView, etContent,
          flGenerateVoiceFun, flSeeAllContent, ivBack, ivQuickAudioPlayStatus, ivQuickAudioReload,
          ivToSeeAllContent, ivTranslate, layoutContentInput, layoutCopywritingCard,
          binding_layoutGenerateVoiceFun, layoutRandomGenerate, llContent, llCopywritingLibrary,
          llQuickGenerateResult, llQuickGenerateSuccess, scrollView, tvLastEditTime, tvTitle,
          tvToSeeAllContent, tvTotalCount, viewExportSettings, viewSelectedTimbre, waveFormProgress);
      com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13003);
      return binding;
    }
    // Reached only through a break. For example, a layout without layoutGenerateVoiceFun reports
    // that name here, and GenerateAudioMemberButtonBinding.bind is never called, since its call
    // comes after that null check.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // exit is called before the throw, so the tracer's enter and exit stay paired on this failure
    // path too.
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13003);
    throw e;
  }
}
