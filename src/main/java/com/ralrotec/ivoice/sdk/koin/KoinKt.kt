/*
 * Holds the shared Koin module, currently empty, which CommonKoin.init always loads ahead of app
 * modules.
 */
package com.ralrotec.ivoice.sdk.koin

import org.koin.dsl.module

val commonModule = module {
}
