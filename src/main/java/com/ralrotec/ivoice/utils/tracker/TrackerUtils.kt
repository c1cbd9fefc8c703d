/*
 * Loads device identifiers once and caches them, and builds a User-Agent string for tracking.
 * getIdentificationsSafe holds a Mutex while it works. It returns the cached IdResult if there is
 * one. Otherwise it turns an RxJava observable from IdLoader into a suspending call and stores the
 * result in identifications. A failed load is retried once with force=false. A second failure
 * returns an IdResult built from an empty IdentifierSet and MdidInfo. The User-Agent is built
 * lazily, once, from the WebView default UA plus the app version.
 */
package com.ralrotec.ivoice.utils.tracker

import android.os.Build
import android.webkit.WebView
import com.ralrotec.ivoice.utils.CommonUtils
import app.deviceid.IdLoader
import app.deviceid.IdResult
import app.deviceid.IdentifierSet
import app.deviceid.MdidInfo
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import schedulers.SchedulerFactory

object TrackerUtils {

    /**
     * Public and writable from outside. A null value makes the next getIdentificationsSafe call
     * load again. If the waiting coroutine is cancelled, the also block never runs, so the field
     * stays null.
     */
    var identifications: IdResult? = null
    /**
     * Callers queue here, so a caller that waits behind a load finds the value the first caller
     * cached. The kotlinx Mutex is not reentrant, so calling getIdentificationsSafe from inside
     * the lock would suspend forever.
     */
    private val mutex = Mutex()

    /**
     * Renames the private getter so its JVM name does not clash with the public getUserAgent()
     * function below.
     */
    @get:JvmName("lazyUserAgent")
    private val userAgent: String by lazy { buildUserAgent() }

