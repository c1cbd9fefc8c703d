/*
 * Holds typed references to the views of the activity_character_detail layout, plus five nested
 * bindings for parts of it. Callers get an instance through either inflate overload, which
 * inflates the layout and hands its root to bind, or call bind on a hierarchy that is already
 * inflated. bind looks up thirty-six ids under the root in a fixed order and stops at the first
 * lookup that returns null. In that case it throws a NullPointerException naming that id, so a
 * binding returned by bind only exists once every lookup has found a view. bind calls
 * BlockTracer2.exit with its entry number both before it returns and before it throws.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.LzFlowLayout;
import com.ralrotec.ivoice.common.view.widget.RoundedCornerLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;
import com.ralrotec.ivoice.timbre.views.detail.widget.MagicColorEdgeGradientView;
import com.ralrotec.ivoice.timbre.views.detail.widget.TopCropImageView;
import com.ralrotec.ivoice.timbre.views.widget.CaptionBottomLayout;
import com.ralrotec.ivoice.timbre.views.widget.CaptionHeaderLayout;
import com.ralrotec.ivoice.timbre.views.widget.CharacterTimbresLayout;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

import viewutil.ViewFinder;

/**
 * All 37 fields are final and assigned only in the constructor, so the references never change for
 * the life of the binding, even though the views they point to can still be changed.
 */
public final class CharacterDetailBinding {
    /**
     * Comes from the view with id avatarBlurTarget, not from an id called blurTarget, so searching
     * the layout for the field name will not find it; it is also the first lookup bind performs.
     */
    @NonNull
    public final BlurTarget blurTarget;

    /**
     * BlurView found under the id of the same name; bind casts the lookup result, so a view of
     * another class under this id fails with ClassCastException instead of the missing-view
     * NullPointerException.
     */
    @NonNull
    public final BlurView blurCloseOrOpenCaption;

    /**
     * Second BlurView of the layout, looked up third in bind, right after blurCloseOrOpenCaption.
     */
    @NonNull
    public final BlurView blurFavorite;

    /**
     * Typed as LzFlowLayout, so a plain layout class under this id would not pass the cast in
     * bind.
     */
    @NonNull
    public final LzFlowLayout flowRoleTags;

    /**
     * Declared as TopCropImageView rather than ImageView, so that subclass's members can be
     * reached without a further cast.
     */
    @NonNull
    public final TopCropImageView ivAvatar;

    /**
     * Despite the iv prefix this is a FrameLayout, not an ImageView; code that uses it as an image
     * view will not compile against this field.
     */
    @NonNull
    public final FrameLayout ivBack;

    /**
     * Plain ImageView under id ivCloseOrOpenCaptionStatus; it, blurCloseOrOpenCaption,
     * layoutCloseOrOpenCaption and viewCloseOrOpenCaption are four separate views, each resolved
     * by its own lookup.
     */
    @NonNull
    public final ImageView ivCloseOrOpenCaptionStatus;

    /**
     * ImageView under id ivFavorite, one of six fields whose id contains Favorite; each of the six
     * is found directly from the root, not from one another.
     */
    @NonNull
    public final ImageView ivFavorite;

    /**
     * ImageView under id ivSongPlaying, looked up ninth in bind, before any of the layout-typed
     * fields.
     */
    @NonNull
    public final ImageView ivSongPlaying;

    /**
     * The field type is CaptionHeaderLayout while the id is layoutCaption; the cast in bind
     * accepts only that class or a subclass of it.
     */
    @NonNull
    public final CaptionHeaderLayout layoutCaption;

    /**
     * CaptionBottomLayout under id layoutCaptionBottom, looked up right after layoutCaption, so if
     * both are missing the exception names layoutCaption.
     */
    @NonNull
    public final CaptionBottomLayout layoutCaptionBottom;

    /**
     * The field and id are spelled Timbers while the class is CharacterTimbresLayout; the constant
     * R.id.layoutCharacterTimbers must keep that spelling for bind to compile.
     */
    @NonNull
    public final CharacterTimbresLayout layoutCharacterTimbers;

