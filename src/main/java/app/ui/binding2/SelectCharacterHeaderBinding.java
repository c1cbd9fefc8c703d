/*
 * Holds typed references to the views of the character-selection header layout, so callers reach
 * each child without repeated lookups. inflate builds the layout from
 * R.layout.view_select_character_header, optionally adds it to the given parent, and hands the new
 * root to bind. bind looks up 24 child ids under that root in a fixed order and passes them, with
 * the root, to the constructor only when every one is found. The first lookup that returns null
 * stops the search, and bind throws a NullPointerException naming that id's resource. Both static
 * methods call BlockTracer2.enter at their start and BlockTracer2.exit before their normal return,
 * each with its own number.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.common.view.widget.SelectCharacterAvatarLoopView;
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import views.ViewFinder;

import org.libpag.PAGView;

/**
 * Instances come from bind, directly or through inflate; the constructor only stores what it is
 * given. Every field is final and was checked for null in bind, so a binding, once built, never
 * changes which views it points to.
 */
public final class SelectCharacterHeaderBinding {

    /**
     * 根布局
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * Filled from R.id.flAvatar and cast to FrameLayout in bind, so the layout must declare that
     * id with a FrameLayout or a subclass of it.
     */
    @NonNull
    public final FrameLayout flAvatar;

    /**
     * A ConstraintLayout Group, which sets visibility on the views it references. Its child views
     * are not reached through this field.
     */
    @NonNull
    public final Group groupSelectedCharacter;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final ImageView ivBackground;

    /**
     * 空状态背景
     */
    @NonNull
    public final ImageView ivEmptyBackground;

    /**
     * Like the other view fields here, this reference is found by id under the root. It need not
     * be a direct child of the root.
     */
    @NonNull
    public final ImageView ivTrialIcon;

    @NonNull
    public final LinearLayout layoutChangeCharacter;

    /**
     * 空状态头像容器
     */
    @NonNull
    public final FrameLayout layoutEmptyAvatarContainer;

    /**
     * 空状态头像轮播
     */
    @NonNull
    public final SelectCharacterAvatarLoopView layoutEmptyAvatars;

    /**
     * 空状态区域
     */
    @NonNull
    public final ConstraintLayout layoutEmptyCharacter;

    /**
     * 空状态文案
     */
    @NonNull
    public final LinearLayout layoutEmptyText;

    @NonNull
    public final LinearLayout layoutTags;

    @NonNull
    public final LinearLayout layoutTimbres;

    @NonNull
    public final LinearLayout layoutTrial;

    /**
     * An animation view from the libpag library. bind only finds and stores it; nothing here loads
     * or plays a file.
     */
    @NonNull
    public final PAGView pagTrial;

    /**
     * Found as a HorizontalScrollView. layoutTimbres has its own field, so callers can add views
     * to that LinearLayout and scroll this view without searching for either one.
     */
    @NonNull
    public final HorizontalScrollView scrollTimbres;

    /**
     * A Space view from R.id.spaceEmptyAvatarGuide. It is bound like the others, so the layout
     * must declare it even though it draws nothing.
     */
    @NonNull
    public final Space spaceEmptyAvatarGuide;

    /**
     * 空状态副标题
     */
    @NonNull
    public final TextView tvEmptySubTitle;

    /**
     * 空状态主标题
     */
    @NonNull
    public final MediumTextView tvEmptyTitle;

    @NonNull
    public final MediumTextView tvName;

    @NonNull
    public final MediumTextView tvTimbreTitle;

    @NonNull
    public final MediumTextView tvTrial;

    /**
     * 分割线
     */
    @NonNull
    public final View viewDivider;

    /**
     * Cast to ShadowLayout in bind. A view of another class under R.id.viewTrialShadow makes bind
     * throw ClassCastException instead of returning.
     */
    @NonNull
    public final ShadowLayout viewTrialShadow;

