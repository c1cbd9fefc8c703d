/*
 * Feeds a ViewPager2 two message lists, notification then system. Each page position indexes the
 * fixed tabs list, which supplies both the MessageListFragment type key and the tab title, so
 * getItemCount, createFragment and getTabTitle stay aligned.
 */
package com.ralrotec.ivoice.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ralrotec.ivoice.R
import app.common.ResourceUtils

/**
 * 消息页TabAdapter
 */
class MessageTabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Titles are resolved once, when the adapter is built.
     */
    private val tabs = listOf(
        TabSpec(ResourceUtils.getString4(R.string.tab_message_notification), "notification"),
        TabSpec(ResourceUtils.getString4(R.string.tab_message_system), "system")
    )

    override fun createFragment(position: Int): Fragment {
        return MessageListFragment.newInstance(tabs[position].messageType)
    }

    override fun getItemCount(): Int = tabs.size

    /**
     * 获取tab标题
     */
    fun getTabTitle(position: Int): String = tabs[position].title

    private data class TabSpec(val title: String, val messageType: String)
}
