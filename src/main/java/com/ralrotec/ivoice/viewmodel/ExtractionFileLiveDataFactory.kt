package com.ralrotec.ivoice.viewmodel

import androidx.lifecycle.w_2

private object ExtractionFileLiveDataFactory : () -> w_2 {

    override fun invoke(): w_2 {
        // Each call returns a new instance; nothing is cached or shared.
        return w_2()
    }
}
