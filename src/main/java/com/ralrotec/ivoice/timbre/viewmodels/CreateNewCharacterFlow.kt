/*
 * Builds a cold flow that, when collected, sends a character-creation request from the local
 * recording data and the upload id, then emits exactly one Result holding the response or any
 * thrown exception. A non-zero code is reported through the view model's error hook, while a zero
 * code updates character state on the main dispatcher before the response is emitted.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterRequest
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterResponse
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import app.common.ResourceUtils as ResUtil

internal fun createNewCharacterFlow(
  model: CloneCreateCharacterViewModel,
  localData: CreateCharacterLocalResult,
  uploadTask: UploadTask
): Flow<Result<ITResponse<CreateCharacterResponse>>> =
  flow {
    emit(
      runCatching {
        val userClient =
          CloneCreateCharacterViewModel.forwardGetUserClient(
            model
          )

        // A missing read-text id is sent as 0.
        val readTextId = localData.readTextId ?: 0L

        val createCharacterRequest =
          CreateCharacterRequest(
            localData.audioEncoding,
            readTextId,
            uploadTask.uploadId(),
            localData.source
          )

        val data =
          userClient.createCharacter(createCharacterRequest)

        // Negative codes show a generic network-error string; positive codes show the server
        // message, or a fixed fallback text when that message is empty.
        if (data.code != 0) {
          val errorMsg =
            if (data.code < 0) {
              ResUtil.getString(
                R.string.text_network_error_tip
              )
            } else {
              data.msg.ifEmpty { "克隆合成失败" }
            }

          CloneCreateCharacterViewModel.forwardShowError(model, errorMsg)
        } else {
          withContext(Dispatchers.Main) {
            updateCharacterFromResponse(data, model)
          }
        }

        // Error codes still come back as a successful Result, so only thrown exceptions become
        // failures.
        data
      }
    )
  }
