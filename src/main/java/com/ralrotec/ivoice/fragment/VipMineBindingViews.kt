/*
 * Exposes views of the Mine tab layout as extension properties on its binding. Each property names
 * one R.id and resolves it through view, which searches from the root scroll view on every read.
 * No result is cached, so callers that read a property often may want to keep the view they get.
 * The declared type of each property is the type that view is asked to return.
 */
package com.ralrotec.ivoice.fragment

import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import app.ui.binding.VipMineBinding
import com.ralrotec.ivoice.R

/** vip_mine, the Mine tab: its root, and the views it holds besides the binding's own fields. */
val VipMineBinding.root: ScrollView get() = rootScrollView

/**
 * T is inferred from the property's declared type. findViewById walks the hierarchy under
 * rootScrollView on each call, so the cost is paid every time a property is read.
 */
private fun <T : View> VipMineBinding.view(id: Int): T = rootScrollView.findViewById(id)

val VipMineBinding.profileAvatarContainer: View get() = view(R.id.profile_avatar_container)

val VipMineBinding.tvMineUserName: TextView get() = view(R.id.tv_mine_user_name)

val VipMineBinding.layoutProfileStatusClickable: View get() = view(R.id.layout_profile_status_clickable)

val VipMineBinding.layoutProfileStatusIncomplete: View get() = view(R.id.layout_profile_status_incomplete)

val VipMineBinding.layoutProfileStatusComplete: View get() = view(R.id.layout_profile_status_complete)

val VipMineBinding.layoutProfileConstellation: View get() = view(R.id.layout_profile_constellation)

val VipMineBinding.tvProfileMbti: TextView get() = view(R.id.tv_profile_mbti)

val VipMineBinding.ivProfileEdit: ImageView get() = view(R.id.iv_profile_edit)

val VipMineBinding.tvPointsBalance: TextView get() = view(R.id.tv_points_balance)

val VipMineBinding.layoutPointsDetail: View get() = view(R.id.layout_points_detail)

val VipMineBinding.btnPointsRecharge: View get() = view(R.id.btn_points_recharge)

val VipMineBinding.llFreeTimeLength: View get() = view(R.id.ll_free_time_length)

val VipMineBinding.llMessageCenter: View get() = view(R.id.ll_message_center)

val VipMineBinding.tvMessageUnreadCount: TextView get() = view(R.id.tv_message_unread_count)

val VipMineBinding.llRedeemRole: View get() = view(R.id.ll_redeem_role)

val VipMineBinding.llFeedback: View get() = view(R.id.ll_feedback)

val VipMineBinding.layoutSettingsEntry: View get() = view(R.id.layout_settings_entry)