    /**
     * Takes the root first and the 24 children in the same order bind finds them. Swapping two
     * arguments of the same type, such as two ImageViews, would still compile but bind the wrong
     * views.
     */
    public SelectCharacterHeaderBinding(
            @NonNull ConstraintLayout root,
            @NonNull FrameLayout flAvatar,
            @NonNull Group groupSelectedCharacter,
            @NonNull ImageView ivAvatar,
            @NonNull ImageView ivBackground,
            @NonNull ImageView ivEmptyBackground,
            @NonNull ImageView ivTrialIcon,
            @NonNull LinearLayout layoutChangeCharacter,
            @NonNull FrameLayout layoutEmptyAvatarContainer,
            @NonNull SelectCharacterAvatarLoopView layoutEmptyAvatars,
            @NonNull ConstraintLayout layoutEmptyCharacter,
            @NonNull LinearLayout layoutEmptyText,
            @NonNull LinearLayout layoutTags,
            @NonNull LinearLayout layoutTimbres,
            @NonNull LinearLayout layoutTrial,
            @NonNull PAGView pagTrial,
            @NonNull HorizontalScrollView scrollTimbres,
            @NonNull Space spaceEmptyAvatarGuide,
            @NonNull TextView tvEmptySubTitle,
            @NonNull MediumTextView tvEmptyTitle,
            @NonNull MediumTextView tvName,
            @NonNull MediumTextView tvTimbreTitle,
            @NonNull MediumTextView tvTrial,
            @NonNull View viewDivider,
            @NonNull ShadowLayout viewTrialShadow) {
        // Plain assignments with no checks. The non-null rule is enforced by bind before it calls
        // this constructor, not here.
        this.root = root;
        this.flAvatar = flAvatar;
        this.groupSelectedCharacter = groupSelectedCharacter;
        this.ivAvatar = ivAvatar;
        this.ivBackground = ivBackground;
        this.ivEmptyBackground = ivEmptyBackground;
        this.ivTrialIcon = ivTrialIcon;
        this.layoutChangeCharacter = layoutChangeCharacter;
        this.layoutEmptyAvatarContainer = layoutEmptyAvatarContainer;
        this.layoutEmptyAvatars = layoutEmptyAvatars;
        this.layoutEmptyCharacter = layoutEmptyCharacter;
        this.layoutEmptyText = layoutEmptyText;
        this.layoutTags = layoutTags;
        this.layoutTimbres = layoutTimbres;
        this.layoutTrial = layoutTrial;
        this.pagTrial = pagTrial;
        this.scrollTimbres = scrollTimbres;
        this.spaceEmptyAvatarGuide = spaceEmptyAvatarGuide;
        this.tvEmptySubTitle = tvEmptySubTitle;
        this.tvEmptyTitle = tvEmptyTitle;
        this.tvName = tvName;
        this.tvTimbreTitle = tvTimbreTitle;
        this.tvTrial = tvTrial;
        this.viewDivider = viewDivider;
        this.viewTrialShadow = viewTrialShadow;
    }

