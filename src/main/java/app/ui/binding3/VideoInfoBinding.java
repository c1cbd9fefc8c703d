/*
 * Gives typed, non-null access to the fifteen views of R.layout.layout_video_info. inflate
 * attaches the layout's views to the given parent and binds against that parent, so rootView is
 * the parent itself. bind checks the fifteen ids in a fixed order and calls the constructor only
 * when all are present; otherwise it throws a NullPointerException naming the first absent id. The
 * bottom bar is held as a VideoBottomBarLayout view, not through VideoBottomBarBinding, so its
 * inner views are not resolved here.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.LzFlowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;
import com.ralrotec.ivoice.works.views.view.LzProgressBarViewV2;
import com.ralrotec.ivoice.works.views.view.VideoBottomBarLayout;
import views.ViewFinder;

public final class VideoInfoBinding {

  /**
   * Bound from R.id.clVideoInfo. It is the first id bind checks, so when several ids are missing,
   * this one is reported ahead of the others.
   */
  @NonNull
  public final ConstraintLayout clVideoInfo;

  /**
   * LzFlowLayout bound from R.id.flowLayout; it is required, so bind fails if the id is absent.
   */
  @NonNull
  public final LzFlowLayout flowLayout;

  /**
   * 收藏
   */
  @NonNull
  public final ImageView ivCollect;

  /**
   * Bound from R.id.ivDownload; tvDownload is a separate id with its own check, so either one can
   * be the reported failure.
   */
  @NonNull
  public final ImageView ivDownload;

  /**
   * 分享
   */
  @NonNull
  public final ImageView ivShare;

  /**
   * 播放进度、时长
   */
  @NonNull
  public final LinearLayout llTimeText;

  /**
   * 播放进度
   */
  @NonNull
  public final LzProgressBarViewV2 progressBar;

  /**
   * 收藏数字
   */
  @NonNull
  public final MediumTextView tvCollectNum;

  /**
   * A plain TextView, whereas tvTitle and the time fields are MediumTextView.
   */
  @NonNull
  public final TextView tvContent;

  /**
   * 当前进度
   */
  @NonNull
  public final MediumTextView tvCurTime;

  @NonNull
  public final MediumTextView tvDownload;

  /**
   * 分享
   */
  @NonNull
  public final MediumTextView tvShare;

  @NonNull
  public final MediumTextView tvTitle;

  /**
   * 总时长
   */
  @NonNull
  public final MediumTextView tvTotalTime;

  /**
   * 底部工具条
   */
  @NonNull
  public final VideoBottomBarLayout videoBottom;

  /**
   * Whatever view bind was given; after inflate it is the parent ViewGroup that was passed in.
   */
  @NonNull
  public final View rootView;

  /**
   * Stores references without checking them; only the fifteen lookups in bind enforce that they
   * are non-null.
   */
  public VideoInfoBinding(@NonNull View rootView, @NonNull ConstraintLayout clVideoInfo,
      @NonNull LzFlowLayout flowLayout, @NonNull ImageView ivCollect,
      @NonNull ImageView ivDownload, @NonNull ImageView ivShare, @NonNull LinearLayout llTimeText,
      @NonNull LzProgressBarViewV2 progressBar, @NonNull MediumTextView tvCollectNum,
      @NonNull TextView tvContent, @NonNull MediumTextView tvCurTime,
      @NonNull MediumTextView tvDownload, @NonNull MediumTextView tvShare,
      @NonNull MediumTextView tvTitle, @NonNull MediumTextView tvTotalTime,
      @NonNull VideoBottomBarLayout videoBottom) {
    this.rootView = rootView;
    this.clVideoInfo = clVideoInfo;
    this.flowLayout = flowLayout;
    this.ivCollect = ivCollect;
    this.ivDownload = ivDownload;
    this.ivShare = ivShare;
    this.llTimeText = llTimeText;
    this.progressBar = progressBar;
    this.tvCollectNum = tvCollectNum;
    this.tvContent = tvContent;
    this.tvCurTime = tvCurTime;
    this.tvDownload = tvDownload;
    this.tvShare = tvShare;
    this.tvTitle = tvTitle;
    this.tvTotalTime = tvTotalTime;
    this.videoBottom = videoBottom;
  }

  @NonNull
  public static VideoInfoBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that after a break it names the lookup that failed.
    int id;
    BlockTracer2.enter(13082);
    missingId: {
      id = R.id.clVideoInfo;
      ConstraintLayout clVideoInfo = ViewFinder.findView(rootView,id);
      if (clVideoInfo == null) {
        break missingId;
      }

      id = R.id.flowLayout;
      LzFlowLayout flowLayout = ViewFinder.findView(rootView,id);
      if (flowLayout == null) {
        break missingId;
      }

      id = R.id.ivCollect;
      ImageView ivCollect = ViewFinder.findView(rootView,id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.ivDownload;
      ImageView ivDownload = ViewFinder.findView(rootView,id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewFinder.findView(rootView,id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.llTimeText;
      LinearLayout llTimeText = ViewFinder.findView(rootView,id);
      if (llTimeText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LzProgressBarViewV2 progressBar = ViewFinder.findView(rootView,id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvCollectNum;
      MediumTextView tvCollectNum = ViewFinder.findView(rootView,id);
      if (tvCollectNum == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewFinder.findView(rootView,id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvCurTime;
      MediumTextView tvCurTime = ViewFinder.findView(rootView,id);
      if (tvCurTime == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      MediumTextView tvDownload = ViewFinder.findView(rootView,id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tvShare;
      MediumTextView tvShare = ViewFinder.findView(rootView,id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MediumTextView tvTitle = ViewFinder.findView(rootView,id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      MediumTextView tvTotalTime = ViewFinder.findView(rootView,id);
      if (tvTotalTime == null) {
        break missingId;
      }

      // Looked up as the VideoBottomBarLayout view itself; unlike the chip groups in
      // AiCopywritingBinding, no nested binding is created for it.
      id = R.id.videoBottom;
      VideoBottomBarLayout videoBottom = ViewFinder.findView(rootView,id);
      if (videoBottom == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups have succeeded.
      VideoInfoBinding videoInfoBinding = new VideoInfoBinding((View) rootView, clVideoInfo,
          flowLayout, ivCollect, ivDownload, ivShare, llTimeText, progressBar, tvCollectNum,
          tvContent, tvCurTime, tvDownload, tvShare, tvTitle, tvTotalTime, videoBottom);
      BlockTracer2.exit(13082);
      return videoInfoBinding;
    }
    // Only reached by a break; the failed id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException localNullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(13082);
    throw localNullPointerException;
  }

  /**
   * Attaches the layout's views to parent through the two-argument inflate, then binds against
   * parent, so there is no separate root view and no option to defer attaching.
   */
  @NonNull
  public static VideoInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    BlockTracer2.enter(13081);
    // A null parent is rejected with message parent before inflating, and exit is logged first,
    // keeping the trace balanced.
    if (parent == null) {
      NullPointerException localNullPointerException = new NullPointerException("parent");
      BlockTracer2.exit(13081);
      throw localNullPointerException;
    }
    inflater.inflate(R.layout.layout_video_info, parent);
    // Lookups start from parent, and the binding's rootView becomes parent.
    VideoInfoBinding videoInfoBinding = bind(parent);
    BlockTracer2.exit(13081);
    return videoInfoBinding;
  }
}
