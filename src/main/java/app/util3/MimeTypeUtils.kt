/*
 * Works out a file's MIME type, first from the hex of its first ten bytes and then, when that
 * yields nothing, from the text after its last dot. readHeaderHex reads the bytes and bytesToHex
 * turns them into lowercase hex. The header methods uppercase that string and look it up in
 * headerMap, whose values are extensions passed to Android's MimeTypeMap. getMimeType chains the
 * file-header lookup and the suffix lookup, while getMimeTypeByHeader does the same header match
 * on bytes already in memory. The only shared state is the fixed map, built once in the companion.
 */
package app.util3

import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.zentezo.component.quasafen.upload.common.getModuleName
import quasafen.report.QuasaFenLogger
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

class MimeTypeUtils {

    companion object {

        private val TAG: String = "${getModuleName()}.MimeTypeUtils"

        //获取文件头与类型的map
        private val headerMap: Map<String, String> = HashMap<String, String>().apply {
            // Each key is exactly 20 uppercase hex digits, the ten header bytes. A lookup only
            // hits when all ten bytes match, so a file that shares only a shorter prefix with a
            // key falls through to the suffix check.
            put("FFD8FFE000104A464946", "jpg")
            put("FFD8FFE12E7545786966", "jpg")
            put("89504E470D0A1A0A0000", "png")
            put("47494638396126026F01", "gif")
            put("49492A00227105008037", "tif")
            put("424D228C010000000000", "bmp")
            put("424D8240090000000000", "bmp")
            put("424D8E1B030000000000", "bmp")
            put("41433130313500000000", "dwg")
            put("3C21444F435459504520", "html")
            put("48544D4C207B0D0A0942", "css")
            put("696B2E71623D696B2E71", "js")
            put("7B5C727466315C616E73", "rtf")
            put("38425053000100000000", "psd")
            put("46726F6D3A203D3F6762", "eml")
            put("D0CF11E0A1B11AE10000", "doc")
            put("D0CF11E0A1B11AE10000", "vsd")
            put("5374616E64617264204A", "mdb")
            put("252150532D41646F6265", "ps")
            put("255044462D312E350D0A", "pdf")
            put("2E524D46000000120001", "rmvb")
            put("464C5601050000000900", "flv")
            put("00000020667479706D70", "mp4")
            put("49443303000000002176", "mp3")
            put("000001BA210001000180", "mpg")
            put("3026B2758E66CF11A6D9", "wmv")
            put("52494646E27807005741", "wav")
            put("52494646D07D60074156", "avi")
            put("4D546864000000060001", "mid")
            put("504B0304140000000800", "zip")
            put("526172211A0700CF9073", "rar")
            put("235468697320636F6E66", "ini")
            put("504B03040A0000000000", "jar")
            put("1F8B0800000000000000", "gz")
            put("504B0304140006000800", "docx")
            // This key is also put for doc and vsd, and HashMap keeps the last value put; the
            // header alone cannot tell them apart, so it maps to no extension and the suffix decides.
            put("D0CF11E0A1B11AE10000", "")
            put("3C3F786D6C2076657273", "xml")
            put("4D5A9000030000000400", "exe")
            put("7061636B616765207765", "java")
            put("406563686F206F66660D", "bat")
            put("4D616E69666573742D56", "mf")
            put("494E5345525420494E54", "sql")
            put("3C25402070616765206C", "jsp")
        }


        /**
         * Emits two lowercase hex digits per byte, masking with 0xFF so negative bytes are not
         * sign-extended. For example, byte -1 becomes "ff", and byte 10 gives "a", which is padded
         * to "0a". Returns null, not an empty string, for a null or empty array.
         */
        fun bytesToHex(bytes: ByteArray?): String? {
            val sb = StringBuilder()
            if (bytes != null && bytes.isNotEmpty()) {
                var i = 0
                val j = bytes.size - 1
                while (i <= j) {
                    val hex = Integer.toHexString(bytes[i].toInt() and 0xFF)
                    if (hex.length < 2) {
                        sb.append(0)
                    }
                    sb.append(hex)
                    i++
                }
                return sb.toString()
            }
            return null
        }

        fun readHeaderHex(file: File?): String? {
            var ins: FileInputStream? = null
            var fileHexStr: String? = null
            try {
                ins = FileInputStream(file)
                // Reads at most ten bytes in one call. The buffer stays ten long whatever read
                // returns, so a file shorter than that leaves zero bytes at the end, and the hex
                // string is always 20 digits.
                val headerBytes = ByteArray(10)
                ins.read(headerBytes, 0, 10)
                fileHexStr = bytesToHex(headerBytes)
            } catch (e: Exception) {
                // Any failure, such as a missing or null file, is only logged, and null is
                // returned so that getMimeType falls back to the suffix.
                QuasaFenLogger.logError(TAG, e.message)
            } finally {
                try {
                    if (ins != null) {
                        ins.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return fileHexStr
        }

        /**
         * 获取文件的媒体类型，通用方法一为分析文件头，方法二为通过文件后缀名称
         *
         * @param filePath 文件路径
         * @return 文件类型
         */
        fun getMimeType(filePath: String?): String? {
            if (filePath == null || filePath.isEmpty()) {
                QuasaFenLogger.logWarn(TAG, "The file path is empty!")
                return null
            }
            // 通过文件头获取文件类型
            var contentType = getMimeTypeByFileHeader(filePath)
            //  通过文件后缀获取文件类型
            if (TextUtils.isEmpty(contentType)) {
                // Reached when the header lookup gave null or an empty string. That covers an
                // unreadable file, an unknown header, and an extension that MimeTypeMap does not
                // resolve.
                contentType = getMimeTypeBySuffix(filePath)
            }
            return contentType
        }

        /**
         * 方法一： 通过分析文件的头部进行判断
         */
        fun getMimeTypeByFileHeader(path: String): String? {
            var contentType: String?
            val file = File(path)
            val fileHexStr = readHeaderHex(file)
            if (TextUtils.isEmpty(fileHexStr)) {
                QuasaFenLogger.logWarn(TAG, "header is empty!")
                return null
            }
            // bytesToHex yields lowercase while headerMap keys are uppercase, so the string is
            // uppercased with Locale.ROOT to keep the match independent of the device language.
            val typeKey = headerMap[fileHexStr?.uppercase(Locale.ROOT)]
            if (typeKey == null) {
                // An unknown header gives an empty string rather than null. getMimeType treats
                // both the same, but direct callers must check for empty as well as null.
                contentType = ""
            } else {
                contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(typeKey)
            }
            QuasaFenLogger.logInfo(TAG, "getTypeByHeader(String) contentType=$contentType")
            return contentType
        }

        /**
         * 方法一：通过分析文件的头部进行判断
         */
        fun getMimeTypeByHeader(header: ByteArray): String? {
            var contentType: String?
            val headerSize = header.size
            // A buffer shorter than ten bytes cannot match any 20-digit key, so it is rejected
            // early; a longer one is cut to its first ten bytes.
            if (headerSize < 10) {
                return null
            }
            val headerBytes = header.copyOf(10) //获取指定byte数组的byte存入指定byte数组
            val fileHexStr = bytesToHex(headerBytes) ?: return null
            val typeKey = headerMap[fileHexStr!!.uppercase(Locale.ROOT)]
            if (typeKey == null) {
                // Unlike the file-based variant, an unknown header here returns null instead of an
                // empty string.
                contentType = null
            } else {
                contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(typeKey)
            }
            QuasaFenLogger.logInfo(TAG, "getTypeByHeader(ByteArray) contentType=$contentType")
            return contentType
        }

        /**
         * 方法二： 通过分析文件的后缀进行判断
         */
        fun getMimeTypeBySuffix(path: String): String? {
            // Splits on a literal dot and takes the last piece, so "a/b.tar.gz" gives "gz". A path
            // with no dot is passed whole as the extension.
            val paths = path.split("\\.".toRegex()).toTypedArray()
            val contentType = if (!paths.isEmpty()) {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    paths[paths.size - 1]
                )
            } else {
                ""
            }
            QuasaFenLogger.logInfo(TAG, "getTypeBySuffix() contentType=$contentType")
            return contentType
        }

    }
}