    /**
     * Returns the same root stored at construction on every call. It is the view to hand to a
     * container or to use as the header view.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * A null parent is accepted only when attachToParent is false. With true and a null parent,
     * the parent.addView call throws NullPointerException.
     */
    @NonNull
    public static SelectCharacterHeaderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Opens the trace block whose matching exit call comes just before the return below.
        BlockTracer2.enter(18919);
        // Always inflates with attachToRoot false, even when the caller asked to attach, so the
        // returned view is the layout's own root rather than the parent. The parent is still
        // passed so that the root can get layout params from it.
        View root = inflater.inflate(R.layout.view_select_character_header, parent, false);
        // Attaching is done by hand after inflation. For example, inflate(inflater, container,
        // true) adds the new root as the last child of container, and the binding still points at
        // the header root.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind can throw here if the layout lacks a required id. In that case the root may already
        // be attached to the parent, because the addView call above runs first.
        SelectCharacterHeaderBinding bind = bind(root);
        BlockTracer2.exit(18919);
        return bind;
    }

    /**
     * Works on any already-built view, such as one from setContentView or an include, as long as
     * it is a ConstraintLayout holding all 24 ids.
     */
    @NonNull
    public static SelectCharacterHeaderBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(18920);
        // id always holds the id most recently looked up. When a lookup fails, the nested ifs are
        // skipped and the code after them reads id to report that exact view.
        int id = R.id.flAvatar;
        // Each lookup searches the whole subtree under rootView, not only its direct children. The
        // cast runs before the null check, so a view of the wrong class throws ClassCastException
        // at once.
        FrameLayout flAvatar = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
        // The checks are nested in the same order as the lookups. The first missing view ends the
        // chain, and the lookups after it never run.
        if (flAvatar != null) {
            id = R.id.groupSelectedCharacter;
            Group groupSelectedCharacter = (Group) ViewFinder.findChildViewById(rootView, id);
            if (groupSelectedCharacter != null) {
                id = R.id.ivAvatar;
                ImageView ivAvatar = (ImageView) ViewFinder.findChildViewById(rootView, id);
                if (ivAvatar != null) {
                    id = R.id.ivBackground;
                    ImageView ivBackground = (ImageView) ViewFinder.findChildViewById(rootView, id);
                    if (ivBackground != null) {
                        id = R.id.ivEmptyBackground;
                        ImageView ivEmptyBackground = (ImageView) ViewFinder.findChildViewById(rootView, id);
                        if (ivEmptyBackground != null) {
                            id = R.id.ivTrialIcon;
                            ImageView ivTrialIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
                            if (ivTrialIcon != null) {
                                id = R.id.layoutChangeCharacter;
                                LinearLayout layoutChangeCharacter = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                if (layoutChangeCharacter != null) {
                                    id = R.id.layoutEmptyAvatarContainer;
                                    FrameLayout layoutEmptyAvatarContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                    if (layoutEmptyAvatarContainer != null) {
                                        id = R.id.layoutEmptyAvatars;
                                        SelectCharacterAvatarLoopView layoutEmptyAvatars = (SelectCharacterAvatarLoopView) ViewFinder.findChildViewById(rootView, id);
                                        if (layoutEmptyAvatars != null) {
                                            id = R.id.layoutEmptyCharacter;
                                            ConstraintLayout layoutEmptyCharacter = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                            if (layoutEmptyCharacter != null) {
                                                id = R.id.layoutEmptyText;
                                                LinearLayout layoutEmptyText = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                if (layoutEmptyText != null) {
                                                    id = R.id.layoutTags;
                                                    LinearLayout layoutTags = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                    if (layoutTags != null) {
                                                        id = R.id.layoutTimbres;
                                                        LinearLayout layoutTimbres = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                        if (layoutTimbres != null) {
                                                            id = R.id.layoutTrial;
                                                            LinearLayout layoutTrial = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                            if (layoutTrial != null) {
                                                                id = R.id.pagTrial;
                                                                PAGView pagTrial = (PAGView) ViewFinder.findChildViewById(rootView, id);
                                                                if (pagTrial != null) {
                                                                    id = R.id.scrollTimbres;
                                                                    HorizontalScrollView scrollTimbres = (HorizontalScrollView) ViewFinder.findChildViewById(rootView, id);
                                                                    if (scrollTimbres != null) {
                                                                        id = R.id.spaceEmptyAvatarGuide;
                                                                        Space spaceEmptyAvatarGuide = (Space) ViewFinder.findChildViewById(rootView, id);
                                                                        if (spaceEmptyAvatarGuide != null) {
                                                                            id = R.id.tvEmptySubTitle;
                                                                            TextView tvEmptySubTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                            if (tvEmptySubTitle != null) {
                                                                                id = R.id.tvEmptyTitle;
                                                                                MediumTextView tvEmptyTitle = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                if (tvEmptyTitle != null) {
                                                                                    id = R.id.tvName;
                                                                                    MediumTextView tvName = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                    if (tvName != null) {
                                                                                        id = R.id.tvTimbreTitle;
                                                                                        MediumTextView tvTimbreTitle = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                        if (tvTimbreTitle != null) {
                                                                                            id = R.id.tvTrial;
                                                                                            MediumTextView tvTrial = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
                                                                                            if (tvTrial != null) {
                                                                                                id = R.id.viewDivider;
                                                                                                // No cast is needed because the field is a plain
                                                                                                // View, so any view class under R.id.viewDivider is
                                                                                                // accepted.
                                                                                                View viewDivider = ViewFinder.findChildViewById(rootView, id);
                                                                                                if (viewDivider != null) {
                                                                                                    id = R.id.viewTrialShadow;
                                                                                                    ShadowLayout viewTrialShadow = (ShadowLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                    if (viewTrialShadow != null) {
                                                                                                        // This is reached only after all 24 lookups have
                                                                                                        // succeeded. rootView is cast to ConstraintLayout
                                                                                                        // only at this point, so a root of another class
                                                                                                        // fails with ClassCastException after the children
                                                                                                        // have already been found.
                                                                                                        SelectCharacterHeaderBinding binding = new SelectCharacterHeaderBinding((ConstraintLayout) rootView, flAvatar, groupSelectedCharacter, ivAvatar, ivBackground, ivEmptyBackground, ivTrialIcon, layoutChangeCharacter, layoutEmptyAvatarContainer, layoutEmptyAvatars, layoutEmptyCharacter, layoutEmptyText, layoutTags, layoutTimbres, layoutTrial, pagTrial, scrollTimbres, spaceEmptyAvatarGuide, tvEmptySubTitle, tvEmptyTitle, tvName, tvTimbreTitle, tvTrial, viewDivider, viewTrialShadow);
                                                                                                        // Closes the trace block on the success path, right
                                                                                                        // before the binding is returned.
                                                                                                        BlockTracer2.exit(18920);
                                                                                                        return binding;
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
        // Turns the failing id into its full resource name for the message. For example, if
        // ivAvatar is absent, id is still R.id.ivAvatar, and the message names that resource
        // rather than the first or last id in the list.
        String missingId = rootView.getResources().getResourceName(id);
        // The message joins the fixed prefix to the resource name, so the log shows which view the
        // layout lacks.
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Closes the trace block before throwing, so the failure path calls exit just as the
        // success path does.
        BlockTracer2.exit(18920);
        throw nullPointerException;
    }
}
