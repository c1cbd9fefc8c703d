/*
 * Holds the look and behaviour settings for the login page and its dialog form as package-private
 * fields with inline defaults, so only classes in this package can read or change them. There are
 * no methods and no constructor logic, so every value is fixed when the object is created. Nothing
 * in the class checks ranges or keeps related fields consistent with each other. Enum fields take
 * their values from UserInterfaceStyle, ProtocolShakeStyle and OLLanguageType. The authListener
 * field carries the auth-window callback.
 */
package com.geetest.onelogin.config;

import android.graphics.Typeface;
import android.view.Gravity;

import com.geetest.onelogin.listener.OneLoginAuthListener;

public class UiConfig {

    /* 协议名称 */
    String[] protocolNames;

    /**
     * Plain integer mode selector defaulting to 0; no constant in this class names its allowed
     * values.
     */
    int pageMode = 0;   // 页面模式

    UserInterfaceStyle interfaceStyle = UserInterfaceStyle.UNSPECIFIED; // 用户界面样式

    /**
     * ARGB color int; 0 is the value of Color.TRANSPARENT, so the default is fully transparent.
     */
    int statusBarColor = 0;     // 状态栏颜色

    /**
     * Kept apart from interfaceStyle, and both start as UNSPECIFIED, so setting one leaves the
     * other unchanged.
     */
    UserInterfaceStyle defaultInterfaceStyle = UserInterfaceStyle.UNSPECIFIED;   // 默认用户界面样式

    boolean autoFinish = false; // 自动结束

    boolean navBarVisible = true;// 导航栏是否可见

    boolean logoVisible = true; // Logo 是否可见

    int logoTopMargin = 49; //logo 顶部边距

    boolean checkboxChecked = false;  // 复选框是否被选中

    boolean privacyVisible = true;   // 隐私协议是否可见

    int privacyMarginTop = 0;

    /**
     * Shares the default 49 with logoTopMargin, but the two are independent fields, so changing
     * one does not move the other.
     */
    int numberTopMargin = 49;

    boolean numberVisible = true; // number 是否可见

    int numberMarginLeft = 0;

    String brandName = "";

    int brandTextSize = 0;

    /**
     * Gravity.CENTER combines the horizontal and vertical centering flags.
     */
    int brandGravity = Gravity.CENTER;

    Typeface brandTypeface = Typeface.DEFAULT;

    boolean brandVisible = true;

    boolean sloganVisible = false;

    String sloganText = "";

    int sloganTextColor = 0;

    int sloganGravity = Gravity.CENTER;

    Typeface sloganTypeface = Typeface.DEFAULT;

    int loginButtonTopMargin = 36;

    /**
     * Same default name as closeIconName, so the back and close icons start out identical until
     * one is changed.
     */
    String backIconName = "gt_one_login_ic_chevron_left_black";

    int backIconWidth = 24;

    int backIconHeight = 24;

    int backIconPadding = 12;

    boolean backIconVisible = true;

    int backIconMarginLeft = 0;

    String closeIconName = "gt_one_login_ic_chevron_left_black";

    int closeIconWidth = 24;

    int closeIconHeight = 24;

    int closeIconPadding = 12;

    boolean closeIconVisible = true;

    int closeIconMarginRight = 0;

    /**
     * Independent of checkboxChecked and checkboxInitialChecked; all three start false and nothing
     * here keeps them in step.
     */
    boolean agreementChecked = false; // 隐私协议是否被选中

    boolean agreementUnderline = false; // 协议是否有下划线

    boolean agreementBold = false; // 用户协议是否使用粗体

    String pageBackgroundName = "gt_one_login_bg";

    String pageBackgroundImage = null;

    boolean statusBarTransparent = false;  // 状态栏是否透明

    boolean dialogFullScreen = false;

    int dialogWidth = 300;

    int dialogHeight = 500;

    int dialogOffsetX = 0;

    int dialogOffsetY = 0;

    boolean dialogBottom = false; // 弹窗是否在底部

    boolean dialogAnimated = false;

    String dialogTitle = "";

    Typeface dialogTypeface = Typeface.DEFAULT;

    int dialogTitleGravity = Gravity.CENTER;

    int dialogTitleColor = 0;

    Typeface agreementTypeface = Typeface.DEFAULT;

    int agreementTextSize = 12;

    String agreementPrefix = "";

    Typeface authButtonTypeface = Typeface.DEFAULT;

    int authButtonTextSize = 14;

    /**
     * -16777216 is 0xFF000000, which is opaque black as an ARGB int.
     */
    int authButtonTextColor = -16777216;

    String disagreeButtonName = "gt_one_login_auth_dialog_disagree_btn";

    String disagreeButtonText = "";

    Typeface disagreeButtonTypeface = Typeface.DEFAULT;

    int disagreeButtonTextSize = 14;

    /**
     * -1 is 0xFFFFFFFF, which is opaque white as an ARGB int.
     */
    int disagreeButtonTextColor = -1;

    String loginButtonName = "gt_one_login_btn";

    String dialogBackgroundName = "gt_one_login_dialog_bg";

    /**
     * -2 equals ViewGroup.LayoutParams.WRAP_CONTENT; each of the other width and height fields
     * that default to -2 uses the same value.
     */
    int loginButtonWidth = -2;

    int loginButtonHeight = -2;

    int loginButtonMarginLeft = 0;

    int loginButtonMarginTop = 0;

    boolean loginButtonClickable = false;

    boolean loginButtonFocusable = true;   // 登录按钮是否可聚焦

    boolean dialogFullWidth = false; // 弹窗身是否占满整个宽度

    String logoName = "gt_one_login_logo";

    int logoWidth = 71;

    int logoHeight = 71;

    boolean logoClickable = false;

