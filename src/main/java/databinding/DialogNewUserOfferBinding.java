/*
 * Binds the new-user offer dialog: the content frame, the close and offer images, two PAG
 * animation views and three text views. Here the private constructor itself looks up each view
 * through a generic find, so bind only casts the root and calls the constructor. The first missing
 * id throws a NullPointerException with its resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotec.ivoice.membership.R;

import org.libpag.PAGView;

/**
 * Holds the views of dialog_new_user_offer: the offer card with its two animations, the product
 * name, prices and description, the offer button and the close button.
 */
public final class DialogNewUserOfferBinding {
    public final FrameLayout rootView;
    public final FrameLayout flContent;
    public final ImageView ivClose;
    public final ImageView ivOfferButton;
    public final PAGView pagPrice;
    public final PAGView pagRocket;
    public final TextView tvDesc;
    public final TextView tvOriginalPrice;
    public final TextView tvProductName;

    /**
     * Each find result is cast to the field's type at the assignment. A view of the wrong class
     * therefore throws ClassCastException here rather than inside find.
     */
    private DialogNewUserOfferBinding(FrameLayout rootView) {
        this.rootView = rootView;
        flContent = find(rootView, R.id.fl_content);
        ivClose = find(rootView, R.id.iv_close);
        ivOfferButton = find(rootView, R.id.iv_offer_button);
        pagPrice = find(rootView, R.id.pag_price);
        pagRocket = find(rootView, R.id.pag_rocket);
        tvDesc = find(rootView, R.id.tv_desc);
        tvOriginalPrice = find(rootView, R.id.tv_original_price);
        tvProductName = find(rootView, R.id.tv_product_name);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static DialogNewUserOfferBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_new_user_offer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogNewUserOfferBinding bind(View rootView) {
        return new DialogNewUserOfferBinding((FrameLayout) rootView);
    }

    /**
     * The unchecked cast is erased at runtime; T is inferred from the field being assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
