package com.zentezo.component.quasafen.base.initializer

import quasafen.report.QuasaFenLogger

/**
 * The info log under the names the initializers pass: the module id is the tag.
 */
internal fun QuasaFenLogger.logInfo(moduleId: String, message: String) = logInfo(moduleId, message)
