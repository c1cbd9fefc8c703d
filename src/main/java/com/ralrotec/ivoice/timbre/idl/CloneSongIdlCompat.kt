/*
 * Fetches the cover song list by building and configuring a service client, then calling its
 * getCloneSongList suspend function through reflection. The call runs through the invokeSuspend
 * helpers inside the caller's coroutine. parseSongListResponse reads the raw response by getter
 * name and turns each entry into an item with mapSongBean. A client, method or request that cannot
 * be found or built yields CODE_IDL_NOT_PRESENT, and a null response yields code -1.
 */
package com.ralrotec.ivoice.timbre.idl

import fm.lizhi.ralrotec.content.idl.clonesong.service.CloneSongIdlServiceClient
import com.zentezo.quasafen.lthrift.ITClient
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.timbre.views.clonecover.model.CloneCoverSongItem
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * 通过反射调用 `CloneSongIdlServiceClient` 获取翻唱曲库；客户端、方法或请求类缺失时返回 [CODE_IDL_NOT_PRESENT]。
 */
object CloneSongIdlCompat {

    private const val CLIENT_CLASS = "fm.lizhi.ralrotec.content.idl.clonesong.service.CloneSongIdlServiceClient"

    /** 当前依赖中缺少翻唱曲库 IDL 时返回的业务码。 */
    const val CODE_IDL_NOT_PRESENT = -950002

    /**
     * Code 0 means success; every non-zero code comes with an empty songs list.
     */
    data class SongListResult(
        val code: Int,
        val msg: String,
        val songs: List<CloneCoverSongItem>,
    )

    private fun idlMissing(detail: String): SongListResult =
        SongListResult(
            code = CODE_IDL_NOT_PRESENT,
            msg = "翻唱曲库接口未包含于当前 idl-ralrotec（$detail），请升级含 §1.5 的依赖",
            songs = emptyList(),
        )

    /**
     * 在 idl-ralrotec 中存在 `CloneSongIdlServiceClient` 时走反射调用；否则返回 [CODE_IDL_NOT_PRESENT]。
     * 优先使用无请求参数的 `getCloneSongList`，其次使用带请求对象的重载。
     */
    suspend fun getCloneSongList(): SongListResult {
        val clientCls = runCatching { CloneSongIdlServiceClient::class.java }.getOrNull()
            ?: return idlMissing("CloneSongIdlServiceClient")
        val svc = runCatching {
            val client = clientCls.getDeclaredConstructor().newInstance()
            // The value applyConfig returns is the object whose methods are searched; a thrown
            // error or a null result both end in idlMissing.
            IdlRequestConfig.applyConfig(client as ITClient)
        }.getOrNull() ?: return idlMissing("CloneSongIdlServiceClient 实例化失败")
        /**
         * A compiled suspend function takes a Continuation as its last parameter, so one parameter
         * means the overload without a request.
         */
        val noRequestMethod = svc.javaClass.methods.firstOrNull { n ->
            n.name == "getCloneSongList" && n.parameterCount == 1 && Continuation::class.java.isAssignableFrom(n.parameterTypes[0])
        }
        if (noRequestMethod != null) {
            val result = invokeSuspendOneArg(svc, noRequestMethod) ?: return SongListResult(-1, "空响应", emptyList())
            return parseSongListResponse(result)
        }
        val requestMethod = svc.javaClass.methods.firstOrNull { n ->
            n.name == "getCloneSongList" && n.parameterCount == 2 && Continuation::class.java.isAssignableFrom(n.parameterTypes[1])
        } ?: return idlMissing("getCloneSongList")
        val reqClass = requestMethod.parameterTypes[0]
        /**
         * The request class must have a no-arg constructor; the request is sent with its default
         * field values.
         */
        val req = runCatching { reqClass.getDeclaredConstructor().newInstance() }.getOrNull()
            ?: return idlMissing("${reqClass.simpleName} 无参构造失败")
        val response = invokeSuspendTwoArg(svc, requestMethod, req) ?: return SongListResult(-1, "空响应", emptyList())
        return parseSongListResponse(response)
    }

    /**
     * Returns null when getId is absent or not a Number, so parseSongListResponse drops that
     * entry. An Int id 42 becomes 42L, and a name of "  " trims to empty and becomes "歌曲".
     */
    internal fun mapSongBean(item: Any?): CloneCoverSongItem? {
        if (item == null) return null
        val c = item.javaClass
        val id = c.methods.firstOrNull { it.name == "getId" }?.invoke(item) as? Number
            ?: return null
        val title = c.methods.firstOrNull { it.name == "getName" }?.invoke(item) as? String ?: ""
        val lyric = c.methods.firstOrNull { it.name == "getLyricContent" }?.invoke(item) as? String ?: ""
        return CloneCoverSongItem(
            songId = id.toLong(),
            displayName = title.trim().ifEmpty { "歌曲" },
            lyricsText = lyric.trim(),
            false,
        )
    }

    internal fun parseSongListResponse(resp: Any): SongListResult {
        val resC = resp.javaClass
        // A missing getCode, or one returning a non-Int, gives -1, which takes the failure branch
        // below.
        val code = (resC.methods.firstOrNull { it.name == "getCode" }?.invoke(resp) as? Int) ?: -1
        val msg = resC.methods.firstOrNull { it.name == "getMsg" }?.invoke(resp) as? String ?: ""
        if (code != 0) {
            return SongListResult(code, msg, emptyList())
        }
        val dataMethod = resC.methods.firstOrNull { it.name == "getData" }
        // A successful response without data is still reported as success, with no songs.
        val data = dataMethod?.invoke(resp) ?: return SongListResult(code, msg, emptyList())
        val listRaw = data.javaClass.methods.firstOrNull { it.name == "getSongList" }?.invoke(data) as? List<*>
            ?: emptyList<Any?>()
        val songs = listRaw.mapNotNull { mapSongBean(it) }
        return SongListResult(code, msg, songs)
    }

    /** 以当前续体作为最后一个参数反射调用挂起函数。 */
    private suspend fun invokeSuspendOneArg(svc: Any, m: Method): Any? {
        // Errors from invoke, including exceptions the target throws, resume the caller as
        // failures, so getCloneSongList can throw.
        return suspendCoroutineUninterceptedOrReturn { cont ->
            try {
                val r = m.invoke(svc, cont)
                // When the callee finishes without suspending, its value is delivered here at
                // once.
                if (r !== kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) {
                    cont.resumeWith(Result.success(r))
                }
            } catch (t: Throwable) {
                cont.resumeWith(Result.failure(t))
            }
            // COROUTINE_SUSPENDED is returned in every case; the result reaches the caller only
            // through resumeWith, either above or later from the callee.
            kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        }
    }

    /**
     * Same bridge as invokeSuspendOneArg, with the request passed before the continuation.
     */
    private suspend fun invokeSuspendTwoArg(svc: Any, m: Method, request: Any): Any? {
        return suspendCoroutineUninterceptedOrReturn { cont ->
            try {
                val r = m.invoke(svc, request, cont)
                if (r !== kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) {
                    cont.resumeWith(Result.success(r))
                }
            } catch (t: Throwable) {
                cont.resumeWith(Result.failure(t))
            }
            kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        }
    }
}
