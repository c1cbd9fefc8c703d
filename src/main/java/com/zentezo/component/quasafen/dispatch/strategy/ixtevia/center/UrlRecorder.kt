/*
 * Persists URL lists per module in MMKV as JSON and reads them back. Each entry is keyed by app
 * identity, module name and the current environment, so a list saved under one environment is not
 * read under another.
 */
package com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center

import android.content.Context
import app.ixtevia.UrlListProvider
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.quasafen.base.QuasaFenIdentity
import com.zentezo.component.quasafen.base.getMmkv
import app.util2.gson
import app.util2.toJson
import app.common.Logger2

class UrlRecorder(private val context: Context, private val quasaFenIdentity: QuasaFenIdentity) : UrlListProvider {

    override fun save(urlRes: Map<UrlCenter.Module, List<UrlCenter.UrlRes>>) {
        val edit = getMmkv().edit()
        urlRes.keys.forEach {
            val data = urlRes[it]
            val key = buildKey(quasaFenIdentity, it, Environments.getEnv(context))
            edit.putString(key, data.toJson())
        }
        // A single apply after the loop commits all modules together; modules absent from the map
        // keep their stored lists.
        edit.apply()
    }

    override fun load(module: UrlCenter.Module): MutableList<UrlCenter.UrlRes>? {
        val key = buildKey(quasaFenIdentity, module, Environments.getEnv(context))
        val res = getMmkv().getString(key, null)
        return res?.let {
            try {
                // Gson builds a mutable list for the List type. Malformed JSON is logged and
                // yields null, the same result as a missing key.
                gson.fromJson<MutableList<UrlCenter.UrlRes>>(it, object : TypeToken<List<UrlCenter.UrlRes>>() {}.type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("Gson.fromJsonOrNull", "fail to parse json", e)
                null
            }
        }
    }

    private fun buildKey(identity: QuasaFenIdentity, module: UrlCenter.Module, currentEnv: String?): String {
        // A null environment is written as the text null; for example, appId 7, hostApp h and
        // module name A give dispatch_7_h_A_null.
        return "dispatch_${identity.appId}_${identity.hostApp}_${module.name}_$currentEnv"
    }
}
