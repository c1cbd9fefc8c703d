/*
 * Checks at boot that the app is signed with one expected certificate, and ends the process if it
 * is not. bootRun hashes every signing certificate with SHA1, formats each hash as colon-separated
 * hex, and looks for the expected fingerprint among them. On a match it marks a boot step complete
 * through BootTaskMapper. On a mismatch it starts a single 8-second ExitCountdownTimer, which
 * feeds countdownData each second and kills the process when it finishes. The companion shares the
 * result, the countdown data and the timer, so ExitDialog only shows numbers after a failed
 * bootRun has started that timer.
 */
package com.ralrotec.ivoice.boot.task

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Process
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import app.common.AppContextHolder
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.dorvinia.cylavik.lzlogan.Logz
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class BootSigningValidateTask : BootTask("BootSigningValidateTask", "BOOT_START") {

    override suspend fun bootRun() {
        BlockTracer2.enter(10711)
        val context = AppContextHolder.getContext()
        val packageName = AppContextHolder.getPackageName()
        val signatureHashes: ArrayList<String> = ArrayList()
        // The expected fingerprint is in the same colon-separated form that computeSignatureHashes
        // builds, and both sides are lowercased before comparing, so the case of the hex digits
        // does not matter.
        val strNow = "b3:9c:9a:1e:7b:da:f1:4b:54:fd:3d:ae:a5:76:08:14:b2:11:68:b5"
        val strHashes = computeSignatureHashes(context, "SHA1", packageName)
        signatureHashes.addAll(strHashes)
        // One matching hash is enough. An empty list, from no signatures or a read failure, gives
        // false.
        validated = signatureHashes.map { it.lowercase() }.contains(strNow.lowercase())
        Logz.tag("BootSigningValidateTask").i("validated=$validated ${signatureHashes}")
        if (!validated) {
            // Kill the process after a countdown when the signature does not match
            if (exitTimer == null) {
                // exitTimer lives in the companion, so a later failing run leaves the running
                // countdown alone instead of starting a second one.
                exitTimer = ExitCountdownTimer(8_000L).also {
                    it.start()
                }
            }
        } else {
            // Runs only on success. If get() returns null, no step is completed.
            BootTaskMapper.get()?.complete("BOOT_SIGNING_VALIDATE")
        }
        BlockTracer2.exit(10711)
    }

    fun getPackageSignatures(context: Context, packageName: String): Array<Signature?>? {
        BlockTracer2.enter(10713)
        var packageSignatures: Array<Signature?>? = null

        try {
            val packageManager = context.packageManager
            // On API 28 and up, a multi-signer APK yields its current signers. Otherwise the
            // signing certificate history is used, which can include rotated past certificates, so
            // their hashes also count as matches.
            packageSignatures = if (Build.VERSION.SDK_INT >= 28) {
                val info =
                    packageManager.getPackageInfo(
                        packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES
                    )
                if (info == null) {
                    BlockTracer2.exit(10713)
                    return null
                }

                val signingInfo = info.signingInfo
                if (signingInfo.hasMultipleSigners()) {
                    signingInfo.apkContentsSigners
                } else {
                    signingInfo.signingCertificateHistory
                }
            } else {
                @Suppress("DEPRECATION")
                val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                if (info == null) {
                    BlockTracer2.exit(10713)
                    return null
                }

                @Suppress("DEPRECATION")
                info.signatures
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // When the package is not found, packageSignatures stays null and null is returned.
            e.printStackTrace()
        }
        BlockTracer2.exit(10713)
        return packageSignatures
    }

    fun computeSignatureHashes(
        context: Context,
        algorithm: String,
        packageName: String
    ): ArrayList<String> {
        BlockTracer2.enter(10712)
        val signatureHashes = ArrayList<String>()
        try {
            val signatureArray = getPackageSignatures(context, packageName)
            signatureArray?.forEach { signature ->
                signature?.let {
                    // Hash
                    val messageDigest = MessageDigest.getInstance(algorithm)
                    messageDigest.update(it.toByteArray())
                    val digest = messageDigest.digest()

                    // Make a pretty-print out of it
                    val pretty = StringBuilder()
                    digest.indices.forEach { i ->
                        if (i != 0) pretty.append(":")
                        // Masking keeps negative bytes from sign-extending. For example, byte -1
                        // becomes 255, giving "ff", and byte 10 gives "a", which is padded to
                        // "0a".
                        var b = digest[i].toInt() and 0xFF
                        var hex = Integer.toHexString(b)
                        if (hex.length > 2) hex = hex.substring(hex.length - 2)
                        if (hex.length == 1) pretty.append("0")
                        pretty.append(hex)
                    }
                    // A 20-byte SHA1 digest gives 20 hex pairs joined by 19 colons, 59 characters
                    // in all.
                    signatureHashes.add(pretty.toString())
                }

            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("BootSigningValidateTask", e.toString())
        } catch (e: NoSuchAlgorithmException) {
            Log.e("BootSigningValidateTask", e.toString())
        } catch (e: Exception) {
            // Any other failure is only logged, and the caller gets whatever hashes were added
            // before it.
            Log.e("BootSigningValidateTask", e.toString())
        }
        BlockTracer2.exit(10712)
        return signatureHashes
    }

    companion object {

        fun getCountdownData(): MutableLiveData<Int> {
            BlockTracer2.enter(10716)
            val data = countdownData
            BlockTracer2.exit(10716)
            return data
        }

        fun isValidated(): Boolean {
            BlockTracer2.enter(10714)
            val validated = this.validated
            BlockTracer2.exit(10714)
            return validated
        }

        /**
         * Stays false until bootRun sets it, so isValidated also reports false before the check
         * has run.
         */
        private var validated: Boolean = false

        /**
         * Holds no value until the timer's first tick.
         */
        private val countdownData = MutableLiveData<Int>()


        private var exitTimer: ExitCountdownTimer? = null
    }

    class ExitCountdownTimer(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            BlockTracer2.enter(10717)
            // Remaining seconds are rounded up. For example, 7,400 ms left gives 7 + 1 = 8, so the
            // display never reaches 0 before the process ends.
            getCountdownData().k((millisUntilFinished / 1000).plus(1).toInt())
            BlockTracer2.exit(10717)
        }

        override fun onFinish() {
            BlockTracer2.enter(10718)
            // Killing its own pid ends the app once the countdown runs out.
            Process.killProcess(Process.myPid())
            BlockTracer2.exit(10718)
        }
    }

    /**
     * Only shows the countdown. It starts no timer itself, so without a failed bootRun its text
     * never fills in.
     */
    class ExitDialog : DialogFragment() {

        override fun onCreateView(
            inflater: LayoutInflater, group: ViewGroup?,
            bundle: Bundle?
        ): View {
            BlockTracer2.enter(10719)
            val v = inflater.inflate(R.layout.dialog_exit, group, false)
            BlockTracer2.exit(10719)
            return v
        }

        override fun onViewCreated(view: View, bundle: Bundle?) {
            BlockTracer2.enter(10720)
            super.onViewCreated(view, bundle)
            val countdownTextView: TextView =
                view.findViewById<TextView>(R.id.countdownTextView)
            // Observe countdown data
            getCountdownData().observe(viewLifecycleOwner) { count ->
                BlockTracer2.enter(10723)
                // The text is rebuilt for each count. The observer is bound to viewLifecycleOwner,
                // so updates stop when the dialog's view is destroyed.
                countdownTextView.text = "签名验证失败，请从正规渠道下载青禾App,应用将于${count}秒后退出"
                BlockTracer2.exit(10723)
            }
            BlockTracer2.exit(10720)
        }

    }
}
