/*
 * Lets ViewModelProvider build a MessageCenterViewModel that carries a given messageType.
 */
package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * ViewModel 工厂：注入 messageType 不可空
 */
class MessageTypeFactory(private val messageType: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns MessageCenterViewModel whatever class modelClass asks for.
        return MessageCenterViewModel(messageType) as T
    }
}