    /**
     * 传给 IdLoader 的配置字符串
     */
    private const val sdkSetting: String = "\n        Eub0diM8kUwmhCbvvmkgjKxxgoKAk0VS37Kuf4hjA58mfV7oXjVzuGkUFKknAivjDTanVxITpVR0jJf/CuRR7nMZbiRQW+UuS7eBExvs/kNsITGMp15OVgHSjV1dZ6+Njy2mthqyWLCbe/GdpNF+ZE3acb8IJWS2NZ8231FKkgVegxrRP5yDaxzlsWjpIJQS8a7KvQG/kAzp9mje3XsnD31q6XGPhn4e2wa+BvimiKIJcFtJt7Xk5Go5pqFoKomzjgX2aeR5YTqS/lXJUH25pFOlwlzSfbKrumcaHZQPYJWP4Xv8AFntDnIJo8XsnpG1pQQAYbTXilR+jaDrWG+afCzuHnYt0mE9YJIe+Al3les0FEEP3/gzRcxmHNXopjEjF5wmya5EQa4Nw9n5IwHddU8nfRQDbWSK7Ex9zOQTjhAag3oGNiVXGHfuHX7yGNzDpiHjWmu8H2LmGrwa9nJboyBUhKgSLHaNgtK1c43FwoGkDSSpfvUGnV1k7MhOke9ancedRxWb48XO8mDG0UJ4oNBaXZOK/XCVFqq8luOIn9su1GCXqB8Ppxjuv8uIfQYULwN8WeMUVHqR2eUwb7lHwkKTZDVkT493v+HFvE5HL4+MT1kV6Nr+y3csrdo532VHh0B6YOB0AQgmmlzyHqGuNQHSjt3d3f1O4KBDgZKChELpq0RQHtV8ea5zsow1LT8ZJlHuW6RUhQ9YvaRxOPbMu+KAkZBRVVcL1gqivuAd0mhD03peEMgPfWg+AMAq3Le9TIQlNb7vQDxlwoZQD5MdSve/8ztzFmMhukgEDJzuep1u9VvlxU+veOCRsA3fOOevsFnGghMtn9po9Nqg8/a1/j/hssJRKW5WoJR0Ke+ngMkHRGl9WfyDcTRPCF3Q2bHo7Lljtk//GE6P5eWav90MTD6bzQxgoTU4v4p3FxRJtydDQtyxCwGvynjRrgAt55bHvBtKZjQY+fcimb7mcXXXT2h87x4qz5fH9rwrE/8mHPl3GjvSiUAxLkGvdLRa47QtqM0bpsh7MKFy9EcxHIwKLRkU89HCWbpq+xOXyzhQUF0/cOxVZCZb6BlmuA/hgp26JHYp6w1X/Ji2WauuLFBsjg4VCQIlICgha9Xi4lv8jIsNqR8YC7YujdV9RP0M5j0GHJsbWHwJiZjJEwORrW1BM2vN9fthnIwJKF1UaqYoYaFqTl5GvZb8ippjZmm7dPLWgJWYACPUxhqpggA4j7O1MV2pyVR4ibjR6OOzvZ9qQ/7Zcv8yzqZRkN6BpIXKzg8OsPFZoYN5WMG2Tjw4+xgTCA37H0eKc2YQ0TRYy0Rr+jc6pw5eIF8RrBq7SNvdhR71Oe2N61nZsS35Kxtw3jn9cFtkBbZMeG7X3IV3AwXqid2yuZscL8203Dr9Bj5rpFh05IC7J2HQ19FeRo/dEo/KPFMsC+Mp8SBU/k+CaD6XVI0/rCfOEX2cfDH1H+yfJvdxI8FQYn3rMUxwUqzfZbwcscEE0QXNI6KuA4kON99JMWZtl9ZpHXkdREOZExe/nrO57XqkBxpL2nInXneb2m6JtvNOUVJzp22Hgci77+TZhzU4RxwQF+Je9E0I48Ck6XAUNGgc0IBvXm0G7nfPb4DnvaRrjiQpGj882XrMSu2w7htnqwDoeMROXPscAR8Y4g66v3jDWRhXRQijCQETfrDvw01ix9EmzB7YRt9BHi2hAg1vCrv7ok9k/rMOH3zxJyA9xohe7PEG9yQAPYQCn/oa+TkQFmMZGgj5k/CLOBmPk4kgnOfue2qU6CuiQnqzJKLjnJSq0XVvmVokbcIRiio+DFanp7wNLYEX2ys187hNkPRNuwHa10HNaLwTr/lp3pRyXmTImy7KDAoXsrUh6Fln2ojz3+kq4Fl7cVO3kWQ7TCymUvK+dqC3suqUMBED7J0R6PCHr/h/M0AcIFpu2grgnz8tW3n0t/Su8853djR07XiFz1g+YWXvH0AdFOC+D1EP9XIkYUVItDoXe1EAguoObWSAXVfUVpWd59Gwey5dHUxGrFtM4UnrFjkkqgAZb13dCiBq9ur/Fv98KpcJr5D7ouJJOVw2yJMFPiSti5sfbeQirTfJd2wI40+bZEl2MRgQXFS+WjkG1S4kJFI2Ugv7E+0dKj8vfInF/n0+IM9F7dECwf+9SjQi375tXdo45FXUdzOfIZDTgEUUbyHtbGWwg6eV9YAMFhWIA08jPZhTDa2Q/k5RUtfB1OrtMozQEe2vn6tDnCJamSmjzYBSTX09MFjOccuVwPcHGRNMrOTJ08ShkfafqRK653qsJniZHNUjAr6azlDEyQcWkGG3qKRIHfcIJK3ApXA7QXDb+bCIJVRary6fpIDCRGRB8QXKuglLlplQ/yR2cSgaAUGaAULoIN5FhAFAMAtyxz0bVdOvOwRzDArOUDtDcsSnzRobErYd2rHX6hdNULC3Qslb4ACuME3BcR04VLTwvPev294qO2wzbBCdHX1sE/OFWd6upk3piGAScNpqU+Kk40GO/xGoxoGPP59b1sxwGwYT8oM4RAxnf7hKXKzUIEqocU/PU+qtRiPI8yoqS4g742vu1hWwACdkYB2nMcEtp+eWEiCcg97ZBbqIsnzAANR9YqreYGAtq2U3HA2SyjsWcqnWTS1Enei7H8hoptcvhyvaiUELnZs=\n    "

    /**
     * 获取设备唯一标识的异步安全方法
     */
    suspend fun getIdResult(): IdResult = getIdentificationsSafe()

