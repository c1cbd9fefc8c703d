/*
 * Looks up the part's twenty views once, in the private constructor that bind calls, and keeps
 * them in final fields next to the root it was given. Each lookup goes through ViewFinder.findView
 * on that root, and the first id that yields null stops the binding with a NullPointerException
 * carrying the id's resource name. It never inflates anything: the caller passes a view that is
 * already inflated, and getRoot hands back that same view.
 */
package app.membership.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrotec.ivoice.membership.R;
import views.ViewFinder;

/**
 * Binding for the points-insufficient part of R.layout.dialog_points_purchase_bottom_sheet. It
 * binds views inside the same root as OpenMembershipBinding; the two parts are switched by
 * visibility.
 */
public final class InsufficientActionBinding {
    /**
     * The view that bind was given; getRoot returns it unchanged, and layoutPointsInsufficient is
     * a different view looked up beneath it.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final ImageView ivInsufficientActionText;

    @NonNull
    public final ImageView ivInsufficientAvailableIcon;

    @NonNull
    public final ImageView ivInsufficientClose;

    @NonNull
    public final ImageView ivInsufficientConsumeIcon;

    @NonNull
    public final ImageView ivInsufficientCrown;

    @NonNull
    public final ImageView ivInsufficientTitle;

    @NonNull
    public final ImageView ivInsufficientTopBg;

    @NonNull
    public final View layoutInsufficientActionButton;

    @NonNull
    public final View layoutInsufficientRewardCard;

    @NonNull
    public final View layoutPointsInsufficient;

    @NonNull
    public final TextView tvInsufficientActionPrice;

    @NonNull
    public final TextView tvInsufficientActionText;

    @NonNull
    public final TextView tvInsufficientAvailableValue;

    @NonNull
    public final TextView tvInsufficientConsumeValue;

    @NonNull
    public final TextView tvInsufficientDesc;

    @NonNull
    public final TextView tvInsufficientFooter;

    @NonNull
    public final TextView tvInsufficientRewardDesc;

    @NonNull
    public final TextView tvInsufficientRewardTitle;

    @NonNull
    public final TextView tvInsufficientRewardValue;

    @NonNull
    public final View viewInsufficientCardDivider;

    /**
     * Lookups run in the order written, so when several ids are absent the exception names the
     * first of them below. A throw here discards the whole object, so no caller ever holds a
     * half-bound instance.
     */
    private InsufficientActionBinding(@NonNull View rootView) {
        this.rootView = rootView;
        ivInsufficientActionText = find(rootView, R.id.iv_insufficient_action_text);
        ivInsufficientAvailableIcon = find(rootView, R.id.iv_insufficient_available_icon);
        ivInsufficientClose = find(rootView, R.id.iv_insufficient_close);
        ivInsufficientConsumeIcon = find(rootView, R.id.iv_insufficient_consume_icon);
        ivInsufficientCrown = find(rootView, R.id.iv_insufficient_crown);
        ivInsufficientTitle = find(rootView, R.id.iv_insufficient_title);
        ivInsufficientTopBg = find(rootView, R.id.iv_insufficient_top_bg);
        layoutInsufficientActionButton = find(rootView, R.id.layout_insufficient_action_button);
        layoutInsufficientRewardCard = find(rootView, R.id.layout_insufficient_reward_card);
        layoutPointsInsufficient = find(rootView, R.id.layout_points_insufficient);
        tvInsufficientActionPrice = find(rootView, R.id.tv_insufficient_action_price);
        tvInsufficientActionText = find(rootView, R.id.tv_insufficient_action_text);
        tvInsufficientAvailableValue = find(rootView, R.id.tv_insufficient_available_value);
        tvInsufficientConsumeValue = find(rootView, R.id.tv_insufficient_consume_value);
        tvInsufficientDesc = find(rootView, R.id.tv_insufficient_desc);
        tvInsufficientFooter = find(rootView, R.id.tv_insufficient_footer);
        tvInsufficientRewardDesc = find(rootView, R.id.tv_insufficient_reward_desc);
        tvInsufficientRewardTitle = find(rootView, R.id.tv_insufficient_reward_title);
        tvInsufficientRewardValue = find(rootView, R.id.tv_insufficient_reward_value);
        viewInsufficientCardDivider = find(rootView, R.id.view_insufficient_card_divider);
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Binds every view of the part, or throws naming the first one that is missing. */
    @NonNull
    public static InsufficientActionBinding bind(@NonNull View rootView) {
        return new InsufficientActionBinding(rootView);
    }

    /**
     * T is inferred from the field each result is assigned to. Under erasure the cast to that type
     * is checked at the assignment, so a view of another class fails in the constructor with
     * ClassCastException rather than here.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = ViewFinder.findView(rootView, id);
        if (view == null) {
            // getResourceName gives the full package:type/entry name; for an id with no resource
            // it throws Resources.NotFoundException instead of building this message.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}
