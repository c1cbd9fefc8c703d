/*
 * Gives typed, non-null access to the nine views of R.layout.layout_video_bottom_bar. inflate adds
 * the layout's views directly into the given parent and then calls bind on that parent, so the
 * binding's rootView is the parent rather than a separate inflated root. bind checks the nine ids
 * in a fixed order and throws a NullPointerException naming the first one it cannot find.
 * BlockTracer2 enter and exit calls wrap both methods on every path.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;
import views.ViewFinder;

public final class VideoBottomBarBinding {

  /**
   * The root view.
   */
  @NonNull
  public final View rootView;

  /**
   * 积分图标
   */
  @NonNull
  public final ImageView ivPointsToken;

  /**
   * 音色封面
   */
  @NonNull
  public final ImageView ivTimbreCover;

  /**
   * 生成按钮
   */
  @NonNull
  public final LinearLayout llGenerate;

  /**
   * Bound from R.id.llPointsDetail; bind refuses to build the binding without it.
   */
  @NonNull
  public final LinearLayout llPointsDetail;

  /**
   * 积分信息
   */
  @NonNull
  public final LinearLayout llPointsInfo;

  /**
   * 切换音色
   */
  @NonNull
  public final LinearLayout llSwitchTimbre;

  /**
   * 积分消耗
   */
  @NonNull
  public final MediumTextView tvPointsCost;

  /**
   * Plain TextView bound from R.id.tvPointsDetail, unlike tvPointsCost and tvTimbreName, which are
   * MediumTextView.
   */
  @NonNull
  public final TextView tvPointsDetail;

  /**
   * 音色名称
   */
  @NonNull
  public final MediumTextView tvTimbreName;

  public VideoBottomBarBinding(@NonNull View rootView, @NonNull ImageView ivPointsToken,
      @NonNull ImageView ivTimbreCover, @NonNull LinearLayout llGenerate,
      @NonNull LinearLayout llPointsDetail, @NonNull LinearLayout llPointsInfo,
      @NonNull LinearLayout llSwitchTimbre, @NonNull MediumTextView tvPointsCost,
      @NonNull TextView tvPointsDetail, @NonNull MediumTextView tvTimbreName) {
    this.rootView = rootView;
    this.ivPointsToken = ivPointsToken;
    this.ivTimbreCover = ivTimbreCover;
    this.llGenerate = llGenerate;
    this.llPointsDetail = llPointsDetail;
    this.llPointsInfo = llPointsInfo;
    this.llSwitchTimbre = llSwitchTimbre;
    this.tvPointsCost = tvPointsCost;
    this.tvPointsDetail = tvPointsDetail;
    this.tvTimbreName = tvTimbreName;
  }

  @NonNull
  public static VideoBottomBarBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so that after a break the code below the labeled block
    // can name the one that failed.
    int id;
    BlockTracer2.enter(13080);
    missingId: {
      id = R.id.ivPointsToken;
      ImageView ivPointsToken = ViewFinder.findView(rootView,id);
      if (ivPointsToken == null) {
        break missingId;
      }

      id = R.id.ivTimbreCover;
      ImageView ivTimbreCover = ViewFinder.findView(rootView,id);
      if (ivTimbreCover == null) {
        break missingId;
      }

      id = R.id.llGenerate;
      LinearLayout llGenerate = ViewFinder.findView(rootView,id);
      if (llGenerate == null) {
        break missingId;
      }

      id = R.id.llPointsDetail;
      LinearLayout llPointsDetail = ViewFinder.findView(rootView,id);
      if (llPointsDetail == null) {
        break missingId;
      }

      id = R.id.llPointsInfo;
      LinearLayout llPointsInfo = ViewFinder.findView(rootView,id);
      if (llPointsInfo == null) {
        break missingId;
      }

      id = R.id.llSwitchTimbre;
      LinearLayout llSwitchTimbre = ViewFinder.findView(rootView,id);
      if (llSwitchTimbre == null) {
        break missingId;
      }

      id = R.id.tvPointsCost;
      MediumTextView tvPointsCost = ViewFinder.findView(rootView,id);
      if (tvPointsCost == null) {
        break missingId;
      }

      id = R.id.tvPointsDetail;
      TextView tvPointsDetail = ViewFinder.findView(rootView,id);
      if (tvPointsDetail == null) {
        break missingId;
      }

      id = R.id.tvTimbreName;
      MediumTextView tvTimbreName = ViewFinder.findView(rootView,id);
      if (tvTimbreName == null) {
        break missingId;
      }

      // rootView is stored as passed; after inflate it is the parent ViewGroup, which may hold
      // views other than this bar.
      VideoBottomBarBinding videoBottomBarBinding = new VideoBottomBarBinding((View) rootView, ivPointsToken,
          ivTimbreCover, llGenerate, llPointsDetail, llPointsInfo, llSwitchTimbre, tvPointsCost,
          tvPointsDetail, tvTimbreName);
      BlockTracer2.exit(13080);
      return videoBottomBarBinding;
    }
    // Only reached by a break; the id of the failed lookup becomes a resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException localNullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(13080);
    throw localNullPointerException;
  }

  /**
   * There is no attach flag here: the two-argument inflate with a non-null parent always attaches
   * the new views to parent, and its return value is ignored, so bind runs on parent.
   */
  @NonNull
  public static VideoBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    BlockTracer2.enter(13079);
    // Explicit guard despite the annotation: a null parent throws a NullPointerException with
    // message parent before anything is inflated, since the views would have nowhere to attach.
    if (parent == null) {
      NullPointerException localNullPointerException = new NullPointerException("parent");
      BlockTracer2.exit(13079);
      throw localNullPointerException;
    }
    inflater.inflate(R.layout.layout_video_bottom_bar, parent);
    // bind receives parent, not the inflated views, so the lookups start from parent and the
    // returned binding's rootView is parent.
    VideoBottomBarBinding videoBottomBarBinding = bind(parent);
    BlockTracer2.exit(13079);
    return videoBottomBarBinding;
  }
}
