/*
 * Wraps a GenerateWordsActivity as a no-argument function returning its contentResult builder on
 * each call.
 */
package com.ralrotec.ivoice.works.views.activity

internal class GenerateWordsActivitySynthesizeVoice1(private val receiver: GenerateWordsActivity) : Function0<StringBuilder> {
    override fun invoke(): StringBuilder = receiver.contentResult
}
