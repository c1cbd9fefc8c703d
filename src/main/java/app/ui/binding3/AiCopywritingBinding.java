/*
 * Builds and holds typed, non-null references to the views of the AI copywriting page, so callers
 * reach them without repeated id lookups. inflate creates the page from
 * R.layout.page_ai_copywriting, optionally adds it to a parent, and passes the new root to bind.
 * bind checks each required id in a fixed order and either constructs the binding or throws a
 * NullPointerException naming the first id it could not find. Four chip-group areas are not stored
 * as raw views; each is wrapped in its own AiChipGroupBinding at bind time. Every bind and inflate
 * call is bracketed by BlockTracer2 enter and exit calls, with exit issued on both the return path
 * and the throw path.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.RainbowTextView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;
import com.ralrotec.ivoice.works.views.view.AiCopywritingFlowLayout;
import views.ViewFinder;

/**
 * Every field is public, final and non-null and is set once by the constructor, so a binding never
 * changes which view it points to; build it through bind or inflate so the non-null rule is
 * actually checked.
 */
public final class AiCopywritingBinding {

  /**
   * AI 生成文本显示区
   */
  @NonNull
  public final EditText etGeneratedText;

  /**
   * 生成文本图标
   */
  @NonNull
  public final ImageView ivGeneratedIcon;

  /**
   * 偏好展开箭头
   */
  @NonNull
  public final ImageView ivPreferenceArrow;

  /**
   * Bound from R.id.ivPreferenceIcon; like every field here it is required, so a layout without it
   * makes bind throw rather than produce a binding with a null slot.
   */
  @NonNull
  public final ImageView ivPreferenceIcon;

  /**
   * 引号装饰图标（右下角 + 左上角）
   */
  @NonNull
  public final ImageView ivQuoteBottomRight;

  /**
   * Second half of the quote pair described above ivQuoteBottomRight, bound from
   * R.id.ivQuoteTopLeft.
   */
  @NonNull
  public final ImageView ivQuoteTopLeft;

  /**
   * 底部操作按钮区
   */
  @NonNull
  public final LinearLayout layoutBottomActions;

  /**
   * 双按钮容器
   */
  @NonNull
  public final LinearLayout layoutBottomDualActions;

  /**
   * 微调选项
   */
  @NonNull
  public final AiCopywritingFlowLayout layoutFineTune;

  /**
   * 生成按钮
   */
  @NonNull
  public final LinearLayout layoutGenerateBtn;

  /**
   * 收起的摘要
   */
  @NonNull
  public final ConstraintLayout layoutGeneratedCollapsed;

  /**
   * 展开的完整文本
   */
  @NonNull
  public final LinearLayout layoutGeneratedExpanded;

  /**
   * 失败态
   */
  @NonNull
  public final LinearLayout layoutGeneratedFailed;

  /**
   * 生成区头部
   */
  @NonNull
  public final ConstraintLayout layoutGeneratedHeader;

  /**
   * 生成文本空白态
   */
  @NonNull
  public final LinearLayout layoutGeneratedIdle;

  /**
   * 加载态
   */
  @NonNull
  public final LinearLayout layoutGeneratedLoading;

  /**
   * 生成区
   */
  @NonNull
  public final LinearLayout layoutGeneratedSection;

  /**
   * 语言 chip 组
   */
  @NonNull
  public final AiChipGroupBinding layoutLanguage;

  /**
   * 文案长度 chip 组
   */
  @NonNull
  public final AiChipGroupBinding layoutLength;

  /**
   * 偏好展开内容
   */
  @NonNull
  public final LinearLayout layoutPreferenceContent;

  /**
   * 偏好标题
   */
  @NonNull
  public final ConstraintLayout layoutPreferenceHeader;

  /**
   * 偏好区域
   */
  @NonNull
  public final LinearLayout layoutPreferenceSection;

  /**
   * 偏好切换按钮
   */
  @NonNull
  public final LinearLayout layoutPreferenceToggle;

  /**
   * 文案用途 chip 组
   */
  @NonNull
  public final AiChipGroupBinding layoutPurpose;

  /**
   * 重新生成按钮
   */
  @NonNull
  public final LinearLayout layoutRegenerateBtn;