    int logoMarginLeft = 0;

    int logoTopOffset = 125;

    int logoMarginRight = 0;

    /**
     * Starts null, as does pageBackgroundImage, so code that reads either field has to allow for a
     * missing value.
     */
    CharSequence logoDescription = null ;

    int sloganLeftMargin = 0;

    int sloganTextSize = 24;

    Typeface numberTypeface = Typeface.DEFAULT;

    int numberMarginRight = 0;

    int numberTextWidth = 200;

    int numberPaddingTop = 0;

    int numberLayoutWidth = -2;

    int numberLayoutHeight = -2;

    boolean switchButtonVisible = true;   // 换号按钮是否可见

    int switchButtonMarginLeft = 0;

    int switchButtonPadding = 10;

    Typeface switchButtonTypeface = Typeface.DEFAULT;

    int switchButtonMarginTop = 0;

    /**
     * The default 382 is below dialogHeight's default of 500, but no code here makes sure the
     * minimum stays at or below the height.
     */
    int dialogMinHeight = 382;

    int dialogMarginBottom = 0;

    String dialogSubtitle = ""; // 弹窗子标题

    int subtitleWidth = -2; // 子标题宽度

    int subtitleHeight = -2; // 子标题高度

    String subtitleText = ""; // 标题文本

    int subtitleTopOffset = 268;

    int subtitleMarginTop = 36;

    int subtitleMarginLeft = 0;

    int subtitleSpacing = 15; // 子标题行间距

    Typeface subtitleTypeface = Typeface.DEFAULT; // 子标题字体

    /**
     * Defaults to the same name as loginButtonName; the unchecked background below has its own
     * separate name.
     */
    String loginButtonBackground = "gt_one_login_btn";

    String loginButtonUncheckedBackground = "gt_one_login_btn_unchecked";

    int checkboxMarginLeft = 0;

    int checkboxMarginTop = 324;

    int checkboxMarginRight = 0;

    boolean checkboxVisible = false; // 多选框是否显示

    boolean checkboxEnabled = false; // 多选框是否启用

    String loadingIndicatorName = "umcsdk_load_dot_white";

    int loadingIndicatorWidth = 20;

    int loadingIndicatorHeight = 20;

    int loadingIndicatorPadding = 12;

    boolean loadingIndicatorVisible = true; // 显示 Loading 元素

    int loadingIndicatorMarginLeft = 0;

    String loadingText = ""; // 加载文本

    int loadingTextColor = 0; // 加载文本颜色

    int loadingTextSize = 14; // 加载文本大小

    Typeface loadingTypeface = Typeface.DEFAULT;

    boolean loadingCancelable = false; // 加载对话框是否取消

    int loadingMarginTop = 0;

    int privacyTopOffset = 249;

    int privacyMarginLeft = 0;

    String privacyPrefix = "";

    int privacyWidth = -2;

    int privacyHeight = -2;

    int privacyPaddingLeft = 0;

    int privacyPaddingTop = 0;

    int privacyTextSize = 18;

    int privacyMaxWidth = 256;

    int privacyMaxLines = 1;

    boolean privacyUnderline = false;

    /**
     * The five protocol slots are name and URL string pairs that all default to empty; slot five's
     * fields are declared after the four URLs.
     */
    String protocolOneName = "";    // 隐私协议 1 应用名

    String protocolTwoName = "";    // 隐私协议 2 应用名

    String protocolThreeName = "";  // 隐私协议 3 应用名

    String protocolFourName = "";   // 隐私协议 4 应用名

    String protocolOneUrl = "";  // 隐私协议 1 tos url

    String protocolTwoUrl = "";  // 隐私协议 2 tos url

    String protocolThreeUrl = "";  // 隐私协议 3 tos url

    String protocolFourUrl = "";  // 隐私协议 4 tos url

    String protocolFiveName = "";  // 隐私协议 5 应用名

    String protocolFiveUrl = "";  // 隐私协议 5 tos url

    int protocolTextColor = 0;

    int protocolLinkColor = 0;

    int protocolTextSize = 10;

    Typeface protocolTypeface = Typeface.DEFAULT;

    Typeface protocolLinkTypeface = Typeface.DEFAULT;

    boolean protocolBold = false;

    /**
     * Bitwise OR of Gravity.START and Gravity.TOP, which puts text at the leading top corner.
     */
    int protocolGravity = Gravity.START | Gravity.TOP;

    int protocolMaxLines = 1;

    /**
     * Paired with protocolLineSpacingMultiplier; with the defaults 8f and 1f, each line gets its
     * normal height plus 8 extra units of spacing.
     */
    float protocolLineSpacingExtra= 8f;

    float protocolLineSpacingMultiplier = 1f;

    String checkedIconName = "gt_one_login_checked"; // 已选中图标名字

    String uncheckedIconName = "gt_one_login_unchecked"; // 未选中图标名字

    boolean checkboxInitialChecked = false; // 初始是否被选中

    /**
     * This is the only checked-related flag in the class whose default is true.
     */
    boolean autoCheckAgreement = true; // 是否自动选中同意协议

    String dialogMessage = "";

    int checkboxSize = 9; // 多选框大小

    int checkboxPadding = 9; // 多选框内边距

    int checkboxTextOffset = 0; // 多选框文本偏移量

    int protocolSpacing = 5; // 协议和协议之间的间隔

    ProtocolShakeStyle shakeStyle = ProtocolShakeStyle.NONE; // 协议震动样式

    OLLanguageType languageType = OLLanguageType.SIMPLIFIED_CHINESE; // 语言类型

    /**
     * Has no initializer, so Java leaves this field null until it is assigned.
     */
    OneLoginAuthListener authListener; // 登录授权监听器
}
