/*
 * Gives typed access to the views of the pay channel sheet: a title, a price, two channel rows
 * that each hold a name and a selected mark, and a confirm button. inflate never lets the inflater
 * attach the view. It adds the root to the parent itself only when asked, then hands the root to
 * bind. bind's private constructor looks up every child through find, so a layout missing any of
 * these ids fails when it is bound, not when a field is first used.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotec.ivoice.membership.R;

/**
 * Holds the views of dialog_payment_bottom_sheet (the pay channel sheet), each looked up once in
 * bind.
 */
public final class DialogPaymentBottomSheetBinding {
    public final LinearLayout rootView;

    public final TextView paymentTitle;

    public final TextView paymentPrice;

    public final LinearLayout alipayLayout;

    public final TextView alipayName;

    public final ImageView alipaySelected;

    public final LinearLayout wechatLayout;

    public final TextView wechatName;

    public final ImageView wechatSelected;

    public final TextView confirmPaymentButton;

    /**
     * The first id that find cannot locate stops construction. A binding that exists therefore
     * always has all nine child views set.
     */
    private DialogPaymentBottomSheetBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.paymentTitle = (TextView) find(rootView, R.id.paymentTitle);
        this.paymentPrice = (TextView) find(rootView, R.id.paymentPrice);
        this.alipayLayout = (LinearLayout) find(rootView, R.id.alipayLayout);
        this.alipayName = (TextView) find(rootView, R.id.alipayName);
        this.alipaySelected = (ImageView) find(rootView, R.id.alipaySelected);
        this.wechatLayout = (LinearLayout) find(rootView, R.id.wechatLayout);
        this.wechatName = (TextView) find(rootView, R.id.wechatName);
        this.wechatSelected = (ImageView) find(rootView, R.id.wechatSelected);
        this.confirmPaymentButton = (TextView) find(rootView, R.id.confirmPaymentButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passing attachToParent as true needs a non-null parent, because the root is added with
     * addView after inflation.
     */
    public static DialogPaymentBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_payment_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root that is not a LinearLayout fails here with a ClassCastException before any child is
     * looked up.
     */
    public static DialogPaymentBottomSheetBinding bind(View rootView) {
        return new DialogPaymentBottomSheetBinding((LinearLayout) rootView);
    }

    /** Throws with the id's name when the layout lacks the view. */
    private static View find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