    /**
     * RoundedCornerLayout, the same class as layoutFavorite; the two are told apart only by their
     * ids.
     */
    @NonNull
    public final RoundedCornerLayout layoutCloseOrOpenCaption;

    /**
     * LinearLayout under id layoutContent; changing it to another ViewGroup class in the layout
     * breaks the cast in bind.
     */
    @NonNull
    public final LinearLayout layoutContent;

    /**
     * A nested binding, not a view: bind finds the view with id layoutCreation, passes it to
     * ReadingOptionsBinding.bind and stores what that call returns, and the found view itself is
     * not kept as a field here.
     */
    @NonNull
    public final ReadingOptionsBinding layoutCreation;

    /**
     * EmptyLayout under id layoutFailed; it must be present in the inflated hierarchy whether or
     * not any code uses it, because bind throws on any missing id.
     */
    @NonNull
    public final EmptyLayout layoutFailed;

    /**
     * RoundedCornerLayout under id layoutFavorite, looked up after layoutFailed and before
     * layoutFavoriteContent, so if both Favorite layouts are missing the message names this one.
     */
    @NonNull
    public final RoundedCornerLayout layoutFavorite;

    /**
     * One of three LinearLayout fields, together with layoutContent and layoutSongPlaying, each
     * bound by its own id.
     */
    @NonNull
    public final LinearLayout layoutFavoriteContent;

    /**
     * FrameLayout under id layoutHero; with ivBack it is one of the two FrameLayout fields.
     */
    @NonNull
    public final FrameLayout layoutHero;

    /**
     * Nested UnlockBannerBinding built by UnlockBannerBinding.bind from the view with id
     * layoutPromo; only that result is kept.
     */
    @NonNull
    public final UnlockBannerBinding layoutPromo;

    /**
     * ConstraintLayout under id layoutRoleInfo, one of three ConstraintLayout fields besides root.
     */
    @NonNull
    public final ConstraintLayout layoutRoleInfo;

    /**
     * Nested SingingCoverBinding produced by SingingCoverBinding.bind from the view with id
     * layoutSinging.
     */
    @NonNull
    public final SingingCoverBinding layoutSinging;

    /**
     * LinearLayout under id layoutSongPlaying; ivSongPlaying and tvSongPlaying are looked up from
     * rootView, not from inside this layout, so bind does not check that they are its children.
     */
    @NonNull
    public final LinearLayout layoutSongPlaying;

    /**
     * Nested AiCopyBinding built from the view with id layoutSpeech; the field and id say Speech
     * while the type says AiCopy.
     */
    @NonNull
    public final AiCopyBinding layoutSpeech;

    /**
     * Nested CharacterInputBinding built from the view with id layoutSpeechInput, the last of the
     * five nested bindings bind creates.
     */
    @NonNull
    public final CharacterInputBinding layoutSpeechInput;

    /**
     * ConstraintLayout under id layoutToolbar, looked up immediately before layoutToolbarContent.
     */
    @NonNull
    public final ConstraintLayout layoutToolbar;

    /**
     * A separate ConstraintLayout under its own id; bind does not check whether it sits inside
     * layoutToolbar.
     */
    @NonNull
    public final ConstraintLayout layoutToolbarContent;

    /**
     * androidx NestedScrollView under id scrollContent, the only scrolling container among the
     * fields.
     */
    @NonNull
    public final NestedScrollView scrollContent;

    /**
     * MediumTextView under id tvFavorite; all four text fields use this class, so a plain TextView
     * in the layout fails the cast in bind.
     */
    @NonNull
    public final MediumTextView tvFavorite;

    /**
     * MediumTextView under id tvRoleName, looked up after tvFavorite and before tvSongPlaying.
     */
    @NonNull
    public final MediumTextView tvRoleName;

    /**
     * MediumTextView under id tvSongPlaying, the third of the four text lookups.
     */
    @NonNull
    public final MediumTextView tvSongPlaying;

