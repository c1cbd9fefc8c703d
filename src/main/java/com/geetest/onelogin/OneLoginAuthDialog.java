/*
 * Builds and runs a themed phone-number login dialog. When the dialog is created, init loads the
 * layout and the theme config, styles each region of the screen, wires listeners, adds custom
 * views and sets the content view. User input goes through onClick and the checkbox listener to a
 * LoginEvent presenter, which drives the dialog back through the AuthView and DialogContract
 * methods: loading state, privacy checks, closing and the web page. The fields themeConfig,
 * privacyState, the two checkbox drawables, the two button resource ids and webMode are shared by
 * all of these methods. onDetachedFromWindow undoes what init set up: it releases background
 * media, removes custom views and clears spans.
 */
package com.geetest.onelogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.click.ClickReporter;

import com.geetest.onelogin.activity.OneLoginWebActivity;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.ProtocolShakeStyle;
import com.geetest.onelogin.listener.OneLoginAuthCallback;
import com.geetest.onelogin.view.GTContainerWithLifecycle;
import com.geetest.onelogin.view.GTGifView;
import com.geetest.onelogin.view.GTVideoView;
import com.geetest.onelogin.view.LoadingImageView;
import com.geetest.onelogin.view.VisualAidsCheckbox;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.HashMap;
import java.util.Map;

import v5.ColorResolver;

/**
 * Serves as its own click listener, so a single onClick tells the four clickable controls apart by
 * identity. Every method that uses BlockTracer2 calls exit with the same id as its enter before
 * each return.
 */
@SuppressWarnings("all")
public class OneLoginAuthDialog extends Dialog implements View.OnClickListener, AuthView, DialogContract {

  // presenter for business logic
  private LoginEvent presenter;
  /**
   * Set once in init from the theme config. It decides the checkbox's starting state, its
   * drawable, the initial button background and whether enableViews may turn the button back on.
   * The checkbox listener does not write it.
   */
  private boolean privacyState = false; // default false

  // contain all views
  private FrameLayout rootLayout;
  /**
   * Only looked up in initViews and handed to AuthFlow.bindViews; nothing else in this class uses
   * it.
   */
  private RelativeLayout secondRootLayout;

  /**
   * Parent for custom views whose root view id is anything other than 0x01.
   */
  private RelativeLayout mainLayout;

  // navigation bar
  private RelativeLayout navLayout;
  /**
   * Title text and margins are applied even when the navigation bar is hidden.
   */
  private TextView navTitle;
  /**
   * Also registered as a click target; a tap on it reports a user cancel to the presenter.
   */
  private ImageView navReturnImage;

  // logo
  private ImageView logoImage;

  // switch view
  private RelativeLayout switchLayout;
  /**
   * Listens for clicks alongside switchLayout, so a tap on either one reaches
   * presenter.onSwitchClick.
   */
  private TextView switchText;

  // number view
  private TextView numberText;

  // submit button
  private RelativeLayout submitLayout;
  /**
   * Text falls back to the SDK settings when the theme gives none; setLoginButtonText can replace
   * it later.
   */
  private TextView submitText;

  /**
   * The row holding the checkbox wrapper and the clause text. This is the view that shakes when
   * login is tried while unchecked.
   */
  private LinearLayout privacyLayout;
  // slogan view
  private TextView sloganText;

  /**
   * Sized to the checkbox plus touchSlop on each side. It also owns the TouchDelegate that lets
   * taps just outside the box toggle it.
   */
  private RelativeLayout checkWrapper;
  // check box for select protocol
  private CheckBox privacyCheckBox;

  // clause clickable span text
  private TextView privacyText;

  /**
   * Created either by initBackground (image background) or by initBackgroundImage (default image
   * under a video). In both cases it is inserted at child index 0, so it sits behind the layout.
   */
  private ImageView backgroundImage;
  /**
   * Non-null only when the background image is a GIF. Released and set back to null on detach.
   */
  private AnimatedImageLoader backgroundAnimator;

  /**
   * Non-null only when the theme gives a background video URI. Released on detach and before it is
   * replaced.
   */
  private GTVideoView backgroundVideo;

  // loading view
  private GTGifView loadingGif;
  /**
   * At most one of loadingImage and loadingGif is set, depending on the loading resource's image
   * type. Both stay null when no loading view is configured.
   */
  private LoadingImageView loadingImage;
  /**
   * Created only when there is no background video and the background image path is empty.
   * Destroyed and set to null on detach.
   */
  private GTContainerWithLifecycle lifecycleContainer;


  /**
   * Read from the SDK in init. A null config ends init early, so every init step after that can
   * assume it is set.
   */
  private OneLoginThemeConfig themeConfig;

  /**
   * Drawable id for the checked button background. It is 0 when the name does not resolve, and the
   * checkbox listener still applies it on check.
   */
  private int logBtnImgRes;
  /**
   * Drawable id for the unchecked button background. When it is 0, unchecking leaves the current
   * background in place.
   */
  private int logBtnUncheckedRes;
  /**
   * Both drawables get bounds equal to the checkbox size in initPrivacy, because
   * setCompoundDrawables draws with the bounds it is given.
   */
  private Drawable checkedDrawable;
  private Drawable uncheckedDrawable;
  /**
   * A raw pixel value, not dp. It grows the TouchDelegate rect on every side and adds 2 * 12 = 24
   * px to the wrapper size on each axis. Changing it affects both places and the text's left
   * margin.
   */
  private final int touchSlop = 12;

  /**
   * Only stores the theme. All setup waits for onCreate, which calls init.
   */
  public OneLoginAuthDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  /**
   * Stops whichever loading view exists and then re-enables the controls. A failure while stopping
   * is logged, not thrown.
   */
  private void stopLoadingAnimation() {
    BlockTracer2.enter(74651);
    try {
      if (loadingImage != null) {
        loadingImage.stop();
      }
      if (loadingGif != null) {
        loadingGif.stop();
      }
    } catch (Exception exception) {
      Logger3.error(exception.toString());
    }
    // Kept outside the try, so the controls come back even if stopping an animation throws.
    enableViews();
    BlockTracer2.exit(74651);
  }

  /**
   * Passes every view reference to AuthFlow. It has to run after initViews, because loadingGif,
   * loadingImage, backgroundVideo, backgroundImage and lifecycleContainer are only assigned there
   * and may still be null.
   */
  private void registerViews() {
    BlockTracer2.enter(74669);
    AuthFlow.bindViews(navTitle, numberText, switchText, submitText, sloganText, privacyText,
        privacyCheckBox, checkWrapper, navLayout,
        secondRootLayout, mainLayout, privacyLayout,
        submitLayout, switchLayout, navReturnImage,
        logoImage, loadingImage,
        loadingGif, lifecycleContainer, backgroundVideo, backgroundImage, rootLayout);
    BlockTracer2.exit(74669);
  }

