/*
 * Binds the dialog_clone_result layout: eight plain children plus eight sub-layouts, each
 * sub-layout wrapped in its own binding by calling that type's bind on the child found under its
 * ID. bind walks plain children and sub-layouts in one fixed order and stores everything in final
 * fields. On the first missing ID it throws a NullPointerException instead of returning a partial
 * object. inflate builds the tree, optionally adds it to a parent, then binds it. A nested bind
 * can itself throw, so a failure may name an ID that lives inside a sub-layout.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.timbre.R;

public final class CloneResultBinding {

    /**
     * clRoot is a child found by ID and is distinct from root, which is the view passed to bind.
     */
    @NonNull
    public final ConstraintLayout clRoot;

    /**
     * Each nested binding field is built from the child found under a layout ID whose name differs
     * from the field. For example, checkingLayout comes from layoutChecking, cloningPassLayout
     * from layoutCloningPass, createCharacterSuccessLayout from layoutCreateCharacterSuccess, and
     * notPassLayout from layoutNotPass.
     */
    @NonNull
    public final CloneCheckingBinding checkingLayout;

    @NonNull
    public final CloningStatusBinding cloningLayout;

    @NonNull
    public final PassStatusBinding cloningPassLayout;

    @NonNull
    public final CreateCharacterFailBinding createCharacterFailLayout;

    @NonNull
    public final CreateCharacterResultBinding createCharacterSuccessLayout;

    @NonNull
    public final CreatingCharacterBinding creatingCharacterLayout;

    @NonNull
    public final FrameLayout flClonStatusContent;

    @NonNull
    public final FrameLayout flTitle;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivCreateCharacterTitle;

    @NonNull
    public final ImageView ivMaterialTitle;

    @NonNull
    public final CloneNotPassBinding notPassLayout;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView subTitle;

    @NonNull
    public final View viewBack;

    @NonNull
    public final WarningViewBinding warningLayout;

    /**
     * Arguments are positional: root, clRoot, the two FrameLayouts (flClonStatusContent then
     * flTitle), and the three ImageViews (ivBg, ivCreateCharacterTitle, ivMaterialTitle). Then
     * come the eight nested bindings, subTitle and viewBack. Swapping same-typed arguments
     * compiles but miswires the fields.
     */
    public CloneResultBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull FrameLayout frameLayout, @NonNull FrameLayout frameLayout2, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull CloneCheckingBinding cloneCheckingBinding, @NonNull CloningStatusBinding cloningStatusBinding, @NonNull PassStatusBinding passStatusBinding, @NonNull CreateCharacterFailBinding createCharacterFailBinding, @NonNull CreateCharacterResultBinding createCharacterResultBinding, @NonNull CreatingCharacterBinding creatingCharacterBinding, @NonNull CloneNotPassBinding cloneNotPassBinding, @NonNull WarningViewBinding warningViewBinding, @NonNull TextView textView, @NonNull View view) {
        this.root = constraintLayout;
        this.clRoot = constraintLayout2;
        this.flClonStatusContent = frameLayout;
        this.flTitle = frameLayout2;
        this.ivBg = imageView;
        this.ivCreateCharacterTitle = imageView2;
        this.ivMaterialTitle = imageView3;
        this.checkingLayout = cloneCheckingBinding;
        this.cloningLayout = cloningStatusBinding;
        this.cloningPassLayout = passStatusBinding;
        this.createCharacterFailLayout = createCharacterFailBinding;
        this.createCharacterSuccessLayout = createCharacterResultBinding;
        this.creatingCharacterLayout = creatingCharacterBinding;
        this.notPassLayout = cloneNotPassBinding;
        this.warningLayout = warningViewBinding;
        this.subTitle = textView;
        this.viewBack = view;
    }

    @NonNull
    public static CloneResultBinding bind(@NonNull View view) {
        // Declared before any lookup because it is assigned inside the final if condition rather
        // than on its own statement.
        View viewBackView;
        // enter and exit share one number, and exit precedes both the return and the throw. Nested
        // bind calls run their own enter/exit pairs in between.
        BlockTracer2.enter(9569);
        // id is overwritten before each lookup so that, at the first null, it names the missing
        // child for the message below.
        int id = R.id.clRoot;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (constraintLayout != null) {
            id = R.id.flClonStatusContent;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameLayout != null) {
                id = R.id.flTitle;
                FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, id);
                if (frameLayout2 != null) {
                    id = R.id.ivBg;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (imageView != null) {
                        id = R.id.ivCreateCharacterTitle;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (imageView2 != null) {
                            id = R.id.ivMaterialTitle;
                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (imageView3 != null) {
                                id = R.id.layoutChecking;
                                // A sub-layout's root is fetched as a plain View with no cast and
                                // handed to the nested bind, which does its own lookups inside
                                // that subtree only.
                                View checkingView = ViewBindings.findChildViewById(view, id);
                                if (checkingView != null) {
                                    // CloneCheckingBinding.bind casts checkingView to
                                    // ConstraintLayout and may throw its own NullPointerException.
                                    // Such a message names an ID inside the sub-layout, for
                                    // example one ending in id/pagChecking, rather than any ID
                                    // checked in this method.
                                    CloneCheckingBinding checkingBinding = CloneCheckingBinding.bind(checkingView);
                                    id = R.id.layoutCloning;
                                    View cloningView = ViewBindings.findChildViewById(view, id);
                                    if (cloningView != null) {
                                        CloningStatusBinding cloningBinding = CloningStatusBinding.bind(cloningView);
                                        id = R.id.layoutCloningPass;
                                        View cloningPassView = ViewBindings.findChildViewById(view, id);
                                        if (cloningPassView != null) {
                                            PassStatusBinding cloningPassBinding = PassStatusBinding.bind(cloningPassView);
                                            id = R.id.layoutCreateCharacterFail;
                                            View createCharacterFailView = ViewBindings.findChildViewById(view, id);
                                            if (createCharacterFailView != null) {
                                                CreateCharacterFailBinding createCharacterFailBinding = CreateCharacterFailBinding.bind(createCharacterFailView);
                                                id = R.id.layoutCreateCharacterSuccess;
                                                View createCharacterSuccessView = ViewBindings.findChildViewById(view, id);
                                                if (createCharacterSuccessView != null) {
                                                    CreateCharacterResultBinding createCharacterSuccessBinding = CreateCharacterResultBinding.bind(createCharacterSuccessView);
                                                    id = R.id.layoutCreatingCharacter;
                                                    View creatingCharacterView = ViewBindings.findChildViewById(view, id);
                                                    if (creatingCharacterView != null) {
                                                        CreatingCharacterBinding creatingCharacterBinding = CreatingCharacterBinding.bind(creatingCharacterView);
                                                        id = R.id.layoutNotPass;
                                                        View notPassView = ViewBindings.findChildViewById(view, id);
                                                        if (notPassView != null) {
                                                            // As with the checking panel, a failure inside
                                                            // CloneNotPassBinding.bind propagates out of here
                                                            // with that binding's own message, and id here is
                                                            // left at R.id.layoutNotPass.
                                                            CloneNotPassBinding notPassBinding = CloneNotPassBinding.bind(notPassView);
                                                            id = R.id.layoutWarning;
                                                            View warningView = ViewBindings.findChildViewById(view, id);
                                                            if (warningView != null) {
                                                                WarningViewBinding warningBinding = WarningViewBinding.bind(warningView);
                                                                id = R.id.tvSubTitle;
                                                                // Top-level lookups like this one search the whole
                                                                // tree, including the sub-layouts, and return the
                                                                // first match in child order.
                                                                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                                                                // The last two checks are chained. If tvSubTitle is
                                                                // found but viewBack is not, id was set to
                                                                // R.id.viewBack inside the condition, so the message
                                                                // names viewBack.
                                                                if (textView != null && (viewBackView = ViewBindings.findChildViewById(view, (id = R.id.viewBack))) != null) {
                                                                    CloneResultBinding cloneResultBinding = new CloneResultBinding((ConstraintLayout) view, constraintLayout, frameLayout, frameLayout2, imageView, imageView2, imageView3, checkingBinding, cloningBinding, cloningPassBinding, createCharacterFailBinding, createCharacterSuccessBinding, creatingCharacterBinding, notPassBinding, warningBinding, textView, viewBackView);
                                                                    BlockTracer2.exit(9569);
                                                                    return cloneResultBinding;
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
        // getResourceName turns id into its full resource name for the message, and throws
        // Resources.NotFoundException if the ID is not in the view's resources.
        String resourceName = view.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        BlockTracer2.exit(9569);
        throw nullPointerException;
    }

    @NonNull
    public static CloneResultBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        BlockTracer2.enter(9568);
        // The parent is passed so the root gets layout params suited to it, while attachToParent
        // is false so it is not added during inflation. viewGroup must be non-null whenever
        // attachToParent is true, because addView is called on it.
        View inflate = layoutInflater.inflate(R.layout.dialog_clone_result, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // Binding happens after any addView, so a missing child throws only after the view is
        // already attached.
        CloneResultBinding bind = bind(inflate);
        BlockTracer2.exit(9568);
        return bind;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