    /**
     * MediumTextView under id tvToolbarTitle; like every field it is found from rootView, not from
     * layoutToolbar.
     */
    @NonNull
    public final MediumTextView tvToolbarTitle;

    /**
     * MagicColorEdgeGradientView under id viewAvatarBottomGradient, looked up before its top
     * counterpart, so if both are missing the message names this one.
     */
    @NonNull
    public final MagicColorEdgeGradientView viewAvatarBottomGradient;

    /**
     * Second MagicColorEdgeGradientView, bound by id viewAvatarTopGradient.
     */
    @NonNull
    public final MagicColorEdgeGradientView viewAvatarTopGradient;

    /**
     * Kept as a plain View, so bind applies no cast here and accepts a view of any class under
     * this id.
     */
    @NonNull
    public final View viewCloseOrOpenCaption;

    /**
     * Plain View like viewCloseOrOpenCaption and the last id bind checks; it also needs no cast.
     */
    @NonNull
    public final View viewFavoriteSurface;

    /**
     * Top of the inflated hierarchy; bind casts the whole rootView to ConstraintLayout only when
     * it builds the binding, so a layout whose top element is another class fails there even after
     * every child lookup has succeeded.
     */
    @NonNull
    public final ConstraintLayout root;

    public CharacterDetailBinding(
        @NonNull ConstraintLayout root,
        @NonNull BlurTarget blurTarget,
        @NonNull BlurView blurCloseOrOpenCaption,
        @NonNull BlurView blurFavorite,
        @NonNull LzFlowLayout flowRoleTags,
        @NonNull TopCropImageView ivAvatar,
        @NonNull FrameLayout ivBack,
        @NonNull ImageView ivCloseOrOpenCaptionStatus,
        @NonNull ImageView ivFavorite,
        @NonNull ImageView ivSongPlaying,
        @NonNull CaptionHeaderLayout layoutCaption,
        @NonNull CaptionBottomLayout layoutCaptionBottom,
        @NonNull CharacterTimbresLayout layoutCharacterTimbers,
        @NonNull RoundedCornerLayout layoutCloseOrOpenCaption,
        @NonNull LinearLayout layoutContent,
        @NonNull ReadingOptionsBinding layoutCreation,
        @NonNull EmptyLayout layoutFailed,
        @NonNull RoundedCornerLayout layoutFavorite,
        @NonNull LinearLayout layoutFavoriteContent,
        @NonNull FrameLayout layoutHero,
        @NonNull UnlockBannerBinding layoutPromo,
        @NonNull ConstraintLayout layoutRoleInfo,
        @NonNull SingingCoverBinding layoutSinging,
        @NonNull LinearLayout layoutSongPlaying,
        @NonNull AiCopyBinding layoutSpeech,
        @NonNull CharacterInputBinding layoutSpeechInput,
        @NonNull ConstraintLayout layoutToolbar,
        @NonNull ConstraintLayout layoutToolbarContent,
        @NonNull NestedScrollView scrollContent,
        @NonNull MediumTextView tvFavorite,
        @NonNull MediumTextView tvRoleName,
        @NonNull MediumTextView tvSongPlaying,
        @NonNull MediumTextView tvToolbarTitle,
        @NonNull MagicColorEdgeGradientView viewAvatarBottomGradient,
        @NonNull MagicColorEdgeGradientView viewAvatarTopGradient,
        @NonNull View viewCloseOrOpenCaption,
        @NonNull View viewFavoriteSurface
    ) {
        this.root = root;
        this.blurTarget = blurTarget;
        this.blurCloseOrOpenCaption = blurCloseOrOpenCaption;
        this.blurFavorite = blurFavorite;
        this.flowRoleTags = flowRoleTags;
        this.ivAvatar = ivAvatar;
        this.ivBack = ivBack;
        this.ivCloseOrOpenCaptionStatus = ivCloseOrOpenCaptionStatus;
        this.ivFavorite = ivFavorite;
        this.ivSongPlaying = ivSongPlaying;
        this.layoutCaption = layoutCaption;
        this.layoutCaptionBottom = layoutCaptionBottom;
        this.layoutCharacterTimbers = layoutCharacterTimbers;
        this.layoutCloseOrOpenCaption = layoutCloseOrOpenCaption;
        this.layoutContent = layoutContent;
        this.layoutCreation = layoutCreation;
        this.layoutFailed = layoutFailed;
        this.layoutFavorite = layoutFavorite;
        this.layoutFavoriteContent = layoutFavoriteContent;
        this.layoutHero = layoutHero;
        this.layoutPromo = layoutPromo;
        this.layoutRoleInfo = layoutRoleInfo;
        this.layoutSinging = layoutSinging;
        this.layoutSongPlaying = layoutSongPlaying;
        this.layoutSpeech = layoutSpeech;
        this.layoutSpeechInput = layoutSpeechInput;
        this.layoutToolbar = layoutToolbar;
        this.layoutToolbarContent = layoutToolbarContent;
        this.scrollContent = scrollContent;
        this.tvFavorite = tvFavorite;
        this.tvRoleName = tvRoleName;
        this.tvSongPlaying = tvSongPlaying;
        this.tvToolbarTitle = tvToolbarTitle;
        this.viewAvatarBottomGradient = viewAvatarBottomGradient;
        this.viewAvatarTopGradient = viewAvatarTopGradient;
        this.viewCloseOrOpenCaption = viewCloseOrOpenCaption;
        this.viewFavoriteSurface = viewFavoriteSurface;
    }