    suspend fun getIdentificationsSafe(): IdResult {
        // The lock is held while the coroutine is suspended, so other callers wait until the load
        // succeeds, falls back or fails.
        mutex.withLock {
            return identifications // 如果已经存在则直接返回
                ?: suspendCancellableCoroutine { cont ->
                    var disposable_identifications: Disposable? = null
                    // fetchIdentifications can run twice, but the cancel handler is registered
                    // only once. The handler reads the variable when it fires, so it disposes
                    // whichever subscription is current.
                    var cancelHandlerRegistered = false
                    // 首次失败时以 ignorePeriod=false 重试一次，再失败则返回兜底数据
                    fun fetchIdentifications(force: Boolean, onError: Boolean = false) {
                        // Exceptions thrown while creating or subscribing go to the same retry and
                        // fallback path as errors from the stream.
                        try {
                            // Null on the first attempt. On the retry, this disposes the
                            // subscription that failed.
                            disposable_identifications?.dispose()
                            // The first attempt passes force=true and the retry passes
                            // force=false. The third argument is always false.
                            disposable_identifications = IdLoader.createIdObservable(
                                CommonUtils.getAppContext(),
                                sdkSetting,
                                false,
                                force
                            )
                                .observeOn(SchedulerFactory.backgroundScheduler())
                                .subscribe({
                                    // The isCompleted guard lets only the first result resume the
                                    // coroutine, because resuming twice throws. Later emissions
                                    // are ignored.
                                    if (cont.isCompleted.not()) cont.resumeWith(Result.success(it))
                                }, { err ->
                                    if (!onError) fetchIdentifications(false, true)
                                    else try {
                                        // Trace: the first attempt errors, which calls
                                        // fetchIdentifications(false, true), and that attempt
                                        // errors too, so this branch runs. The fallback counts as
                                        // success, so it is cached, and later calls will not try
                                        // IdLoader again.
                                        if (cont.isCompleted.not()) cont.resumeWith(Result.success(createIdentifications()))
                                    } catch (t: Throwable) {
                                        // Reached only if building the fallback throws. The
                                        // coroutine then fails with the retry attempt's error.
                                        if (cont.isCompleted.not()) cont.resumeWith(Result.failure(err))
                                    }

                                })

                            // The cancel handler is registered after the subscription is assigned,
                            // so cancelling disposes a real subscription.
                            if (!cancelHandlerRegistered) {
                                cont.invokeOnCancellation {
                                    disposable_identifications?.dispose()
                                }
                                cancelHandlerRegistered = true
                            }
                        } catch (t: Throwable) {
                            // A synchronous failure on the first attempt also triggers exactly one
                            // retry.
                            if (!onError) fetchIdentifications(false, true)
                            else try {
                                if (cont.isCompleted.not()) cont.resumeWith(Result.success(createIdentifications()))
                            } catch (innerT: Throwable) {
                                // Fails with the exception from the retry attempt, not with the
                                // one from the fallback.
                                if (cont.isCompleted.not()) cont.resumeWith(Result.failure(t))
                            }
                        }
                    }

                    // Starts the first attempt. Whatever comes back from the retry or fallback
                    // chain resumes the continuation above.
                    fetchIdentifications(true)
                }
                .also { identifications = it }
        }
    }

    /**
     * The first call does the work, including creating a WebView. Because the lazy value is
     * cached, an empty string from the catch is also kept for every later call.
     */
    fun getUserAgent() = userAgent

    /**
     * 创建一个兜底的 IdResult
     */
    private fun createIdentifications(): IdResult {
        // 创建一个空的 IdentifierSet
        val emptyIdentifierSet = IdentifierSet()
        // 创建一个空的 MdidInfo
        val emptyMdidInfo = MdidInfo()
        // 返回一个兜底的 IdResult
        return IdResult(emptyMdidInfo, emptyIdentifierSet)
    }


    /**
     * 构建 User-Agent 字符串
     * 优先使用 WebView 获取系统 UA，然后追加应用名和版本号
     */
    private fun buildUserAgent(): String {
        // Any Exception gives an empty string. Errors that are not Exceptions are not caught.
        return try {
            // 获取 WebView 的默认 User-Agent（系统标准）
            val systemUserAgent = WebView(CommonUtils.getAppContext()).settings.userAgentString

            // 获取应用版本信息
            val packageManager = CommonUtils.getAppContext().packageManager
            // Flags 0 asks for the basic package info only.
            val packageInfo = packageManager.getPackageInfo(CommonUtils.getAppContext().packageName, 0)
            // longVersionCode exists from API 28 (P). Older releases only have the int
            // versionCode, which is widened to Long here.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
            // With versionName "1.2.0" and code 42, the result is "<system UA> acmeapp(1.2.0/42)".
            // A null versionName gives "acmeapp(/42)".
            val versionName = packageInfo.versionName ?: ""

            // 格式: 系统UA acmeapp(version/versionCode)
            "$systemUserAgent acmeapp(${versionName}/${versionCode})"
        } catch (e: Exception) {
            ""
        }
    }
}