  /**
   * Needs the views that initViews looks up. It attaches the checkbox listener only after
   * initPrivacy has set the checkbox, so that setup does not fire it. It ends by asking the
   * presenter to open the auth page.
   */
  private void initListeners() {
    BlockTracer2.enter(74666);
    navReturnImage.setOnClickListener(this);
    switchLayout.setOnClickListener(this);
    switchText.setOnClickListener(this);
    submitLayout.setOnClickListener(this);

    // Each toggle pushes the new state to OneLoginManager, then swaps the top compound drawable
    // and the button background to match. Calling setPrivacyChecked from outside goes through this
    // same path.
    privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        BlockTracer2.enter(74041);
        OneLoginManager.getInstance().setPrivacyChecked(b);
        try {
          if (b) {
            privacyCheckBox.setCompoundDrawables(null, checkedDrawable, null, null);
            // A check always applies the checked background. An uncheck only changes it when an
            // unchecked resource was found, so a missing unchecked image leaves the checked look
            // in place.
            submitLayout.setBackgroundResource(logBtnImgRes);
          } else {
            privacyCheckBox.setCompoundDrawables(null, uncheckedDrawable, null, null);
            if (logBtnUncheckedRes != 0) {
              submitLayout.setBackgroundResource(logBtnUncheckedRes);
            }
          }
          // When the theme ties the button to the checkbox, the enabled state follows the box on
          // every toggle.
          if (themeConfig.isDisableBtnIfUnChecked()) {
            submitLayout.setEnabled(privacyCheckBox.isChecked());
          }
        } catch (Exception exception) {
          Logger3.error(exception.toString());
        }
        BlockTracer2.exit(74041);
      }
    });

    // A click also runs onClick, which passes the new checked state to
    // presenter.setLoadingVisible. It arrives after onCheckedChanged has already updated the
    // visuals.
    privacyCheckBox.setOnClickListener(this);

    // Deferred with post so that getHitRect reads the checkbox's laid-out bounds; before layout
    // the rect would still be empty.
    checkWrapper.post(new Runnable() {
      @Override
      public void run() {
        BlockTracer2.enter(74042);
        Rect rect = new Rect();
        privacyCheckBox.getHitRect(rect);
        // 扩大点击范围
        rect.top -= touchSlop;
        // For example, a hit rect of (10,10,30,30) becomes (-2,-2,42,42) with the 12 px slop, so a
        // 20 px box answers taps across 44 px.
        rect.bottom += touchSlop;
        rect.left -= touchSlop;
        rect.right += touchSlop;
        checkWrapper.setTouchDelegate(new TouchDelegate(rect, privacyCheckBox));
        BlockTracer2.exit(74042);
      }
    });

    // Runs last in initListeners, once the controls can already respond. It passes the owner
    // activity and the manager's current auth URL.
    String currentAuthUrl = OneLoginManager.getInstance().getAuthUrl();
    presenter.openAuthPage(getOwnerActivity(), currentAuthUrl);
    BlockTracer2.exit(74666);
  }

  /**
   * Chooses one of three backgrounds. A video URI gives a video with the default image under it.
   * An empty image path gives a lifecycle container. Otherwise the configured drawable is used,
   * animated when it is a GIF. Each added view goes in at index 0 so it stays behind the dialog
   * content.
   */
  private void initBackground() {
    BlockTracer2.enter(74656);
    String videoUrl = themeConfig.getAuthBgVideoUri();
    //判断背景是否为视频
    if (!TextUtils.isEmpty(videoUrl)) {
      // Releases any video from an earlier pass before a new one replaces it, so only one player
      // is kept.
      if (backgroundVideo != null) {
        backgroundVideo.release();
      }
      backgroundVideo = new GTVideoView(getContext());
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // Index 0 puts the video beneath every view inflated from the layout.
      rootLayout.addView(backgroundVideo, 0, layoutParams);
      // Also inserts at index 0, so the default image ends up below the video that was just added.
      initBackgroundImage();

      if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
        backgroundVideo.setDataSource(videoUrl);
      } else {
        backgroundVideo.setVideoUri(getContext(), Uri.parse(videoUrl));
      }
      // Loops so the background never stops on its final frame while the dialog is open.
      backgroundVideo.setLooping(true);
      backgroundVideo.start();
    } else {
      String bgImgPath = themeConfig.getAuthBGImgPath();
      //判断背景是否设置
      if (TextUtils.isEmpty(bgImgPath)) {
        Logger3.info("auth background image path is empty, create a background container");
        lifecycleContainer = new GTContainerWithLifecycle(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(lifecycleContainer, 0, layoutParams);
        BlockTracer2.exit(74656);
        return;
      }

      // A lookup that throws and a lookup that returns 0 both log the path and leave the dialog
      // with no background image.
      int bgId = 0;
      try {
        bgId = ResourceIds.getDrawableId(bgImgPath, getContext());
      } catch (Exception exception) {
        Logger3.error("get backgroundImage resource failed, resId:" + bgImgPath);
        exception.printStackTrace();
        BlockTracer2.exit(74656);
        return;
      }

      if (bgId == 0) {
        Logger3.error("get backgroundImage resource failed, resId:" + bgImgPath);
        BlockTracer2.exit(74656);
        return;
      }

      // The type comes from the resource's raw bytes, not from its name, so a GIF saved under any
      // name still animates.
      String bgType = ImageTypeUtils.readImageType(getContext().getResources().openRawResource(bgId));
      Logger2.logVerbose("loading image type:" + bgType);

      backgroundImage = new ImageView(getContext());
      // CENTER_CROP fills the full-screen frame and crops overflow instead of letterboxing.
      backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      rootLayout.addView(backgroundImage, 0, layoutParams);

      // GIFs are decoded by AnimatedImageLoader and attached to the ImageView. Every other type is
      // set directly as a static resource.
      if (ImageTypeUtils.isGif(bgType)) {
        backgroundAnimator = new AnimatedImageLoader();
        backgroundAnimator.load(getContext(), bgId);
        backgroundAnimator.attachTo(backgroundImage);
      } else {
        backgroundImage.setImageResource(bgId);
      }
    }
    BlockTracer2.exit(74656);
  }

  /**
   * Optional. An empty name or an unresolved id leaves both loading fields null. The image type
   * selects one of two views already in the layout, and the configured size and offsets are then
   * applied to it.
   */
  private void initLoadingView() {
    BlockTracer2.enter(74662);
    String resName = themeConfig.getLoadingView();
    if (TextUtils.isEmpty(resName)) {
      BlockTracer2.exit(74662);
      return;
    }
    int resId = ResourceIds.getDrawableId(resName, getContext());
    if (resId == 0) {
      Logger3.error("find LoadingView resource id failed, resName:" + resName);
      BlockTracer2.exit(74662);
      return;
    }
    String loadingType = ImageTypeUtils.readImageType(
        getContext().getResources().openRawResource(resId));
    LinearLayout.LayoutParams imageLayoutParams;
    if (ImageTypeUtils.isGif(loadingType)) {
      // The GIF view is looked up only on this branch, so loadingImage stays null when the loading
      // resource is a GIF.
      loadingGif = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_submit_gif", getContext()));
      loadingGif.setGifResource(resId);
      imageLayoutParams = (LinearLayout.LayoutParams) loadingGif.getLayoutParams();
    } else if (ImageTypeUtils.isJpgPngBmp(loadingType)) {
      loadingImage = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_submit_iv", getContext()));
      loadingImage.setImageResource(resId);
      imageLayoutParams = (LinearLayout.LayoutParams) loadingImage.getLayoutParams();
    } else {
      BlockTracer2.exit(74662);
      return;
    }
    // Sizes and offsets are dp values converted to pixels. The right margin is the gap from the
    // button's end edge.
    imageLayoutParams.width = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLoadingViewWidth());
    imageLayoutParams.rightMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLoadingViewOffsetRight());
    imageLayoutParams.height = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLoadingViewHeight());

    // Vertical centring sets END | CENTER_VERTICAL gravity and ignores the Y offset. Otherwise the
    // Y offset becomes a top margin.
    if (themeConfig.isLoadingViewCenterInVertical()) {
      imageLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    } else {
      imageLayoutParams.topMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLoadingViewOffsetY());
    }
    // Reapplies the params to whichever view was chosen above; exactly one of them is non-null by
    // this point.
    if (loadingGif != null) {
      loadingGif.setLayoutParams(imageLayoutParams);
    } else if (loadingImage != null) {
      loadingImage.setLayoutParams(imageLayoutParams);
    }
    BlockTracer2.exit(74662);
  }

  /**
   * Resolves the checked and unchecked button backgrounds, falling back to default drawable names.
   * It then sizes and places the button and styles its label.
   */
  private void initLogButton() {
    BlockTracer2.enter(74661);
    String logBtnImgPath = themeConfig.getLogBtnImgPath();
    if (TextUtils.isEmpty(logBtnImgPath)) {
      logBtnImgPath = "gt_one_login_btn";
    }
    // get the resource id
    logBtnImgRes = ResourceIds.getDrawableId(logBtnImgPath, getContext());
    if (logBtnImgRes == 0) {
      Logger3.error("find LogBtnImgPath resource id failed, resName:" + logBtnImgPath);
    }

    String loginImgPathUnchecked = themeConfig.getLogBtnUncheckedImgPath();
    if (TextUtils.isEmpty(loginImgPathUnchecked)) {
      loginImgPathUnchecked = "gt_one_login_btn_unchecked";
    }
    logBtnUncheckedRes = ResourceIds.getDrawableId(loginImgPathUnchecked, getContext());
    if (logBtnUncheckedRes == 0) {
      Logger3.error("find loginImgPathUnchecked resource id failed, resName:" + loginImgPathUnchecked);
    }
    // set bg picture
    if (logBtnImgRes != 0 && logBtnUncheckedRes != 0) {
      int resId = privacyState ? logBtnImgRes : logBtnUncheckedRes;
      submitLayout.setBackgroundResource(resId);
    } else if (logBtnImgRes != 0) {
      submitLayout.setBackgroundResource(logBtnImgRes);
    }

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) submitLayout.getLayoutParams();
    // submit button width
    layoutParams.width = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLogBtnWidth());
    // submit button height
    layoutParams.height = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLogBtnHeight());
    // Positioning rule shared by logo, number, slogan and switch. A non-zero X offset aligns the
    // view to the parent's left edge with that margin, and 0 centres it horizontally. A zero
    // bottom offset aligns to the top with offsetY, while any other value aligns to the bottom
    // with that margin. For example, offsetY 100 and offsetY_B 0 give a 100 dp top margin.
    if (themeConfig.getLogBtnOffsetX() != 0) {
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      layoutParams.leftMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLogBtnOffsetX());
    } else {
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    if (themeConfig.getLogBtnOffsetY_B() == 0) {
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      layoutParams.topMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLogBtnOffsetY());
    } else {
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      layoutParams.bottomMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLogBtnOffsetY_B());
    }
    submitLayout.setLayoutParams(layoutParams);

    String customBtnText = themeConfig.getLogBtnText();
    // An empty theme text falls back to the login button text in the SDK settings.
    String name = TextUtils.isEmpty(customBtnText) ? OneLoginSdk.getInstance().getSettings().loginButtonText : customBtnText;
    submitText.setText(name);

    int logBtnTextColor = themeConfig.getLogBtnColor();
    // A colour of 0 means "not set" and gives white. Any other value goes through
    // resolveResourceId, so it may be a resource id rather than an ARGB value.
    if (logBtnTextColor == 0) {
      submitText.setTextColor(Color.WHITE);
    } else {
      submitText.setTextColor(ResourceUtils.resolveResourceId(getContext(), logBtnTextColor));
    }

    // The size is taken as dp (COMPLEX_UNIT_DIP), not sp, so it ignores the user's font scale.
    submitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, themeConfig.getLogBtnTextSize());

    submitText.setTypeface(themeConfig.getLogBtnTextTypeface());

    // Starts disabled when unchecked; the checkbox listener and enableViews turn it on later.
    if (themeConfig.isDisableBtnIfUnChecked()) {
      // will be enable after privacy is checked
      submitLayout.setEnabled(privacyState);
    }
    BlockTracer2.exit(74661);
  }

  /**
   * Hidden logos are INVISIBLE, not GONE, so they still take up space. A missing image is logged
   * but the size and position are still applied.
   */
  private void initLogo() {
    BlockTracer2.enter(74659);
    // set hide
    if (themeConfig.isLogoHidden()) {
      logoImage.setVisibility(View.INVISIBLE);
      BlockTracer2.exit(74659);
      return;
    }
    String logoImgPath = themeConfig.getLogoImgPath();
    // A missing path is logged only; the layout steps below still run.
    if (TextUtils.isEmpty(logoImgPath)) {
      Logger3.error("LogoImgPath is null");
    } else {
      int resId = ResourceIds.getDrawableId(logoImgPath, getContext());
      if (resId == 0) {
        Logger3.error("find LogoImgPath resource id failed, resName:" + logoImgPath);
      } else {
        logoImage.setImageResource(resId);
      }
    }
    RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams)
        logoImage.getLayoutParams();
    // width
    imageLayoutParams.width = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLogoWidth());
    // height
    imageLayoutParams.height = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLogoHeight());
    if (themeConfig.getLogoOffsetX() != 0) {
      imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      imageLayoutParams.leftMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLogoOffsetX());
    } else {
      imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }
    if (themeConfig.getLogoOffsetY_B() == 0) {
      imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      imageLayoutParams.topMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLogoOffsetY());
    } else {
      imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      imageLayoutParams.bottomMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getLogoOffsetY_B());
    }
    logoImage.setLayoutParams(imageLayoutParams);
    BlockTracer2.exit(74659);
  }

  /**
   * Styles the phone number text. A colour of 0 uses the default colour resource. The theme's own
   * text replaces the manager's number when it is set. Size and position follow the shared offset
   * rule.
   */
  private void initNumber() {
    BlockTracer2.enter(74663);
    // 设置字体
    numberText.setTypeface(themeConfig.getNumberTypeface());
    // 设置字体颜色
    if (themeConfig.getNumberColor() == 0) {
      int numberTextColor = ResourceIds.getColorId("gt_one_login_number_color", getContext());
      numberText.setTextColor(ColorResolver.getColor(getContext(), numberTextColor));
    } else {
      int numberTextColor = ResourceUtils.resolveResourceId(getContext(),themeConfig.getNumberColor());
      numberText.setTextColor(numberTextColor);
    }

    // 设置字体大小
    numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, themeConfig.getNumberSize());

    // 设置显示的号码内容
    if (themeConfig.getNumberText() != null) {
      numberText.setText(themeConfig.getNumberText());
      numberText.setLongClickable(false);
    } else {
      numberText.setText(OneLoginManager.getInstance().getNumber());
    }

    // 设置手机号位置
    RelativeLayout.LayoutParams numberLayoutParams = (RelativeLayout.LayoutParams) numberText.getLayoutParams();
    // 设置手机号宽度
    int widthDp = themeConfig.getNumberWidth();
    int heightDp = themeConfig.getNumberHeight();

    // WRAP_CONTENT (-2) is passed through as a sentinel. Any other value is read as dp, so 200
    // becomes dp2px(200).
    if (widthDp == ViewGroup.LayoutParams.WRAP_CONTENT) {
      numberLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    } else {
      numberLayoutParams.width = DensityUtils.dp2px(getContext().getApplicationContext(), widthDp);
    }
    if (heightDp == ViewGroup.LayoutParams.WRAP_CONTENT) {
      numberLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    } else {
      numberLayoutParams.height = DensityUtils.dp2px(getContext().getApplicationContext(), heightDp);
    }

    if (themeConfig.getNumberOffsetX() != 0) {
      // 距离父视图左边的偏离距离
      numberLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      numberLayoutParams.leftMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getNumberOffsetX());
    } else {
      numberLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }
    if (themeConfig.getNumberOffsetY_B() == 0) {
      // 距离父视图上边的偏离距离
      numberLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      numberLayoutParams.topMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getNumberOffsetY());
    } else {
      // 距离父视图下边的偏离距离
      numberLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      numberLayoutParams.bottomMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getNumberOffsetY_B());
    }
    numberText.setLayoutParams(numberLayoutParams);
    BlockTracer2.exit(74663);
  }

  /**
   * Lays out the slogan, the privacy row, the checkbox and its wrapper, and the clause text, then
   * fills in the slogan and clause text from the operator config. The text width math depends on
   * the wrapper size worked out here.
   */
  private void initPrivacy() {
    BlockTracer2.enter(74664);
    // Density is read once and used through dp2pxByDensity for most values; bottom offsets use
    // dp2px instead.
    float densityScale = DensityUtils.getDensity(getContext());
    // 设置slogan的显示和隐藏
    if (themeConfig.isSlogan()) {
      // 运营商slogan字体颜色
      if (themeConfig.getSloganColor() == 0) {
        int sloganTextColor = ResourceIds.getColorId("gt_one_login_slogan_text_color", getContext());
        sloganText.setTextColor(ColorResolver.getColor(getContext(), sloganTextColor));
      } else {
        sloganText.setTextColor(ResourceUtils.resolveResourceId(getContext(), themeConfig.getSloganColor()));
      }
      // 设置slogan字体大小
      sloganText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, themeConfig.getSloganSize());

      // 设置slogan字体
      sloganText.setTypeface(themeConfig.getSloganTypeface());
      // slogan位置
      RelativeLayout.LayoutParams sloganLayoutParams = (RelativeLayout.LayoutParams) sloganText.getLayoutParams();
      int widthDp = themeConfig.getSloganWidth();
      int heightDp = themeConfig.getSloganHeight();
      if (widthDp == ViewGroup.LayoutParams.WRAP_CONTENT) {
        sloganLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      } else {
        sloganLayoutParams.width = DensityUtils.dp2px(getContext().getApplicationContext(), widthDp);
      }
      if (heightDp == ViewGroup.LayoutParams.WRAP_CONTENT) {
        sloganLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      } else {
        sloganLayoutParams.height = DensityUtils.dp2px(getContext().getApplicationContext(), heightDp);
      }
      if (themeConfig.getSloganOffsetX() != 0) {
        sloganLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        sloganLayoutParams.leftMargin = DensityUtils.dp2pxByDensity(densityScale, themeConfig.getSloganOffsetX());
      } else {
        sloganLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      }

      if (themeConfig.getSloganOffsetY_B() == 0) {
        sloganLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        sloganLayoutParams.topMargin = DensityUtils.dp2pxByDensity(densityScale, themeConfig.getSloganOffsetY());
      } else {
        sloganLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sloganLayoutParams.bottomMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getSloganOffsetY_B());
      }

      sloganText.setLayoutParams(sloganLayoutParams);
    } else {
      sloganText.setVisibility(View.GONE);
    }

    // privacy location
    RelativeLayout.LayoutParams privacyLayoutParam = (RelativeLayout.LayoutParams) privacyLayout
        .getLayoutParams();

    // MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through. Any other width is dp, and the text
    // width below depends on it.
    int privacyLayoutWidth = themeConfig.getPrivacyLayoutWidth();
    if (privacyLayoutWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
      privacyLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
    } else if (privacyLayoutWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
      privacyLayoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    } else {
      privacyLayoutParam.width = DensityUtils.dp2pxByDensity(densityScale, privacyLayoutWidth);
    }
    // Height is always wrap-content, so the row grows with the clause text.
    privacyLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    if (themeConfig.getPrivacyOffsetX() == 0) {
      privacyLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
    } else {
      privacyLayoutParam.addRule(RelativeLayout.ALIGN_LEFT);
      privacyLayoutParam.leftMargin = DensityUtils.dp2pxByDensity(densityScale, themeConfig.getPrivacyOffsetX());
    }

    // Same top/bottom choice as the other views, based on whether the bottom offset is zero.
    if (themeConfig.getPrivacyOffsetY_B() == 0) {
      privacyLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      privacyLayoutParam.topMargin = DensityUtils.dp2pxByDensity(densityScale, themeConfig.getPrivacyOffsetY());
    } else {
      privacyLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      privacyLayoutParam.bottomMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getPrivacyOffsetY_B());
    }
    privacyLayout.setGravity(themeConfig.getPrivacyLayoutGravity());
    privacyLayout.setLayoutParams(privacyLayoutParam);


    // Empty image names fall back to the default checked and unchecked drawables.
    String checkedImgPath = themeConfig.getCheckedImgPath();
    String unCheckedImgPath = themeConfig.getUnCheckedImgPath();
    if (TextUtils.isEmpty(checkedImgPath)) {
      checkedImgPath = "gt_one_login_checked";
    }
    if (TextUtils.isEmpty(unCheckedImgPath)) {
      unCheckedImgPath = "gt_one_login_unchecked";
    }
    int checkedResID = ResourceIds.getDrawableId(checkedImgPath, getContext());
    int uncheckedResID = ResourceIds.getDrawableId(unCheckedImgPath, getContext());
    if (checkedResID == 0) {
      Logger3.error("find CheckedImgPath resource id failed, resName:" + checkedImgPath);
    }
    if (uncheckedResID == 0) {
      Logger3.error("find UnCheckedImgPath resource id failed, resName:" + unCheckedImgPath);
    }

    // Runs before initListeners adds the change listener, so the listener does not fire here. That
    // is why the manager's state is set directly on the next line.
    privacyCheckBox.setChecked(privacyState);
    OneLoginManager.getInstance().setPrivacyChecked(privacyState);
    RelativeLayout.LayoutParams checkLayoutParams = (RelativeLayout.LayoutParams)
        privacyCheckBox.getLayoutParams();
    // The checkbox size is converted to pixels, and this pixel size also becomes the bounds of
    // both state drawables.
    checkLayoutParams.width = DensityUtils.dp2pxByDensity(densityScale, themeConfig.getPrivacyCheckBoxWidth());
    int boxHeightDp = themeConfig.getPrivacyCheckBoxHeight();
    checkLayoutParams.height = DensityUtils.dp2pxByDensity(densityScale, boxHeightDp);
    privacyCheckBox.setLayoutParams(checkLayoutParams);
    // Only the accessibility-aware checkbox subclass gets the two state descriptions from the SDK
    // settings.
    if (privacyCheckBox instanceof VisualAidsCheckbox) {
      OperatorSettings settings = OneLoginSdk.getInstance().getSettings();
      String content_desc_uncheck = settings.checkboxUncheckedDescription;
      String content_desc_check = settings.checkboxCheckedDescription;
      ((VisualAidsCheckbox) privacyCheckBox).setContentDescriptions(content_desc_uncheck, content_desc_check);
    }
    // Bounds are set by hand because setCompoundDrawables does not use intrinsic size. Without
    // them the box image would not show.
    checkedDrawable = getContext().getResources().getDrawable(checkedResID);
    checkedDrawable.setBounds(0, 0, checkLayoutParams.width, checkLayoutParams.height);

    uncheckedDrawable = getContext().getResources().getDrawable(uncheckedResID);
    uncheckedDrawable.setBounds(0, 0, checkLayoutParams.width, checkLayoutParams.height);
    // Placed in the top slot, with the initial image chosen by privacyState.
    privacyCheckBox
        .setCompoundDrawables(null, privacyState ? checkedDrawable : uncheckedDrawable, null, null);

    LinearLayout.LayoutParams checkboxWrapperParams = (LinearLayout.LayoutParams) checkWrapper.getLayoutParams();
    // Each axis is the checkbox size plus twice touchSlop, unless the checkbox size is 0. For
    // example, 60 px gives 84 px, and 0 stays 0 so a zero-size box leaves no empty wrapper.
    checkboxWrapperParams.width = checkLayoutParams.width == 0 ? 0 : checkLayoutParams.width + 2 * touchSlop;
    checkboxWrapperParams.height = checkLayoutParams.height == 0 ? 0 : checkLayoutParams.height + 2 * touchSlop;
    checkboxWrapperParams.topMargin = DensityUtils.dp2pxByDensity(densityScale, themeConfig.getPrivacyCheckBoxOffsetY());
    checkWrapper.setLayoutParams(checkboxWrapperParams);

    // Text margins and width are set when the privacy row is MATCH_PARENT or WRAP_CONTENT, or its
    // width is at least the checkbox wrapper width.
    if (privacyLayoutWidth == ViewGroup.LayoutParams.MATCH_PARENT
        || privacyLayoutWidth == ViewGroup.LayoutParams.WRAP_CONTENT
        || (privacyLayoutParam.width - checkboxWrapperParams.width >= 0)) {
      LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) privacyText
          .getLayoutParams();

      // With the checkbox gone or a zero-size wrapper, the text's left and bottom margins are
      // cleared so it starts at the row edge.
      if (privacyCheckBox.getVisibility() == View.GONE ||
          (checkboxWrapperParams.width == 0 && checkboxWrapperParams.height == 0)) {
        // checkbox gone ,text view need reset margin and alignment
        textLayoutParams.leftMargin = 0;
        textLayoutParams.bottomMargin = 0;
      } else {
        // 设置协议文本框距离checkbox距离
        textLayoutParams.leftMargin = DensityUtils.dp2pxByDensity(densityScale, themeConfig.getPrivacyCheckBoxMarginRight()) - touchSlop;
      }
      textLayoutParams.topMargin = DensityUtils.dp2pxByDensity(densityScale, themeConfig.getPrivacyTextTopMargin());
      // MATCH_PARENT gives width 0 with weight 1 to fill what the wrapper leaves. A fixed row
      // gives row − wrapper − margins; for example, 300 − 84 − 8 − 0 = 208 px.
      if (privacyLayoutWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
        textLayoutParams.width = 0;
        textLayoutParams.weight = 1;
      } else if (privacyLayoutWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
        textLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      } else {
        textLayoutParams.width = privacyLayoutParam.width
            - checkboxWrapperParams.width - textLayoutParams.leftMargin - textLayoutParams.rightMargin;
      }
      privacyText.setLayoutParams(textLayoutParams);
    }

    //设置协议普通文本字体颜色
    if (themeConfig.getBaseClauseColor() == 0) {
      int baseClauseTextColor = ResourceIds.getColorId("gt_one_login_slogan_text_color", getContext());
      privacyText.setTextColor(ColorResolver.getColor(getContext(), baseClauseTextColor));
    } else {
      privacyText.setTextColor(ResourceUtils.resolveResourceId(getContext(), themeConfig.getBaseClauseColor()));
    }

    // 设置协议字体大小
    privacyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, themeConfig.getPrivacyClauseTextSize());

    //设置协议普通文本字体
    privacyText.setTypeface(themeConfig.getPrivacyClauseBaseTypeface());
    // privacy text Gravity
    privacyText.setGravity(themeConfig.getPrivacyTextGravity());
    // privacy text line space
    privacyText.setLineSpacing(themeConfig.getPrivacyLineSpacingExtra(), themeConfig.getPrivacyLineSpacingMultiplier());

    // Config is looked up by the current operator type. If none is found, the slogan and clause
    // text keep whatever the layout had.
    OperatorInfo operatorInfo = OperatorUrls.getOperatorConfig(OneLoginManager.getInstance().getOperatorType());
    if (operatorInfo != null) {
      // 设置slogan内容
      String customSlogan = themeConfig.getSloganText();
      if (TextUtils.isEmpty(customSlogan)) {
        sloganText.setText(operatorInfo.getSlogan());
      } else {
        sloganText.setText(customSlogan);
      }
      // applyPrivacyText builds the clickable clause text. Each clause tap returns through the
      // static bridge to openProtocolPage with its own name, URL and nav flag.
      DialogPositioner.applyPrivacyText(privacyText, operatorInfo.getProtocolName(), operatorInfo.getProtocolUrl(), themeConfig, new ProtocolClickListener() {
            @Override
            public void onProtocolClick(String clause, String url, boolean showNavView) {
              BlockTracer2.enter(74033);
              openProtocolFromDialog(OneLoginAuthDialog.this, clause, url, showNavView);
              BlockTracer2.exit(74033);
            }
          });
    }
    BlockTracer2.exit(74664);
  }

  /**
   * Colour, text, size and typeface are set even when the switch is hidden. Background, size and
   * position only apply when it is visible.
   */
  private void initSwitch() {
    BlockTracer2.enter(74660);
    if (themeConfig.getSwitchColor() == 0) {
      int switchTextColor = ResourceIds.getColorId("gt_one_login_switch_text_color", getContext());
      switchText.setTextColor(ColorResolver.getColor(getContext(), switchTextColor));
    } else {
      switchText.setTextColor(ResourceUtils.resolveResourceId(getContext(), themeConfig.getSwitchColor()));
    }
    String customSwitchText = themeConfig.getSwitchText();
    String switchContent = TextUtils.isEmpty(customSwitchText) ? OneLoginSdk.getInstance().
        getSettings().switchButtonText : customSwitchText;
    switchText.setText(switchContent);
    switchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, themeConfig.getSwitchSize());

    switchText.setTypeface(themeConfig.getSwitchTypeface());

    // INVISIBLE keeps the switch's space, and its click listeners remain attached.
    if (themeConfig.isSwitchHidden()) {
      switchLayout.setVisibility(View.INVISIBLE);
      switchText.setVisibility(View.INVISIBLE);
    } else {
      RelativeLayout.LayoutParams switchLayoutParams = (RelativeLayout.LayoutParams)
          switchLayout.getLayoutParams();
      String switchImgPath = themeConfig.getSwitchImgPath();

      // A custom background is optional; an id that does not resolve is logged and the layout's
      // background stays.
      if (!TextUtils.isEmpty(switchImgPath)) {
        int resId = ResourceIds.getDrawableId(switchImgPath, getContext());
        if (resId == 0) {
          Logger3.error("find SwitchImgPath resource id failed, resName:" + switchImgPath);
        } else {
          switchLayout.setBackgroundResource(resId);
        }
      }
      int widthDp = themeConfig.getSwitchWidth();
      int heightDp = themeConfig.getSwitchHeight();

      if (widthDp == ViewGroup.LayoutParams.WRAP_CONTENT) {
        switchLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      } else {
        switchLayoutParams.width = DensityUtils.dp2px(getContext().getApplicationContext(), widthDp);
      }
      if (heightDp == ViewGroup.LayoutParams.WRAP_CONTENT) {
        switchLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      } else {
        switchLayoutParams.height = DensityUtils.dp2px(getContext().getApplicationContext(), heightDp);
      }

      if (themeConfig.getSwitchOffsetX() != 0) {
        switchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        switchLayoutParams.leftMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getSwitchOffsetX());
      } else {
        switchLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      }

      if (themeConfig.getSwitchOffsetY_B() == 0) {
        switchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        switchLayoutParams.topMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getSwitchOffsetY());
      } else {
        switchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        switchLayoutParams.bottomMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getSwitchOffsetY_B());
      }
      switchLayout.setLayoutParams(switchLayoutParams);
    }
    BlockTracer2.exit(74660);
  }

  // initialize the navigation bar
  private void initNav() {
    BlockTracer2.enter(74658);
    navTitle.setText(themeConfig.getNavText());
    //设置导航栏文字颜色
    if (themeConfig.getNavTextColor() == 0) {
      int navTextColor = ResourceIds.getColorId("gt_one_login_nav_text_color", getContext());
      navTitle.setTextColor(ColorResolver.getColor(getContext(), navTextColor));
    } else {
      navTitle.setTextColor(ResourceUtils.resolveResourceId(getContext(), themeConfig.getNavTextColor()));
    }
    // 设置字体大小
    navTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, themeConfig.getNavTextSize());

    // 设置标题字体
    navTitle.setTypeface(themeConfig.getNavTextTypeface());
    int navTextMarginDp = themeConfig.getNavTextMargin();
    int margin = DensityUtils.dp2px(getContext().getApplicationContext(), navTextMarginDp);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navTitle.getLayoutParams();
    params.leftMargin = margin;
    params.rightMargin = margin;
    navTitle.setLayoutParams(params);

    // A GONE bar skips everything below, including the return button and its content description.
    if (themeConfig.isAuthNavGone()) {
      navLayout.setVisibility(View.GONE);
      BlockTracer2.exit(74658);
      return;
    }

    //设置导航栏背景颜色
    if (themeConfig.getNavColor() == 0) {
      int navColor = ResourceIds.getColorId("gt_one_login_nav_color", getContext());
      navLayout.setBackgroundColor(ColorResolver.getColor(getContext(), navColor));
    } else {
      navLayout.setBackgroundColor(ResourceUtils.resolveResourceId(getContext(), themeConfig.getNavColor()));
    }

    //导航栏透明与否
    if (themeConfig.isAuthNavTransparent()) {
      navLayout.getBackground().setAlpha(0);
    }

    ViewGroup.LayoutParams navLayoutParams = navLayout.getLayoutParams();
    //设置显示导航栏的高度
    navLayoutParams.height = DensityUtils.dp2px(getContext().getApplicationContext().getApplicationContext(), themeConfig.getAuthNavHeight());
    navLayout.setLayoutParams(navLayoutParams);
    // Clears any background on the return button so only its image shows.
    navReturnImage.setBackgroundColor(0);

    if (themeConfig.isReturnImgHidden()) {
      navReturnImage.setVisibility(View.INVISIBLE);
      BlockTracer2.exit(74658);
      return;
    }

    LinearLayout.LayoutParams
        returnBtnLayoutParams = (LinearLayout.LayoutParams) navReturnImage.getLayoutParams();
    returnBtnLayoutParams.width = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getReturnImgWidth());
    returnBtnLayoutParams.height = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getReturnImgHeight());
    returnBtnLayoutParams.leftMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getReturnImgOffsetX());

    // Vertical centring uses gravity and ignores the Y offset; otherwise the Y offset becomes a
    // top margin.
    if (themeConfig.isReturnImgCenterInVertical()) {
      returnBtnLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    } else {
      returnBtnLayoutParams.topMargin = DensityUtils.dp2px(getContext().getApplicationContext(), themeConfig.getReturnImgOffsetY());
    }
    navReturnImage.setLayoutParams(returnBtnLayoutParams);

    String navReturnImgPath = themeConfig.getReturnImgPath();
    if (TextUtils.isEmpty(navReturnImgPath)) {
      Logger3.error("NavReturnImgPath is null");
    } else {
      int resId = ResourceIds.getDrawableId(navReturnImgPath, getContext());
      if (resId == 0) {
        Logger3.error("find NavReturnImgPath resource id failed, resName:" + navReturnImgPath);
      } else {
        navReturnImage.setImageResource(resId);
      }
    }
    // The content description comes from the SDK settings so screen readers announce the return
    // button.
    navReturnImage.setContentDescription(OneLoginSdk.getInstance().getSettings().returnDescription);
    BlockTracer2.exit(74658);
  }

  /**
   * Looks up every view by resource name and then runs the per-region setup. initBackground runs
   * first so that its index-0 inserts go below the inflated content. initLoadingView and the
   * regions after it read views found above.
   */
  private void initViews() {
    BlockTracer2.enter(74655);
    secondRootLayout = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_second_root_layout", getContext()));
    mainLayout = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_main_layout", getContext()));
    navLayout = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_nav_layout", getContext()));
    navTitle = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_nav_title", getContext()));
    navReturnImage = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_nav_iv", getContext()));
    logoImage = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_logo", getContext()));
    switchText = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_switch_tv", getContext()));
    numberText = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_number_tv", getContext()));
    privacyText = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_param_tv", getContext()));
    sloganText = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_login_tv", getContext()));
    privacyCheckBox = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_check", getContext()));
    switchLayout = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_switch_layout", getContext()));
    submitLayout = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_submit_layout", getContext()));
    submitText = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_submit_tv", getContext()));
    privacyLayout = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_privacy_ll", getContext()));
    checkWrapper = rootLayout.findViewById(ResourceIds.getViewId("gt_one_login_check_wrapper", getContext()));

    initBackground();
    // 开始初始化各个view
    initNav();
    initLogo();
    initSwitch();
    // 设置提交按钮
    initLogButton();
    //设置loading
    initLoadingView();
    // 设置手机号
    initNumber();

    // 设置协议文本框内容
    initPrivacy();
    BlockTracer2.exit(74655);
  }

  /**
   * Adds the default background drawable under a video. If the name does not resolve, nothing is
   * added and backgroundImage is left as a detached view.
   */
  private void initBackgroundImage() {
    BlockTracer2.enter(74657);
    backgroundImage = new ImageView(getContext());
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    int bgId =0;
    try {
      bgId = ResourceIds.getDrawableId("gt_one_login_bg", getContext());
    } catch (Exception exception) {
      Logger3.error("get gt_one_login_bg resource failed");
      exception.printStackTrace();
      BlockTracer2.exit(74657);
      return;
    }

    // A default background that does not resolve is not an error here; the method just returns and
    // the video plays on its own.
    if (bgId == 0) {
      BlockTracer2.exit(74657);
      return;
    }
    backgroundImage.setImageResource(bgId);
    rootLayout.addView(backgroundImage, 0, layoutParams);
    BlockTracer2.exit(74657);
  }

  /**
   * Used while loading. It disables the checkbox, switch and clause text; the submit button's
   * enabled state is left as it is.
   */
  private void disableViews() {
    BlockTracer2.enter(74653);
    try {
      privacyCheckBox.setEnabled(false);
      switchLayout.setEnabled(false);
      switchText.setEnabled(false);
      privacyText.setEnabled(false);
    } catch (Exception exception) {
      Logger3.error(exception.toString());
    }
    BlockTracer2.exit(74653);
  }

  private void enableViews() {
    BlockTracer2.enter(74652);
    try {
      privacyCheckBox.setEnabled(true);
      switchLayout.setEnabled(true);
      switchText.setEnabled(true);
      privacyText.setEnabled(true);
      // The submit button is re-enabled only when the theme does not tie it to the checkbox, or
      // when the initial privacyState was true.
      if (!themeConfig.isDisableBtnIfUnChecked() || privacyState) {
        submitLayout.setEnabled(true);
      }
    } catch (Exception exception) {
      Logger3.error(exception.toString());
    }
    BlockTracer2.exit(74652);
  }

  /**
   * Reverses addCustomViews with the same routing: root id 0x01 detaches from the nav bar, and
   * anything else detaches from the main layout. A failure on one view is logged so the loop still
   * tries the rest.
   */
  private void removeCustomViews() {
    BlockTracer2.enter(74668);
    if (OneLoginSdk.getInstance().isCustomViewDisabled()) {
      BlockTracer2.exit(74668);
      return;
    }
    Logger2.logVerbose("removeConfig");
    try {
      HashMap<String, AuthRegisterViewConfig> customViewsConfig = OneLoginSdk.getInstance().getCustomViewConfigs();
      if (customViewsConfig == null || navLayout == null || mainLayout == null) {
        BlockTracer2.exit(74668);
        return;
      }
      for (Map.Entry<String, AuthRegisterViewConfig> entry : customViewsConfig.entrySet()) {
        try {
          AuthRegisterViewConfig viewConfig = entry.getValue();
          View view = viewConfig.getView();
          if (viewConfig.getRootViewId() == 0x01) {
            navLayout.removeView(view);
          } else {
            mainLayout.removeView(view);
          }
        } catch (Exception exception) {
          Logger3.error("remove custom view inner catch exception:" + exception.toString());
        }
      }
    } catch (Exception exception) {
      Logger3.error("remove custom view catch exception:" + exception.toString());
    }
    BlockTracer2.exit(74668);
  }

  /**
   * Disables the controls before the loading animation plays, so the checkbox and switch cannot
   * change during the request.
   */
  private void startLoading() {
    BlockTracer2.enter(74650);
    disableViews();
    AuthFlow.onLoadingStart();
    try {
      if (loadingImage != null) {
        loadingImage.play();
      }
      if (loadingGif != null) {
        loadingGif.play();
      }
    } catch (Exception exception) {
      Logger3.error(exception.toString());
    }
    BlockTracer2.exit(74650);
  }

  /**
   * The presenter hears about the dismissal before the window goes away.
   */
  @Override
  public void dismiss() {
    BlockTracer2.enter(74679);
    presenter.onDismiss();
    super.dismiss();
    Logger3.info("dialog dismiss");
    BlockTracer2.exit(74679);
  }

  /**
   * In web mode, back returns to the login content instead of reaching the presenter.
   */
  @Override
  public void onBackPressed() {
    BlockTracer2.enter(74690);
    Logger3.info("dialog onBackPressed");
    if (webMode) {
      restoreMainView();
    } else {
      presenter.onBackPressed();
    }
    BlockTracer2.exit(74690);
  }

  /**
   * Created by openWebView, destroyed before it is replaced and on detach.
   */
  private WebPageDialog webController;
  /**
   * True while the content view is the web layout. openWebView sets it and restoreMainView clears
   * it.
   */
  private boolean webMode = false;

  /**
   * Routes clicks by view identity. The pending click is recorded first and reported on every
   * exit, including the throttled one.
   */
  @Override
  public void onClick(View view) {
    BlockTracer2.enter(74681);
    ClickReporter.setPendingView(view);
    if (view.equals(switchLayout) || view.equals(switchText)) {
      presenter.onSwitchClick();
    } else if (view.equals(submitLayout)) {
      // Taps too close together on login are dropped before they reach the presenter, though they
      // are still reported.
      if (ClickThrottle.isRapidClick()) {
        Logger3.info("login button click too fast");
        ClickReporter.reportPendingClick(0);
        BlockTracer2.exit(74681);
        return;
      }
      presenter.onLoginClick();
    } else if (view.equals(privacyCheckBox)) {
      // This runs after onCheckedChanged, so isChecked already holds the new state.
      presenter.setLoadingVisible(privacyCheckBox.isChecked());
    } else if (view.equals(navReturnImage)) {
      Logger3.info("User cancels login");
      presenter.onUserCancel();
    }
    ClickReporter.reportPendingClick(0);
    BlockTracer2.exit(74681);
  }

  /**
   * All setup happens in init, after super.onCreate has set up the window.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    BlockTracer2.enter(74676);
    super.onCreate(savedInstanceState);

    init();
    BlockTracer2.exit(74676);
  }

  /**
   * Tells the presenter first, then releases background media, custom views and the web
   * controller. Spans are stripped last.
   */
  @Override
  public void onDetachedFromWindow() {
    BlockTracer2.enter(74680);
    Logger3.info("dialog onDetachedFromWindow");
    presenter.onDetached();

    if (backgroundAnimator != null) {
      try {
        backgroundAnimator.release();
      } catch (Exception exception){
        ErrorReporter.report(exception);
      }
      // Set to null so later code sees no animator to release.
      backgroundAnimator = null;
    }

    if (backgroundVideo != null) {
      backgroundVideo.release();
    }

    if (lifecycleContainer != null){
      lifecycleContainer.onDestroy();
      lifecycleContainer = null;
    }

    try {
      removeCustomViews();
    } catch (Exception exception) {
      Logger3.error(exception.toString());
    }

    if (webController != null) {
      webController.destroy();
    }
    // Removes every span from the clause text, including the click spans whose listeners point
    // back at this dialog.
    if (privacyText != null) {
      CharSequence msgText = privacyText.getText();
      if (msgText instanceof Spannable) {
        Spannable spanText = (Spannable) msgText;
        Object[] sps = spanText.getSpans(0, msgText.length(), Object.class);
        for (final Object sp : sps) {
          spanText.removeSpan(sp);
        }
      }
    }
    BlockTracer2.exit(74680);
  }

  /**
   * In web mode the web controller gets each key first; it falls through to the dialog only if the
   * controller does not handle it.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    BlockTracer2.enter(74691);
    if (webMode && webController != null) {
      if (webController.onKeyDown(keyCode, event)) {
        BlockTracer2.exit(74691);
        return true;
      }
    }
    boolean handled = super.onKeyDown(keyCode, event);
    BlockTracer2.exit(74691);
    return handled;
  }

  /**
   * Focus changes are handed to AuthFlow; super is not called.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    BlockTracer2.enter(74678);
    AuthFlow.onWindowFocusChanged(this, hasFocus);
    BlockTracer2.exit(74678);
  }

  /**
   * AuthFlow hooks run on either side of super.show, and the manager is told the dialog is showing
   * before the after-show hook.
   */
  @Override
  public void show() {
    BlockTracer2.enter(74677);
    AuthFlow.beforeShow(this);
    super.show();
    OneLoginManager.getInstance().setDialogShowing(true);
    AuthFlow.afterShow(this);
    BlockTracer2.exit(74677);
  }

  /**
   * Sets the window size from dp, for example 300 × 400 dp at density 2 gives 600 × 800 px. It
   * places the window at the bottom or in the centre. It reads themeConfig, so it has to be called
   * after init.
   */
  public void setDialogSize() {
    BlockTracer2.enter(74693);
    int widthDp = themeConfig.getDialogWidth();
    int heightDp = themeConfig.getDialogHeight();
    boolean isBottom = themeConfig.isDialogBottom();
    Window dialogWindow = getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.width = DensityUtils.dp2px(getContext().getApplicationContext(), widthDp);
    lp.height = DensityUtils.dp2px(getContext().getApplicationContext(), heightDp);
    if (isBottom) {
      lp.gravity = Gravity.BOTTOM;
    } else {
      lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    }
    dialogWindow.setAttributes(lp);
    Logger3.debug("setDialogSize widthDp:" + widthDp + " heightDp:" + heightDp
        + " widthPx:" + lp.width + " heightPx:" + lp.height);
    BlockTracer2.exit(74693);
  }

  /**
   * Assigned again each time openAuthPrivacyDialog runs; the static getter returns the latest one.
   */
  private AuthPrivacyDialog authDialog;

  /**
   * With the web-view dialog theme, the page opens inside this dialog. Otherwise an activity is
   * started from the SDK's stored activity, and the method just logs when there is none.
   */
  private void openProtocolPage(String clause, String url, boolean showNavView) {
    BlockTracer2.enter(74665);
    // check style
    if (themeConfig.isWebViewDialogTheme()) {
      openWebView(clause, url, showNavView);
    } else {
      Activity activity = OneLoginSdk.getInstance().getActivity();
      if (activity == null) {
        Logger3.warn("activity is null, can't open web page");
        BlockTracer2.exit(74665);
        return;
      }
      OneLoginWebActivity.start(activity, clause, url, showNavView);
    }
    BlockTracer2.exit(74665);
  }

  /**
   * Both loading methods forward to the private helpers that also toggle the controls.
   */
  @Override public void showLoading() {
    BlockTracer2.enter(74683);
    startLoading();
    BlockTracer2.exit(74683);
  }

  @Override public void hideLoading() {
    BlockTracer2.enter(74684);
    stopLoadingAnimation();
    BlockTracer2.exit(74684);
  }

  @Override public boolean isViewShowing() {
    BlockTracer2.enter(74686);
    boolean showing = isShowing();
    BlockTracer2.exit(74686);
    return showing;
  }

  /**
   * Called by the web controller's callback to swap the login content back in.
   */
  @Override public void closeWebPage() {
    BlockTracer2.enter(74692);
    restoreMainView();
    BlockTracer2.exit(74692);
  }

  @Override public void closeView() {
    BlockTracer2.enter(74689);
    dismiss();
    BlockTracer2.exit(74689);
  }

  /**
   * Returns true only when the box is checked. When unchecked, a custom listener takes priority
   * and may agree later, which sets the protocol state and retries login. Without one, an optional
   * toast shows, then either the privacy dialog opens or the row shakes.
   */
  @Override public boolean checkPrivacyAgreed() {
    BlockTracer2.enter(74688);
    // privacy is checked
    if (privacyCheckBox.isChecked()) {
      BlockTracer2.exit(74688);
      return true;
    } else {
      // have customized listeners
      if (themeConfig.getOneLoginAuthListener() != null) {
        themeConfig.getOneLoginAuthListener().onOLAuthListener(getContext(), new OneLoginAuthCallback() {
              @Override public void onOLAuthCallback(boolean isChecked) {
                BlockTracer2.enter(73987);
                // auth clause is checked
                if (isChecked) {
                  OneLoginHelper.with().setProtocolCheckState(true);
                  presenter.onLoginClick();
                }
                BlockTracer2.exit(73987);
              }
        });
        BlockTracer2.exit(74688);
        return false;
      }
      // have toast
      if (themeConfig.isEnableToast()) {
        // privacy is unchecked ,show toast
        Toast toast = Toast.makeText(getContext().getApplicationContext(), "", Toast.LENGTH_SHORT);
        String tips = themeConfig.getPrivacyUnCheckedToastText();
        toast.setText(TextUtils.isEmpty(tips) ? OneLoginSdk.getInstance().getSettings().privacyUncheckedToast : tips);
        toast.show();
      }
      // privacy dialog open
      if (themeConfig.isAuthPrivacyDialog()) {
        openAuthPrivacyDialog(themeConfig);
      } else {
        // privacy is unchecked ,shake privacy
        ProtocolShakeStyle shakeStyle = themeConfig.getAnimationType();
        shakePrivacy(shakeStyle);
      }
      BlockTracer2.exit(74688);
      return false;
    }
  }

  /**
   * Result-driven close uses the same dismiss path, so the presenter is still notified.
   */
  @Override public void closeViewOnResult() {
    BlockTracer2.enter(74682);
    dismiss();
    BlockTracer2.exit(74682);
  }

  /**
   * Setting the state goes through the change listener, which updates the manager, the drawables
   * and the button.
   */
  @Override public void setPrivacyChecked(boolean checked) {
    BlockTracer2.enter(74685);
    CompoundButton checkBox = privacyCheckBox;
    if (checkBox != null) {
      checkBox.setChecked(checked);
    }
    BlockTracer2.exit(74685);
  }

  /**
   * Null-checked because the presenter may call it before views exist or after setup stopped
   * early.
   */
  @Override public void setLoginButtonText(CharSequence text) {
    BlockTracer2.enter(74687);
    TextView buttonText = submitText;
    if (buttonText != null) {
      buttonText.setText(text);
    }
    BlockTracer2.exit(74687);
  }

  // shake the privacy layout
  private void shakePrivacy(ProtocolShakeStyle animationStyle) {
    BlockTracer2.enter(74649);

    if (animationStyle == ProtocolShakeStyle.NONE) {
      BlockTracer2.exit(74649);
      return;
    }

    String animationType;
    if (animationStyle == ProtocolShakeStyle.SHAKE_HORIZONTAL) {
      animationType = "gt_onelogin_protocol_shake_style_h";
    } else {
      animationType = "gt_onelogin_protocol_shake_style_v";
    }

    try {
      int resId = ResourceIds.getAnimId(animationType, getContext());
      Animation animation = AnimationUtils.loadAnimation(getContext(), resId);
      privacyLayout.startAnimation(animation);
    } catch (Exception e) {
      Logger3.error("shakePrivacy fail: " + e.toString());
    }
    BlockTracer2.exit(74649);
  }

  // report a error
  private void reportError(String clause, String message) {
    BlockTracer2.enter(74670);
    OneLoginManager.getInstance().notifyError(UrlUtils.buildError(clause), message);
    BlockTracer2.exit(74670);
  }

  // open webView page
  private void openWebView(String clause, String url, boolean showNavView) {
    BlockTracer2.enter(74671);
    if (webController != null) {
      webController.destroy();
    }

    int webId = 0;
    try {
      webId = ResourceIds.getLayoutId("gt_activity_one_login_web", getContext());
    } catch (Exception exception) {
      exception.printStackTrace();
      Logger3.error("find gt_activity_one_login_web failed: " + exception.toString());
    }

    if (webId == 0) {
      Logger3.warn("can't find gt_activity_one_login_web layout");
      BlockTracer2.exit(74671);
      return;
    }

    RelativeLayout root = (RelativeLayout) LayoutInflater.from(getContext()).inflate(webId, null);
    webController = new WebPageDialog(getContext(), clause, url, showNavView);
    webController.init(root);
    setContentView(root);
    webController.setCallback(this);
    webMode = true;
    BlockTracer2.exit(74671);
  }

  // auth clause dialog
  private void openAuthPrivacyDialog(OneLoginThemeConfig themeConfig) {
    BlockTracer2.enter(74673);
    Logger3.info("open Auth dialog");
    authDialog = new AuthPrivacyDialog(getContext(), getDialogTheme(getContext()), themeConfig);
    authDialog.setCancelable(true);
    authDialog.setAuthDialogClickListener(new AuthPrivacyDialog.AuthDialogClickListener() {
      @Override public void onClauseClick(String clause, String url, boolean showNavView) {
        BlockTracer2.enter(74059);
        openProtocolFromDialog(OneLoginAuthDialog.this, clause, url, showNavView);
        BlockTracer2.exit(74059);
      }

      @Override public void onDisagree() {
        BlockTracer2.enter(74058);
        presenter.showDialog(authDialog);
        BlockTracer2.exit(74058);
      }

      @Override public void onAgree() {
        BlockTracer2.enter(74057);
        OneLoginHelper.with().setProtocolCheckState(true);
        presenter.onLoginClick();
        authDialog.dismiss();
        BlockTracer2.exit(74057);
      }

      @Override public void onCancel() {
        BlockTracer2.enter(74060);
        presenter.onPageShown();
        BlockTracer2.exit(74060);
      }
    });
    // Window layout is adjusted after show because the window attributes exist only once the
    // dialog is showing.
    authDialog.show();
    authDialog.adjustWindowLayout();
    BlockTracer2.exit(74673);
  }

  /**
   * Puts back the same rootLayout tree inflated in init, so view state such as the checkbox
   * survives the web visit.
   */
  private void restoreMainView() {
    BlockTracer2.enter(74672);
    webController.destroy();
    setContentView(rootLayout);
    webMode = false;
    BlockTracer2.exit(74672);
  }

  /**
   * Order matters here. The presenter is created first, then the layout id and theme config are
   * checked. After that the views are built, listeners wired and views registered, custom views
   * added, and only then is the content set. A missing layout, config or number reports an error
   * and dismisses.
   */
  private void init() {
    BlockTracer2.enter(74654);
    Logger3.info("Auth dialog init enter");
    presenter = new LoginEvent();
    presenter.setView((AuthView) this);
    // 获取XML布局文件
    int authLayoutId = 0;
    try {
      authLayoutId = ResourceIds.getLayoutId("gt_dialog_one_login", getContext());
    } catch (Exception exception) {
      exception.printStackTrace();
      Logger3.error("find gt_dialog_one_login failed: " + exception.toString());
    }

    // A missing layout is reported with the same code string used for the config and number
    // failures.
    if (authLayoutId == 0) {
      reportError("find gt_dialog_one_login failed", "-20504");
      dismiss();
      BlockTracer2.exit(74654);
      return;
    }

    try {
      //加载dialog属性
      themeConfig = OneLoginSdk.getInstance().getThemeConfig();
      if (themeConfig == null) {
        Logger3.error("the OneLoginThemeConfig is null");
        dismiss();
        reportError("dialog error: the OneLoginThemeConfig is null", "-20504");
        BlockTracer2.exit(74654);
        return;
      }

      // An empty number ends init here, before any view is inflated.
      String number = OneLoginManager.getInstance().getNumber();
      if (TextUtils.isEmpty(number)) {
        Logger3.error("the Number is null");
        reportError("dialog error: the Number is null", "-20504");
        dismiss();
        BlockTracer2.exit(74654);
        return;
      }

      // Copied once here; later toggles do not change this field.
      privacyState = themeConfig.isPrivacyState();

      setCanceledOnTouchOutside(themeConfig.isDialogCanceledOnTouchOutside());
    } catch (Exception exception) {
      Logger3.error("auth dialog init catch exception:" + exception.toString());
      dismiss();
    }
    // 加载root view
    rootLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(authLayoutId, null);
    // 加载子View
    try {
      // initViews runs before initListeners and registerViews because both use the views it looks
      // up.
      initViews();
    } catch (Exception exception) {
      Logger3.warn("init catch exception: " + exception.toString());
      dismiss();
    }
    // 加载监听事件
    initListeners();
    // 加载view注册
    registerViews();

    // 加载自定义view
    addCustomViews();

    // 填充
    setContentView(rootLayout);

    // AuthFlow is told only after the full tree, including custom views, is set as content.
    AuthFlow.onDialogCreated(this);
    BlockTracer2.exit(74654);
  }

  /**
   * Static accessors let code holding a dialog reference read private fields. They return the
   * current values, which are unset before init runs.
   */
  public static LoginEvent getPresenter(OneLoginAuthDialog dialog) {
    return dialog.presenter;
  }

  public static AuthPrivacyDialog getAuthDialog(OneLoginAuthDialog dialog) {
    return dialog.authDialog;
  }

  public static Drawable getCheckedDrawable(OneLoginAuthDialog dialog) {
    return dialog.checkedDrawable;
  }

  public static CheckBox getPrivacyCheckBox(OneLoginAuthDialog dialog) {
    return dialog.privacyCheckBox;
  }

  public static int getLogBtnImgRes(OneLoginAuthDialog dialog) {
    return dialog.logBtnImgRes;
  }

  public static RelativeLayout getSubmitLayout(OneLoginAuthDialog dialog) {
    return dialog.submitLayout;
  }

  public static Drawable getUncheckedDrawable(OneLoginAuthDialog dialog) {
    return dialog.uncheckedDrawable;
  }

  public static int getLogBtnUncheckedRes(OneLoginAuthDialog dialog) {
    return dialog.logBtnUncheckedRes;
  }

  public static OneLoginThemeConfig getThemeConfig(OneLoginAuthDialog dialog) {
    return dialog.themeConfig;
  }

  public static RelativeLayout getCheckWrapper(OneLoginAuthDialog dialog) {
    return dialog.checkWrapper;
  }

  /**
   * Adds each registered custom view. Root id 0x01 puts it in the nav bar, and anything else puts
   * it in the main layout. Each view first gets a click wrapper and is detached from any earlier
   * parent, since a view can have only one parent.
   */
  private void addCustomViews() {
    BlockTracer2.enter(74667);
    if (OneLoginSdk.getInstance().isCustomViewDisabled()) {
      BlockTracer2.exit(74667);
      return;
    }
    try {
      HashMap<String, AuthRegisterViewConfig> customViewsConfig = OneLoginSdk.getInstance().getCustomViewConfigs();
      if (customViewsConfig == null) {
        BlockTracer2.exit(74667);
        return;
      }
      for (Map.Entry<String, AuthRegisterViewConfig> entry : customViewsConfig.entrySet()) {
        try {
          final AuthRegisterViewConfig config = entry.getValue();
          View customView = config.getView();
          // 这里设置自定义控件的click监听
          customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              BlockTracer2.enter(74045);
              ClickReporter.setPendingView(v);
              try {
                // 点击事件接口回调
                if (config.getCustomInterface() != null) {
                  config.getCustomInterface().onClick(getContext());
                }
              } catch (Exception ex) {
                Logger3.error(ex.toString());
              }
              ClickReporter.reportPendingClick(0);
              BlockTracer2.exit(74045);
            }
          });
          int rootViewId = config.getRootViewId();
          // 自定义控件本身有父容器，则先移除
          ViewParent parentView = customView.getParent();
          if (parentView instanceof ViewGroup) {
            ((ViewGroup) parentView).removeView(customView);
          }
          if (rootViewId == 0x01) {
            // 添加到导航栏中
            navLayout.addView(customView);
          } else {
            // 添加到登录界面中
            mainLayout.addView(customView);
          }

        } catch (Exception exception) {
          Logger3.error("add custom view inner catch exception:" + exception.toString());
        }
      }
    } catch (Exception exception) {
      Logger3.error("add custom view catch exception:" + exception.toString());
    }
    BlockTracer2.exit(74667);
  }

  // get alert dialog theme
  private int getDialogTheme(Context context) {
    BlockTracer2.enter(74674);
    int resId = 0;
    try {
      resId = ResourceIds.getStyleId("GtOneLoginDialogTheme", context);

    } catch (Exception exception) {
      Logger3.warn("find dialog theme failed:" + exception.toString());
    }
    BlockTracer2.exit(74674);
    return resId;
  }

  /**
   * Static bridge that the anonymous clause listeners use to reach the private openProtocolPage on
   * a given dialog.
   */
  public static void openProtocolFromDialog(OneLoginAuthDialog dialog, String clause,
      String url,
      boolean showNavView) {
    BlockTracer2.enter(74675);
    dialog.openProtocolPage(clause, url, showNavView);
    BlockTracer2.exit(74675);
  }
}