    /**
     * Returns the stored root unchanged; after the one-argument inflate this view has no parent,
     * so the caller must attach it somewhere for it to be displayed.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Shortcut for inflate(inflater, null, false): with no parent, the inflater has no container
     * to build layout params for the root from, and nothing is attached.
     */
    @NonNull
    public static CharacterDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // The calls nest: 9503 opens here, the inner inflate opens and closes 9504, then 9503
        // closes after it returns.
        BlockTracer2.enter(9503);
        CharacterDetailBinding characterDetailBinding = inflate(inflater, null, false);
        BlockTracer2.exit(9503);
        return characterDetailBinding;
    }

    /**
     * Inflates with attachToRoot false and then attaches by hand, so bind always receives the
     * layout's own root; with attachToRoot true and a parent, the inflater would return parent
     * instead, and the cast to ConstraintLayout in bind would apply to the wrong view.
     */
    @NonNull
    public static CharacterDetailBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        BlockTracer2.enter(9504);
        // parent is still passed so that layout params for the root are generated from it, even
        // though the view is not attached at this point.
        View root = inflater.inflate(R.layout.activity_character_detail, parent, false);
        // attachToParent true requires a non-null parent; with a null parent the addView call
        // below throws NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so if a view is missing the root has already been added to
        // parent when the exception leaves this method.
        CharacterDetailBinding characterDetailBinding = bind(root);
        BlockTracer2.exit(9504);
        return characterDetailBinding;
    }

    /**
     * Works on a hierarchy that is already inflated: ids are looked up under rootView in the same
     * order as the constructor's parameters after root, and each lookup runs only if all earlier
     * ones returned non-null.
     */
    @NonNull
    public static CharacterDetailBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9505);
        // id is overwritten just before every lookup, so when the nested ifs fall through it still
        // holds the id whose lookup returned null, which the message at the end reports.
        int id = R.id.avatarBlurTarget;
        // The cast runs before the null test: a null result passes the cast and is caught by the
        // if below, while a view of the wrong class throws ClassCastException here at once.
        BlurTarget blurTarget = (BlurTarget) ViewFinder.findChild(rootView, id);
        if (blurTarget != null) {
            id = R.id.blurCloseOrOpenCaption;
            BlurView blurCloseOrOpenCaption = (BlurView) ViewFinder.findChild(rootView, id);
            if (blurCloseOrOpenCaption != null) {
                id = R.id.blurFavorite;
                BlurView blurFavorite = (BlurView) ViewFinder.findChild(rootView, id);
                if (blurFavorite != null) {
                    id = R.id.flowRoleTags;
                    LzFlowLayout flowRoleTags = (LzFlowLayout) ViewFinder.findChild(rootView, id);
                    if (flowRoleTags != null) {
                        id = R.id.ivAvatar;
                        TopCropImageView ivAvatar = (TopCropImageView) ViewFinder.findChild(rootView, id);
                        if (ivAvatar != null) {
                            id = R.id.ivBack;
                            FrameLayout ivBack = (FrameLayout) ViewFinder.findChild(rootView, id);
                            if (ivBack != null) {
                                id = R.id.ivCloseOrOpenCaptionStatus;
                                ImageView ivCloseOrOpenCaptionStatus = (ImageView) ViewFinder.findChild(rootView, id);
                                if (ivCloseOrOpenCaptionStatus != null) {
                                    id = R.id.ivFavorite;
                                    ImageView ivFavorite = (ImageView) ViewFinder.findChild(rootView, id);
                                    if (ivFavorite != null) {
                                        id = R.id.ivSongPlaying;
                                        ImageView ivSongPlaying = (ImageView) ViewFinder.findChild(rootView, id);
                                        if (ivSongPlaying != null) {
                                            id = R.id.layoutCaption;
                                            CaptionHeaderLayout layoutCaption = (CaptionHeaderLayout) ViewFinder.findChild(rootView, id);
                                            if (layoutCaption != null) {
                                                id = R.id.layoutCaptionBottom;
                                                CaptionBottomLayout layoutCaptionBottom = (CaptionBottomLayout) ViewFinder.findChild(rootView, id);
                                                if (layoutCaptionBottom != null) {
                                                    id = R.id.layoutCharacterTimbers;
                                                    CharacterTimbresLayout layoutCharacterTimbers = (CharacterTimbresLayout) ViewFinder.findChild(rootView, id);
                                                    if (layoutCharacterTimbers != null) {
                                                        id = R.id.layoutCloseOrOpenCaption;
                                                        RoundedCornerLayout layoutCloseOrOpenCaption = (RoundedCornerLayout) ViewFinder.findChild(rootView, id);
                                                        if (layoutCloseOrOpenCaption != null) {
                                                            id = R.id.layoutContent;
                                                            LinearLayout layoutContent = (LinearLayout) ViewFinder.findChild(rootView, id);
                                                            if (layoutContent != null) {
                                                                id = R.id.layoutCreation;
                                                                // Views behind nested bindings are fetched as plain
                                                                // View with no cast, and only their presence is
                                                                // tested here; the check of their contents belongs
                                                                // to the nested binding's own bind.
                                                                View layoutCreationView = ViewFinder.findChild(rootView, id);
                                                                if (layoutCreationView != null) {
                                                                    // Any exception thrown by ReadingOptionsBinding.bind
                                                                    // passes through unchanged rather than being turned
                                                                    // into the missing-view message built at the end of
                                                                    // this method.
                                                                    ReadingOptionsBinding layoutCreation = ReadingOptionsBinding.bind(layoutCreationView);
                                                                    id = R.id.layoutFailed;
                                                                    EmptyLayout layoutFailed = (EmptyLayout) ViewFinder.findChild(rootView, id);
                                                                    if (layoutFailed != null) {
                                                                        id = R.id.layoutFavorite;
                                                                        RoundedCornerLayout layoutFavorite = (RoundedCornerLayout) ViewFinder.findChild(rootView, id);
                                                                        if (layoutFavorite != null) {
                                                                            id = R.id.layoutFavoriteContent;
                                                                            LinearLayout layoutFavoriteContent = (LinearLayout) ViewFinder.findChild(rootView, id);
                                                                            if (layoutFavoriteContent != null) {
                                                                                id = R.id.layoutHero;
                                                                                FrameLayout layoutHero = (FrameLayout) ViewFinder.findChild(rootView, id);
                                                                                if (layoutHero != null) {
                                                                                    id = R.id.layoutPromo;
                                                                                    View layoutPromoView = ViewFinder.findChild(rootView, id);
                                                                                    if (layoutPromoView != null) {
                                                                                        // Second nested binding; like layoutCreation, its
                                                                                        // found view is only wrapped here, not stored.
                                                                                        UnlockBannerBinding layoutPromo = UnlockBannerBinding.bind(layoutPromoView);
                                                                                        id = R.id.layoutRoleInfo;
                                                                                        ConstraintLayout layoutRoleInfo = (ConstraintLayout) ViewFinder.findChild(rootView, id);
                                                                                        if (layoutRoleInfo != null) {
                                                                                            id = R.id.layoutSinging;
                                                                                            View layoutSingingView = ViewFinder.findChild(rootView, id);
                                                                                            if (layoutSingingView != null) {
                                                                                                // Third nested binding, built only after
                                                                                                // layoutRoleInfo was found.
                                                                                                SingingCoverBinding layoutSinging = SingingCoverBinding.bind(layoutSingingView);
                                                                                                id = R.id.layoutSongPlaying;
                                                                                                LinearLayout layoutSongPlaying = (LinearLayout) ViewFinder.findChild(rootView, id);
                                                                                                if (layoutSongPlaying != null) {
                                                                                                    id = R.id.layoutSpeech;
                                                                                                    View layoutSpeechView = ViewFinder.findChild(rootView, id);
                                                                                                    if (layoutSpeechView != null) {
                                                                                                        // Fourth nested binding; a missing layoutSpeech id
                                                                                                        // ends the chain before layoutSpeechInput is looked
                                                                                                        // up.
                                                                                                        AiCopyBinding layoutSpeech = AiCopyBinding.bind(layoutSpeechView);
                                                                                                        id = R.id.layoutSpeechInput;
                                                                                                        View layoutSpeechInputView = ViewFinder.findChild(rootView, id);
                                                                                                        if (layoutSpeechInputView != null) {
                                                                                                            // Fifth and last nested binding; every remaining
                                                                                                            // lookup after it returns a plain view or widget.
                                                                                                            CharacterInputBinding layoutSpeechInput = CharacterInputBinding.bind(layoutSpeechInputView);
                                                                                                            id = R.id.layoutToolbar;
                                                                                                            ConstraintLayout layoutToolbar = (ConstraintLayout) ViewFinder.findChild(rootView, id);
                                                                                                            if (layoutToolbar != null) {
                                                                                                                id = R.id.layoutToolbarContent;
                                                                                                                ConstraintLayout layoutToolbarContent = (ConstraintLayout) ViewFinder.findChild(rootView, id);
                                                                                                                if (layoutToolbarContent != null) {
                                                                                                                    id = R.id.scrollContent;
                                                                                                                    NestedScrollView scrollContent = (NestedScrollView) ViewFinder.findChild(rootView, id);
                                                                                                                    if (scrollContent != null) {
                                                                                                                        id = R.id.tvFavorite;
                                                                                                                        MediumTextView tvFavorite = (MediumTextView) ViewFinder.findChild(rootView, id);
                                                                                                                        if (tvFavorite != null) {
                                                                                                                            id = R.id.tvRoleName;
                                                                                                                            MediumTextView tvRoleName = (MediumTextView) ViewFinder.findChild(rootView, id);
                                                                                                                            if (tvRoleName != null) {
                                                                                                                                id = R.id.tvSongPlaying;
                                                                                                                                MediumTextView tvSongPlaying = (MediumTextView) ViewFinder.findChild(rootView, id);
                                                                                                                                if (tvSongPlaying != null) {
                                                                                                                                    id = R.id.tvToolbarTitle;
                                                                                                                                    MediumTextView tvToolbarTitle = (MediumTextView) ViewFinder.findChild(rootView, id);
                                                                                                                                    if (tvToolbarTitle != null) {
                                                                                                                                        id = R.id.viewAvatarBottomGradient;
                                                                                                                                        MagicColorEdgeGradientView viewAvatarBottomGradient = (MagicColorEdgeGradientView) ViewFinder.findChild(rootView, id);
                                                                                                                                        if (viewAvatarBottomGradient != null) {
                                                                                                                                            id = R.id.viewAvatarTopGradient;
                                                                                                                                            MagicColorEdgeGradientView viewAvatarTopGradient = (MagicColorEdgeGradientView) ViewFinder.findChild(rootView, id);
                                                                                                                                            if (viewAvatarTopGradient != null) {
                                                                                                                                                id = R.id.viewCloseOrOpenCaption;
                                                                                                                                                View viewCloseOrOpenCaption = ViewFinder.findChild(rootView, id);
                                                                                                                                                if (viewCloseOrOpenCaption != null) {
                                                                                                                                                    id = R.id.viewFavoriteSurface;
                                                                                                                                                    View viewFavoriteSurface = ViewFinder.findChild(rootView, id);
                                                                                                                                                    if (viewFavoriteSurface != null) {
                                                                                                                                                        // Reached only when all thirty-six lookups
                                                                                                                                                        // succeeded; the cast of rootView to
                                                                                                                                                        // ConstraintLayout happens only here, after the
                                                                                                                                                        // lookups.
                                                                                                                                                        CharacterDetailBinding characterDetailBinding = new CharacterDetailBinding(
                                                                                                                                                        (ConstraintLayout) rootView,
                                                                                                                                                        blurTarget,
                                                                                                                                                        blurCloseOrOpenCaption,
                                                                                                                                                        blurFavorite,
                                                                                                                                                        flowRoleTags,
                                                                                                                                                        ivAvatar,
                                                                                                                                                        ivBack,
                                                                                                                                                        ivCloseOrOpenCaptionStatus,
                                                                                                                                                        ivFavorite,
                                                                                                                                                        ivSongPlaying,
                                                                                                                                                        layoutCaption,
                                                                                                                                                        layoutCaptionBottom,
                                                                                                                                                        layoutCharacterTimbers,
                                                                                                                                                        layoutCloseOrOpenCaption,
                                                                                                                                                        layoutContent,
                                                                                                                                                        layoutCreation,
                                                                                                                                                        layoutFailed,
                                                                                                                                                        layoutFavorite,
                                                                                                                                                        layoutFavoriteContent,
                                                                                                                                                        layoutHero,
                                                                                                                                                        layoutPromo,
                                                                                                                                                        layoutRoleInfo,
                                                                                                                                                        layoutSinging,
                                                                                                                                                        layoutSongPlaying,
                                                                                                                                                        layoutSpeech,
                                                                                                                                                        layoutSpeechInput,
                                                                                                                                                        layoutToolbar,
                                                                                                                                                        layoutToolbarContent,
                                                                                                                                                        scrollContent,
                                                                                                                                                        tvFavorite,
                                                                                                                                                        tvRoleName,
                                                                                                                                                        tvSongPlaying,
                                                                                                                                                        tvToolbarTitle,
                                                                                                                                                        viewAvatarBottomGradient,
                                                                                                                                                        viewAvatarTopGradient,
                                                                                                                                                        viewCloseOrOpenCaption,
                                                                                                                                                        viewFavoriteSurface
                                                                                                                                                        );
                                                                                                                                                        // exit is called before returning, matching the exit
                                                                                                                                                        // on the throw path at the end.
                                                                                                                                                        BlockTracer2.exit(9505);
                                                                                                                                                        return characterDetailBinding;
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null, with id still set to that lookup's id. Example:
        // if ivFavorite is absent, the seven earlier lookups succeed, id was last set to
        // R.id.ivFavorite, and getResourceName gives its full name in package:id/entry form,
        // ending in id/ivFavorite.
        String missingId = rootView.getResources().getResourceName(id);
        // The NullPointerException carries the resource name, so the failure points at the missing
        // id in this layout instead of at a later null dereference.
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // exit is called before throw, so the 9505 pair is closed on the failure path too.
        BlockTracer2.exit(9505);
        throw e;
    }
}