  /**
   * 风格 chip 组
   */
  @NonNull
  public final AiChipGroupBinding layoutStyle;

  /**
   * 使用按钮
   */
  @NonNull
  public final LinearLayout layoutUseBtn;

  /**
   * 内容区滚动容器
   */
  @NonNull
  public final NestedScrollView scrollViewContent;

  /**
   * 失败文案
   */
  @NonNull
  public final TextView tvFailedText;

  /**
   * 收起时的摘要文本
   */
  @NonNull
  public final TextView tvGeneratedTextCollapsed;

  /**
   * 生成文本标题
   */
  @NonNull
  public final MediumTextView tvGeneratedTitle;

  /**
   * 加载文案（彩虹渐变）
   */
  @NonNull
  public final RainbowTextView tvGeneratingText;

  /**
   * 生成文本占位文案
   */
  @NonNull
  public final TextView tvIdleGeneratingText;

  /**
   * Bound from R.id.tvPreferenceTitle; with tvGeneratedTitle it is one of only two MediumTextView
   * fields in this binding.
   */
  @NonNull
  public final MediumTextView tvPreferenceTitle;

  /**
   * 偏好切换文案
   */
  @NonNull
  public final TextView tvPreferenceToggleText;

  /**
   * The outermost view of the page, which getRoot returns; bind casts the view it is given to
   * ConstraintLayout, unlike the children it finds by id.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Only stores the references it is given and checks none of them, so direct callers must supply
   * non-null views themselves, whereas bind throws before reaching this point. After rootView, the
   * parameters follow the fields in alphabetical order, and many neighbours share a type, so a
   * swapped pair would still compile.
   */
  public AiCopywritingBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etGeneratedText, @NonNull ImageView ivGeneratedIcon,
      @NonNull ImageView ivPreferenceArrow, @NonNull ImageView ivPreferenceIcon,
      @NonNull ImageView ivQuoteBottomRight, @NonNull ImageView ivQuoteTopLeft,
      @NonNull LinearLayout layoutBottomActions, @NonNull LinearLayout layoutBottomDualActions,
      @NonNull AiCopywritingFlowLayout layoutFineTune, @NonNull LinearLayout layoutGenerateBtn,
      @NonNull ConstraintLayout layoutGeneratedCollapsed,
      @NonNull LinearLayout layoutGeneratedExpanded, @NonNull LinearLayout layoutGeneratedFailed,
      @NonNull ConstraintLayout layoutGeneratedHeader, @NonNull LinearLayout layoutGeneratedIdle,
      @NonNull LinearLayout layoutGeneratedLoading, @NonNull LinearLayout layoutGeneratedSection,
      @NonNull AiChipGroupBinding layoutLanguage, @NonNull AiChipGroupBinding layoutLength,
      @NonNull LinearLayout layoutPreferenceContent,
      @NonNull ConstraintLayout layoutPreferenceHeader,
      @NonNull LinearLayout layoutPreferenceSection, @NonNull LinearLayout layoutPreferenceToggle,
      @NonNull AiChipGroupBinding layoutPurpose, @NonNull LinearLayout layoutRegenerateBtn,
      @NonNull AiChipGroupBinding layoutStyle, @NonNull LinearLayout layoutUseBtn,
      @NonNull NestedScrollView scrollViewContent, @NonNull TextView tvFailedText,
      @NonNull TextView tvGeneratedTextCollapsed, @NonNull MediumTextView tvGeneratedTitle,
      @NonNull RainbowTextView tvGeneratingText, @NonNull TextView tvIdleGeneratingText,
      @NonNull MediumTextView tvPreferenceTitle, @NonNull TextView tvPreferenceToggleText) {
    this.rootView = rootView;
    this.etGeneratedText = etGeneratedText;
    this.ivGeneratedIcon = ivGeneratedIcon;
    this.ivPreferenceArrow = ivPreferenceArrow;
    this.ivPreferenceIcon = ivPreferenceIcon;
    this.ivQuoteBottomRight = ivQuoteBottomRight;
    this.ivQuoteTopLeft = ivQuoteTopLeft;
    this.layoutBottomActions = layoutBottomActions;
    this.layoutBottomDualActions = layoutBottomDualActions;
    this.layoutFineTune = layoutFineTune;
    this.layoutGenerateBtn = layoutGenerateBtn;
    this.layoutGeneratedCollapsed = layoutGeneratedCollapsed;
    this.layoutGeneratedExpanded = layoutGeneratedExpanded;
    this.layoutGeneratedFailed = layoutGeneratedFailed;
    this.layoutGeneratedHeader = layoutGeneratedHeader;
    this.layoutGeneratedIdle = layoutGeneratedIdle;
    this.layoutGeneratedLoading = layoutGeneratedLoading;
    this.layoutGeneratedSection = layoutGeneratedSection;
    this.layoutLanguage = layoutLanguage;
    this.layoutLength = layoutLength;
    this.layoutPreferenceContent = layoutPreferenceContent;
    this.layoutPreferenceHeader = layoutPreferenceHeader;
    this.layoutPreferenceSection = layoutPreferenceSection;
    this.layoutPreferenceToggle = layoutPreferenceToggle;
    this.layoutPurpose = layoutPurpose;
    this.layoutRegenerateBtn = layoutRegenerateBtn;
    this.layoutStyle = layoutStyle;
    this.layoutUseBtn = layoutUseBtn;
    this.scrollViewContent = scrollViewContent;
    this.tvFailedText = tvFailedText;
    this.tvGeneratedTextCollapsed = tvGeneratedTextCollapsed;
    this.tvGeneratedTitle = tvGeneratedTitle;
    this.tvGeneratingText = tvGeneratingText;
    this.tvIdleGeneratingText = tvIdleGeneratingText;
    this.tvPreferenceTitle = tvPreferenceTitle;
    this.tvPreferenceToggleText = tvPreferenceToggleText;
  }

  /**
   * Returns the same ConstraintLayout on every call; this is the view to add to a parent when the
   * binding came from inflate with attachToParent false.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Resolves every required view in field order and builds the binding only if all of them exist.
   * The first failed lookup stops the search, so when several ids are missing only the earliest in
   * this sequence is reported: if both etGeneratedText and tvFailedText were absent, the message
   * names etGeneratedText's resource, because its check runs first.
   */
  @NonNull
  public static AiCopywritingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // just failed.
    int id;
    BlockTracer2.enter(13085);
    // The labeled block serves as a single failure exit: each null check breaks out of it, skips
    // the constructor call and lands at the error code below.
    missingId: {
      // id is assigned before each lookup rather than after, so it is already correct at the
      // moment a break happens.
      id = R.id.etGeneratedText;
      EditText etGeneratedText = ViewFinder.findView(rootView,id);
      if (etGeneratedText == null) {
        break missingId;
      }

      id = R.id.ivGeneratedIcon;
      ImageView ivGeneratedIcon = ViewFinder.findView(rootView,id);
      if (ivGeneratedIcon == null) {
        break missingId;
      }

      id = R.id.ivPreferenceArrow;
      ImageView ivPreferenceArrow = ViewFinder.findView(rootView,id);
      if (ivPreferenceArrow == null) {
        break missingId;
      }

      id = R.id.ivPreferenceIcon;
      ImageView ivPreferenceIcon = ViewFinder.findView(rootView,id);
      if (ivPreferenceIcon == null) {
        break missingId;
      }

      id = R.id.ivQuoteBottomRight;
      ImageView ivQuoteBottomRight = ViewFinder.findView(rootView,id);
      if (ivQuoteBottomRight == null) {
        break missingId;
      }

      id = R.id.ivQuoteTopLeft;
      ImageView ivQuoteTopLeft = ViewFinder.findView(rootView,id);
      if (ivQuoteTopLeft == null) {
        break missingId;
      }

      id = R.id.layoutBottomActions;
      LinearLayout layoutBottomActions = ViewFinder.findView(rootView,id);
      if (layoutBottomActions == null) {
        break missingId;
      }

      id = R.id.layoutBottomDualActions;
      LinearLayout layoutBottomDualActions = ViewFinder.findView(rootView,id);
      if (layoutBottomDualActions == null) {
        break missingId;
      }

      id = R.id.layoutFineTune;
      AiCopywritingFlowLayout layoutFineTune = ViewFinder.findView(rootView,id);
      if (layoutFineTune == null) {
        break missingId;
      }

      id = R.id.layoutGenerateBtn;
      LinearLayout layoutGenerateBtn = ViewFinder.findView(rootView,id);
      if (layoutGenerateBtn == null) {
        break missingId;
      }

      id = R.id.layoutGeneratedCollapsed;
      ConstraintLayout layoutGeneratedCollapsed = ViewFinder.findView(rootView,id);
      if (layoutGeneratedCollapsed == null) {
        break missingId;
      }

      id = R.id.layoutGeneratedExpanded;
      LinearLayout layoutGeneratedExpanded = ViewFinder.findView(rootView,id);
      if (layoutGeneratedExpanded == null) {
        break missingId;
      }

      id = R.id.layoutGeneratedFailed;
      LinearLayout layoutGeneratedFailed = ViewFinder.findView(rootView,id);
      if (layoutGeneratedFailed == null) {
        break missingId;
      }

      id = R.id.layoutGeneratedHeader;
      ConstraintLayout layoutGeneratedHeader = ViewFinder.findView(rootView,id);
      if (layoutGeneratedHeader == null) {
        break missingId;
      }

      id = R.id.layoutGeneratedIdle;
      LinearLayout layoutGeneratedIdle = ViewFinder.findView(rootView,id);
      if (layoutGeneratedIdle == null) {
        break missingId;
      }

      id = R.id.layoutGeneratedLoading;
      LinearLayout layoutGeneratedLoading = ViewFinder.findView(rootView,id);
      if (layoutGeneratedLoading == null) {
        break missingId;
      }

      id = R.id.layoutGeneratedSection;
      LinearLayout layoutGeneratedSection = ViewFinder.findView(rootView,id);
      if (layoutGeneratedSection == null) {
        break missingId;
      }

      id = R.id.layoutLanguage;
      // Chip groups are looked up as plain View because the container itself is not stored; it is
      // handed to AiChipGroupBinding.bind, whose result goes into the field.
      View layoutLanguage = ViewFinder.findView(rootView,id);
      if (layoutLanguage == null) {
        break missingId;
      }
      // The nested bind runs as soon as its container is found, so any failure it raises surfaces
      // here, before the later ids in this sequence are checked.
      AiChipGroupBinding binding_layoutLanguage = AiChipGroupBinding.bind(layoutLanguage);

      id = R.id.layoutLength;
      View layoutLength = ViewFinder.findView(rootView,id);
      if (layoutLength == null) {
        break missingId;
      }
      AiChipGroupBinding binding_layoutLength = AiChipGroupBinding.bind(layoutLength);

      id = R.id.layoutPreferenceContent;
      LinearLayout layoutPreferenceContent = ViewFinder.findView(rootView,id);
      if (layoutPreferenceContent == null) {
        break missingId;
      }

      id = R.id.layoutPreferenceHeader;
      ConstraintLayout layoutPreferenceHeader = ViewFinder.findView(rootView,id);
      if (layoutPreferenceHeader == null) {
        break missingId;
      }

      id = R.id.layoutPreferenceSection;
      LinearLayout layoutPreferenceSection = ViewFinder.findView(rootView,id);
      if (layoutPreferenceSection == null) {
        break missingId;
      }

      id = R.id.layoutPreferenceToggle;
      LinearLayout layoutPreferenceToggle = ViewFinder.findView(rootView,id);
      if (layoutPreferenceToggle == null) {
        break missingId;
      }

      id = R.id.layoutPurpose;
      View layoutPurpose = ViewFinder.findView(rootView,id);
      if (layoutPurpose == null) {
        break missingId;
      }
      AiChipGroupBinding binding_layoutPurpose = AiChipGroupBinding.bind(layoutPurpose);

      id = R.id.layoutRegenerateBtn;
      LinearLayout layoutRegenerateBtn = ViewFinder.findView(rootView,id);
      if (layoutRegenerateBtn == null) {
        break missingId;
      }

      id = R.id.layoutStyle;
      View layoutStyle = ViewFinder.findView(rootView,id);
      if (layoutStyle == null) {
        break missingId;
      }
      AiChipGroupBinding binding_layoutStyle = AiChipGroupBinding.bind(layoutStyle);

      id = R.id.layoutUseBtn;
      LinearLayout layoutUseBtn = ViewFinder.findView(rootView,id);
      if (layoutUseBtn == null) {
        break missingId;
      }

      id = R.id.scrollViewContent;
      NestedScrollView scrollViewContent = ViewFinder.findView(rootView,id);
      if (scrollViewContent == null) {
        break missingId;
      }

      id = R.id.tvFailedText;
      TextView tvFailedText = ViewFinder.findView(rootView,id);
      if (tvFailedText == null) {
        break missingId;
      }

      id = R.id.tvGeneratedTextCollapsed;
      TextView tvGeneratedTextCollapsed = ViewFinder.findView(rootView,id);
      if (tvGeneratedTextCollapsed == null) {
        break missingId;
      }

      id = R.id.tvGeneratedTitle;
      MediumTextView tvGeneratedTitle = ViewFinder.findView(rootView,id);
      if (tvGeneratedTitle == null) {
        break missingId;
      }

      id = R.id.tvGeneratingText;
      RainbowTextView tvGeneratingText = ViewFinder.findView(rootView,id);
      if (tvGeneratingText == null) {
        break missingId;
      }

      id = R.id.tvIdleGeneratingText;
      TextView tvIdleGeneratingText = ViewFinder.findView(rootView,id);
      if (tvIdleGeneratingText == null) {
        break missingId;
      }

      id = R.id.tvPreferenceTitle;
      MediumTextView tvPreferenceTitle = ViewFinder.findView(rootView,id);
      if (tvPreferenceTitle == null) {
        break missingId;
      }

      id = R.id.tvPreferenceToggleText;
      TextView tvPreferenceToggleText = ViewFinder.findView(rootView,id);
      if (tvPreferenceToggleText == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The cast to ConstraintLayout
      // happens only here, so a root of another type passes every id check and then fails with a
      // ClassCastException instead of the missing-id error.
      AiCopywritingBinding aiCopywritingBinding = new AiCopywritingBinding((ConstraintLayout) rootView,
          etGeneratedText, ivGeneratedIcon, ivPreferenceArrow, ivPreferenceIcon, ivQuoteBottomRight,
          ivQuoteTopLeft, layoutBottomActions, layoutBottomDualActions, layoutFineTune,
          layoutGenerateBtn, layoutGeneratedCollapsed, layoutGeneratedExpanded,
          layoutGeneratedFailed, layoutGeneratedHeader, layoutGeneratedIdle,
          layoutGeneratedLoading, layoutGeneratedSection, binding_layoutLanguage,
          binding_layoutLength, layoutPreferenceContent, layoutPreferenceHeader,
          layoutPreferenceSection, layoutPreferenceToggle, binding_layoutPurpose,
          layoutRegenerateBtn, binding_layoutStyle, layoutUseBtn, scrollViewContent,
          tvFailedText, tvGeneratedTextCollapsed, tvGeneratedTitle, tvGeneratingText,
          tvIdleGeneratingText, tvPreferenceTitle, tvPreferenceToggleText);
      BlockTracer2.exit(13085);
      return aiCopywritingBinding;
    }
    // Reached only through a break; getResourceName turns the numeric id left in id into its
    // resource name, so the message points at a layout id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException localNullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // Exit is recorded before the throw, which keeps enter and exit paired even when bind fails.
    BlockTracer2.exit(13085);
    throw localNullPointerException;
  }

  /**
   * Inflates with attachToRoot false, so the inflater takes layout parameters from parent but
   * returns the inflated page root itself. Attaching is then done explicitly with addView, and
   * only when attachToParent is true.
   */
  @NonNull
  public static AiCopywritingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(13084);
    View root = inflater.inflate(R.layout.page_ai_copywriting, parent, false);
    if (attachToParent) {
      // This runs before bind, so if bind later throws for a missing id, the page has already been
      // added to parent.
      parent.addView(root);
    }
    // bind receives the inflated root, not parent, so the lookups and the ConstraintLayout cast
    // apply to the page itself.
    AiCopywritingBinding aiCopywritingBinding = bind(root);
    BlockTracer2.exit(13084);
    return aiCopywritingBinding;
  }
}
