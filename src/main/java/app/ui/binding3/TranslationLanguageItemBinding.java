/*
 * Inflates or binds a list item whose LinearLayout root holds an ImageView found under ivLoading
 * and a MediumTextView found under tvLanguage, exposed as public final fields. inflate creates the
 * tree detached, adds it to parent when asked and passes the item root to bind. bind resolves
 * ivLoading, then tvLanguage, and throws a NullPointerException that names the first missing id.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;

public final class TranslationLanguageItemBinding {
    public final LinearLayout rootView;

    public final ImageView loadingIcon;

    public final MediumTextView languageText;

    public TranslationLanguageItemBinding(LinearLayout rootView,
            ImageView loadingIcon, MediumTextView languageText) {
        this.rootView = rootView;
        this.loadingIcon = loadingIcon;
        this.languageText = languageText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null or addView throws. When it is false a
     * null parent is accepted, and no parent is consulted for layout params.
     */
    public static TranslationLanguageItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13042);
        View root = inflater.inflate(R.layout.item_translation_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        TranslationLanguageItemBinding binding = bind(root);
        BlockTracer2.exit(13042);
        return binding;
    }

    public static TranslationLanguageItemBinding bind(View rootView) {
        BlockTracer2.enter(13043);
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.ivLoading;
            ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
            if (loadingIcon == null) {
                break missingId;
            }

            id = R.id.tvLanguage;
            MediumTextView languageText = ViewBindings.findChildViewById(rootView, id);
            if (languageText == null) {
                break missingId;
            }

            TranslationLanguageItemBinding bind = new TranslationLanguageItemBinding((LinearLayout) rootView,
                    loadingIcon, languageText);
            BlockTracer2.exit(13043);
            return bind;
        }
        // If ivLoading is missing, tvLanguage is never checked, so the message names ivLoading
        // even when both are absent.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13043);
        throw nullPointerException;
    }
}
