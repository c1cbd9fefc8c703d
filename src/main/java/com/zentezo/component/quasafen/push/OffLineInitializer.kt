/*
 * Receives offline push messages through the app's message interceptor chain and hands them to the
 * push observers of the matching QuasaFen instance. create registers the class as an interceptor
 * once, and only in the main process. invoke accepts only the "ROME_PUSH" channel and parses the
 * nested JSON into PushData. It then either notifies observers directly or caches the message when
 * invokeOutsideFlag is false. Parsing and delivery run under one lock, and any exception is
 * reported and logged rather than thrown.
 */
package com.zentezo.component.quasafen.push

import android.content.Context
import android.util.Base64
import androidx.annotation.Keep
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.base.isMainProcess
import com.zentezo.component.quasafen.push.model.PushData
import com.zentezo.component.quasafen.push.stub.PushObserverStubHandler
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import initializer.PreInitializer
import app.intercept.Interceptors as MessageInterceptors
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import quasafen.report.QuasaFenLogger
import quasafen.report.StatsReporter

@Keep
class OffLineInitializer : PreInitializer<Unit>,
    Function2<String?, String, Boolean?> {

    override fun create(context: Context) {
        BlockTracer2.enter(21311)
        // The flag lives in the companion, so several OffLineInitializer objects still add at most
        // one interceptor; outside the main process the flag stays false.
        if (context.isMainProcess() && isRegisterListener.compareAndSet(false, true)) {
            QuasaFenLogger.logInfo("PUSH:QuasaFenPush", "OffLineInitializer create")
            MessageInterceptors.addInterceptor(this@OffLineInitializer)
        }
        BlockTracer2.exit(21311)
    }

    override fun invoke(channelType: String?, msg: String): Boolean? {
        BlockTracer2.enter(21312)
        // Any other channel, null included, gets false; ROME_PUSH gets true even when parsing
        // fails.
        if ("ROME_PUSH" != channelType) {
            BlockTracer2.exit(21312)
            return false
        }

        // The lock is a string literal, which the JVM interns, so every call here serializes on
        // the same object.
        synchronized("PUSH:QuasaFenPush") {
            try {
                val jsonObject = JSONObject(msg)
                val appId = jsonObject.getString("appId")

                val pushData = parsePushData(jsonObject)
                val hostApp = QuasaFenInstance.getOrCreate(appId)
                val push = hostApp.getPush()
                val pushObserverHandler = push.getPushObserverHandler()
                // When the flag is false the message waits in PushObserverStubHandler's cache
                // instead of being delivered now.
                if (pushObserverHandler.invokeOutsideFlag().get()) {
                    QuasaFenLogger.logInfo(
                        "PUSH:QuasaFenPush",
                        "receive offline push($appId), data=$pushData"
                    )
                    pushObserverHandler.observers().forEach {
                        it.onPush(appId, pushData)
                    }
                } else {
                    QuasaFenLogger.logInfo(
                        "PUSH:QuasaFenPush",
                        "receive offline push($appId),addOfflinePushMsgToCache, data=$pushData"
                    )
                    PushObserverStubHandler.addOfflinePushMsgToCache(appId, pushData)
                }
            } catch (e: Exception) {
                StatsReporter.reportSdkError(
                    "push",
                    "OffLineMsgParse",
                    e.message ?: ""
                )
                QuasaFenLogger.logErrorWithCause(
                    "PUSH:QuasaFenPush",
                    "OfflinePushMsgInterceptor error",
                    e
                )
            }
        }
        BlockTracer2.exit(21312)
        return true
    }

    companion object {

        private val isRegisterListener = AtomicBoolean(
            false
        )

        // The payload field is skipped here and decoded from Base64 separately
        private var pushGson: Gson = GsonBuilder()
            .setExclusionStrategies(
                object : ExclusionStrategy {
                    // The exclusion skips a field named payload in every class this Gson maps, not
                    // only in TranDate.
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        BlockTracer2.enter(21223)
                        val equals = f.name == "payload"
                        BlockTracer2.exit(21223)
                        return equals
                    }

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                        return false
                    }
                }
            )
            .create()

        /**
         * Expects an outer object with appId, groupId and action, where action is a JSON string
         * whose "_rome_push_data_" is itself a JSON string holding a Base64 "payload" and the
         * TranDate fields; any missing key throws JSONException to invoke.
         */
        private fun parsePushData(
            json: JSONObject
        ): PushData {
            BlockTracer2.enter(21261)
            val action = json.getString("action")
            val extra = JSONObject(action)
            val message = extra.getString("_rome_push_data_")
            val jsonObject = JSONObject(
                message
            )
            val payload = jsonObject.getString("payload")
            val groupId = json.getString("groupId")
            val tranDate = pushGson.fromJson(
                jsonObject.toString(),
                PushData.TranDate::class.java
            )
            // Base64.decode throws IllegalArgumentException on bad input, which invoke catches;
            // "AQI=" becomes the two bytes 1 and 2.
            tranDate.payload = (
                Base64.decode(
                    payload,
                    Base64.NO_WRAP
                )
            )
            // msgId comes from the outer groupId and overrides any msgId that Gson read from the
            // inner object.
            tranDate.msgId = groupId
            val pushData = PushData()
            pushData.data = (
                tranDate
            )
            pushData.type = "offLinePush"
            BlockTracer2.exit(21261)
            return pushData
        }
    }

}
