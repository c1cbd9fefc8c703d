/*
 * Creates a new material service client on every call by reflective no-argument instantiation,
 * then passes it through applyConfig before returning it.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.ralrotec.ivoice.sdk.network.applyConfig
import fm.lizhi.ralrotec.content.idl.material.service.MaterialIdlServiceClient

private fun CloneTimbreTextViewModel.getMaterialIdlService(): MaterialIdlServiceClient = MaterialIdlServiceClient::class.java.newInstance().applyConfig()
