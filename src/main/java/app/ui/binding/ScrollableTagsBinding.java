/*
 * Binds a LinearLayout-rooted layout with a title, a horizontally scrolling tag row and four
 * thumbnail entries. Each thumbnail is an included layout wrapped in its own nested binding. bind
 * looks up each thumbnail's root view by id, passes it to RoundedImageBinding.bind or
 * FrameRoundedImageBinding.bind, and stores the resulting binding rather than the view; the plain
 * views follow. Any lookup returning null stops the sequence and raises a NullPointerException
 * naming that id. The getters re-expose five of the fields under other names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import viewutil.ViewFinder;

/**
 * 可滚动标签列表视图绑定类
 */
public final class ScrollableTagsBinding {

  @NonNull
  public final LinearLayout rootView;

  /**
   * A nested binding, not a view. The first two thumbnails use RoundedImageBinding and the last
   * two use FrameRoundedImageBinding, matching the bind call each one receives.
   */
  @NonNull
  public final RoundedImageBinding firstThumbnail;

  @NonNull
  public final RoundedImageBinding secondThumbnail;

  @NonNull
  public final FrameRoundedImageBinding thirdThumbnail;

  @NonNull
  public final FrameRoundedImageBinding fourthThumbnail;

  /**
   * getScrollView returns this instance; tagsContainer and titleTextView have no getters and are
   * reached only through their fields.
   */
  @NonNull
  public final HorizontalScrollView tagsHorizontalScrollView;

  @NonNull
  public final LinearLayout tagsContainer;

  @NonNull
  public final MediumTextView titleTextView;

  public ScrollableTagsBinding(
      @NonNull LinearLayout rootView,
      @NonNull RoundedImageBinding firstThumbnail,
      @NonNull RoundedImageBinding secondThumbnail,
      @NonNull FrameRoundedImageBinding thirdThumbnail,
      @NonNull FrameRoundedImageBinding fourthThumbnail,
      @NonNull HorizontalScrollView tagsHorizontalScrollView,
      @NonNull LinearLayout tagsContainer,
      @NonNull MediumTextView titleTextView
  ) {
    this.rootView = rootView;
    this.firstThumbnail = firstThumbnail;
    this.secondThumbnail = secondThumbnail;
    this.thirdThumbnail = thirdThumbnail;
    this.fourthThumbnail = fourthThumbnail;
    this.tagsHorizontalScrollView = tagsHorizontalScrollView;
    this.tagsContainer = tagsContainer;
    this.titleTextView = titleTextView;
  }

  // The views under the names of their ids (in id order), as the clone cards read them: the two
  // create cards, the two upgrade cards and the scroll view.

  @NonNull
  public RoundedImageBinding getCloneCardCreateByFile() {
    return firstThumbnail;
  }

  @NonNull
  public RoundedImageBinding getCloneCardCreateByRecord() {
    return secondThumbnail;
  }

  @NonNull
  public FrameRoundedImageBinding getCloneCardUpgradeByFile() {
    return thirdThumbnail;
  }

  @NonNull
  public FrameRoundedImageBinding getCloneCardUpgradeByRecord() {
    return fourthThumbnail;
  }

  @NonNull
  public HorizontalScrollView getScrollView() {
    return tagsHorizontalScrollView;
  }

  @NonNull
  public static ScrollableTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4826);
    // attachToRoot is false, so the parent supplies only layout parameters and bind receives the
    // layout's own root; attaching happens through the addView below.
    View view = inflater.inflate(2131558709, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    ScrollableTagsBinding binding = bind(view);
    BlockTracer2.exit(4826);
    return binding;
  }

  @NonNull
  public static ScrollableTagsBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4827);

    int id;
    // The seven lookups run in this fixed order, and a break leaves id at the value that failed.
    // For example, if the fourth thumbnail's view is missing, the message names that id even when
    // later views are also absent.
    missingId: {
      // 第一个缩略图
      id = 2131362075;
      // For each thumbnail, the null check guards only this container lookup. The nested bind runs
      // afterwards, and any exception it throws is not caught here, so it passes through instead
      // of going through the missingId path.
      View firstThumbnailView = ViewFinder.findChildViewById(rootView, id);
      RoundedImageBinding firstThumbnail;
      if(firstThumbnailView == null){
        break missingId;}
      firstThumbnail = RoundedImageBinding.bind(firstThumbnailView);

      // 第二个缩略图
      id = 2131362076;
      View secondThumbnailView = ViewFinder.findChildViewById(rootView, id);
      RoundedImageBinding secondThumbnail;
      if(secondThumbnailView == null){
        break missingId;}
      secondThumbnail = RoundedImageBinding.bind(secondThumbnailView);

      // 第三个缩略图
      id = 2131362077;
      View thirdThumbnailView = ViewFinder.findChildViewById(rootView, id);
      FrameRoundedImageBinding thirdThumbnail;
      if(thirdThumbnailView == null){
        break missingId;}
      thirdThumbnail = FrameRoundedImageBinding.bind(thirdThumbnailView);

      // 第四个缩略图
      id = 2131362078;
      View fourthThumbnailView = ViewFinder.findChildViewById(rootView, id);
      FrameRoundedImageBinding fourthThumbnail;
      if(fourthThumbnailView == null){
        break missingId;}
      fourthThumbnail = FrameRoundedImageBinding.bind(fourthThumbnailView);

      // 标签水平滚动视图
      id = 2131362381;
      // The plain-view lookups after the thumbnails use the same null-then-break pattern, with a
      // cast to the expected widget type.
      HorizontalScrollView tagsHorizontalScrollView = (HorizontalScrollView) ViewFinder.findChildViewById(rootView, id);
      if(tagsHorizontalScrollView == null) {
        break missingId;
      }

      // 标签容器
      id = 2131362945;
      LinearLayout tagsContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if(tagsContainer == null) {
        break missingId;
      }

      // 标题文本
      id = 2131363555;
      MediumTextView titleTextView = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
      if(titleTextView == null) {
        break missingId;
      }

      // Reached only after every lookup and nested bind completed. The root is cast to
      // LinearLayout at this point, so a root of another type fails with ClassCastException.
      ScrollableTagsBinding view = new ScrollableTagsBinding((LinearLayout) rootView, firstThumbnail, secondThumbnail, thirdThumbnail, fourthThumbnail, tagsHorizontalScrollView, tagsContainer, titleTextView);

      BlockTracer2.exit(4827); return view;
    }

    // Builds the message from the id of the failed lookup and closes the enter/exit bracket before
    // throwing.
    NullPointerException ex = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    BlockTracer2.exit(4827);
    throw ex;
  }
}
