/*
 * Initializes the PDF resource loader with the application context once, using the shared enabled
 * flag so later calls skip the setup.
 */
package com.ralrotec.ivoice.viewmodel

import app.common.AppContextHolder
import pdfinit.PdfResourceLoader

@Suppress(
    "UnusedImport",
    "UNUSED_PARAMETER",
    "VARIABLE_WITH_REDUNDANT_INITIALIZER",
    "UNUSED_VALUE",
    "IFEQ_CAN_BE_REPLACED_BY_WHEN",
)
private suspend fun loadPdfDocument2Body() {
	    if (!ViewModelState.enabled) {
        ViewModelState.enabled = true
        PdfResourceLoader.init(AppContextHolder.getAppContext())
    }
	}
