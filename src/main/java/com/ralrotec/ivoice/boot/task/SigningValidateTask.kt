/*
 * Checks at startup that the installed package is signed with an expected certificate. Each signer
 * certificate is hashed with SHA1, formatted as colon-separated hex and compared
 * case-insensitively with a fixed fingerprint. On a match the task records validated and sends a
 * boot event. On a mismatch it starts one shared countdown timer that posts the remaining seconds
 * to a LiveData and kills the process when it finishes. CountdownFragment observes that LiveData
 * to show those seconds; the flag, timer and LiveData sit in the companion, so every instance
 * shares them.
 */
package com.ralrotec.ivoice.boot.task

import android.content.Context
import android.content.pm.PackageInfo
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
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.dorvinia.cylavik.lzlogan.Logz
import app.common.AppContextHolder
import app.common.ResourceUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Locale

class SigningValidateTask : BootTask("BootSigningValidateTask", "BOOT_START") {
    suspend override fun bootRun() {
        val context = AppContextHolder.getContext()
        // Looks up the app's own package. Any failure yields an empty or partial list, and an
        // empty list makes the check fail.
        val signatureHashes = getSignatureHashes(context, "SHA1", AppContextHolder.getPackageName())
        val arrayList = ArrayList<String>(signatureHashes.size)
        // Both sides are lowercased with Locale.ROOT, so hex letter case does not matter and
        // locale-specific case rules cannot change the letters.
        for (hash in signatureHashes) {
            arrayList.add(hash.lowercase(Locale.ROOT))
        }
        // Accept the APK only if one of its signers matches the expected SHA1 fingerprint
        validated = arrayList.contains("B3:9C:9A:1E:7B:DA:F1:4B:54:FD:3D:AE:A5:76:08:14:B2:11:68:B5".lowercase(Locale.ROOT))
        Logz.tag("BootSigningValidateTask").i("validated=" + validated + " " + signatureHashes)
        if (!validated) {
            // Count down and then kill the process
            if (killTimer == null) {
                // The null check means a repeated run reuses the first timer instead of starting
                // another; 8000 ms with 1000 ms ticks gives roughly eight ticks before the process
                // is killed.
                killTimer = SignatureKillTimer(8000).also {
                    it.start()
                }
            }
        } else {
            // If getInstance returns null, the event is not sent and nothing reports it.
            BootTaskMapper.getInstance()?.sendEvent("BOOT_SIGNING_VALIDATE")
        }
    }

    /**
     * Returns one fingerprint per non-null signer certificate, in the order the package manager
     * reports them, as two-digit hex pairs joined by colons. A missing package, an unknown
     * algorithm or any other exception is logged, and the entries gathered before the failure are
     * returned, so the list may be empty.
     */
    fun getSignatureHashes(context: Context, algorithm: String, packageName: String): ArrayList<String> {
        var signatures: Array<Signature?>?
        val arrayList = ArrayList<String>()
        return try {
            run {
                signatures = getPackageSignatures(context, packageName)
                if (signatures == null) {
                    arrayList
                } else {
                    for (signature in signatures!!) {
                        if (signature != null) {
                            // A fresh digest for each certificate, so no hash state carries over
                            // between signers.
                            val messageDigest = MessageDigest.getInstance(algorithm)
                            messageDigest.update(signature.toByteArray())
                            val digest: ByteArray = messageDigest.digest()
                            val stringBuilder = StringBuilder()
                            val length = digest.size
                            for (i in 0 until length) {
                                if (i != 0) {
                                    stringBuilder.append(":")
                                }
                                // Negative bytes are sign-extended, so keep only the last two hex digits
                                var hexString = Integer.toHexString(digest[i].toInt())
                                // Example: byte -85 gives ffffffab, which is trimmed to ab.
                                if (hexString.length > 2) {
                                    hexString = hexString.substring(hexString.length - 2)
                                }
                                // Example: byte 10 gives a single digit a, which is padded to 0a.
                                if (hexString.length == 1) {
                                    stringBuilder.append("0")
                                }
                                stringBuilder.append(hexString)
                            }
                            arrayList.add(stringBuilder.toString())
                        }
                    }
                    arrayList
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("BootSigningValidateTask", e.toString())
            arrayList
        } catch (e: NoSuchAlgorithmException) {
            Log.e("BootSigningValidateTask", e.toString())
            arrayList
        } catch (e: Exception) {
            Log.e("BootSigningValidateTask", e.toString())
            arrayList
        }
    }

    /**
     * Returns null when the package info is null or the package is not found. Other exceptions
     * propagate to getSignatureHashes, which catches them.
     */
    fun getPackageSignatures(context: Context, packageName: String): Array<Signature?>? {
            val packageManager = context.packageManager
        return try {
            // API 28 and above read signing info; older versions fall back to the signatures
            // field.
            if (Build.VERSION.SDK_INT >= 28) {
                val packageInfo: PackageInfo? =
                    packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                if (packageInfo == null) {
                    null
                } else {
                    val signingInfo = packageInfo.signingInfo
                    // With more than one signer, the current APK signers are used. Otherwise the
                    // signing certificate history is used, which after key rotation can hold
                    // earlier certificates too, so a match on any of them passes.
                    if (signingInfo != null && signingInfo.hasMultipleSigners()) {
                        signingInfo?.apkContentsSigners
                    } else {
                        signingInfo?.signingCertificateHistory
                    }
                }
            } else {
                val packageInfo2: PackageInfo? = packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES
                )
                if (packageInfo2 == null) {
                    null
                } else {
                    packageInfo2.signatures
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    null
        }
    }

    class SignatureKillTimer(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Example: the first tick, with about 7990 ms left, posts 7 + 1 = 8. postValue lets
            // the timer update the LiveData from any thread.
            validationResult.postValue((millisUntilFinished / 1000).toInt() + 1)
        }

        override fun onFinish() {
            // Ends the app's own process once the countdown finishes, without further cleanup.
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * Only displays the countdown; it neither starts the timer nor stops the kill.
     */
    class CountdownFragment : DialogFragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            viewGroup: ViewGroup?,
            bundle: Bundle?
        ): View? {
            return inflater.inflate(R.layout.msk_fragment_countdown, viewGroup, false)
        }

        override fun onViewCreated(
            view: View,
            bundle: Bundle?
        ) {
            super.onViewCreated(view, bundle)
            // The !! throws if the inflated layout has no textCountdown view.
            val inflatedCountdownText: TextView = view.findViewById<TextView>(R.id.textCountdown)!!
            // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. LiveData
            // hands the latest value to a new observer, so a dialog opened mid-countdown shows the
            // current seconds at once.
            validationResult.observe(viewLifecycleOwner) {
                inflatedCountdownText.text =
                    ResourceUtils.getString(R.string.security_tips, it)
            }
        }
    }

    companion object {
        /**
         * Shared at process level, so at most one kill timer is started however many task
         * instances run.
         */
        private var killTimer: SignatureKillTimer? = null
        /**
         * Anyone can read it, but only bootRun sets it; it stays false until a check succeeds.
         */
        var validated: Boolean = false
            private set
        /**
         * Seconds remaining, written by SignatureKillTimer and read by CountdownFragment.
         */
        val validationResult = MutableLiveData<Int>()
    }
}
