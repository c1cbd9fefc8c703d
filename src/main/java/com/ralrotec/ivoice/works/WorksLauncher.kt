/*
 * Gives callers one entry point that opens a new GenerateWordsActivity from any Context.
 */
package com.ralrotec.ivoice.works

import android.content.Context
import com.ralrotec.ivoice.works.views.activity.GenerateWordsActivity

object WorksLauncher {
    fun startGenerateWords(context: Context) {
        GenerateWordsActivity.startNew(context)
    }
}
