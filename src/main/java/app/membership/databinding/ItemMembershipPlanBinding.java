/*
 * Binds one item_membership_plan row. inflate builds the row and passes it to bind, which finds
 * the row's seven child views and hands them to the private constructor to keep in final fields. A
 * missing id stops bind with a NullPointerException naming that id's resource.
 */
package app.membership.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotec.ivoice.membership.R;

/**
 * Holds the views of item_membership_plan, each looked up once in bind.
 */
public final class ItemMembershipPlanBinding {
    public final LinearLayout rootView;
    public final TextView tvPlanBadge;
    public final ImageView ivRecommendBadge;
    public final TextView tvPlanTitle;
    public final TextView tvPlanCurrency;
    public final TextView tvPlanPrice;
    public final TextView tvPlanOriginalPrice;
    public final View viewPlanDivider;

    private ItemMembershipPlanBinding(LinearLayout rootView, TextView tvPlanBadge, ImageView ivRecommendBadge,
            TextView tvPlanTitle, TextView tvPlanCurrency, TextView tvPlanPrice, TextView tvPlanOriginalPrice,
            View viewPlanDivider) {
        this.rootView = rootView;
        this.tvPlanBadge = tvPlanBadge;
        this.ivRecommendBadge = ivRecommendBadge;
        this.tvPlanTitle = tvPlanTitle;
        this.tvPlanCurrency = tvPlanCurrency;
        this.tvPlanPrice = tvPlanPrice;
        this.tvPlanOriginalPrice = tvPlanOriginalPrice;
        this.viewPlanDivider = viewPlanDivider;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemMembershipPlanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the row itself, which bind needs as its LinearLayout root.
        // The row is added to parent only afterwards, and only when attachToParent is true; in
        // that case a null parent throws at addView.
        View root = inflater.inflate(R.layout.item_membership_plan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemMembershipPlanBinding bind(View rootView) {
        // The root is cast to LinearLayout, so a root of another type throws ClassCastException.
        // The children are found in argument order before the constructor runs, so with two ids
        // missing the message names the earlier one in this list.
        return new ItemMembershipPlanBinding((LinearLayout) rootView,
                (TextView) find(rootView, R.id.tv_plan_badge),
                (ImageView) find(rootView, R.id.iv_recommend_badge),
                (TextView) find(rootView, R.id.tv_plan_title),
                (TextView) find(rootView, R.id.tv_plan_currency),
                (TextView) find(rootView, R.id.tv_plan_price),
                (TextView) find(rootView, R.id.tv_plan_original_price),
                find(rootView, R.id.view_plan_divider));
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
