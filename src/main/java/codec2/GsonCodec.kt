package codec2

import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.utils.GsonHelper
import java.lang.reflect.Type

/**
 * Encodes to JSON and decodes back through the same GsonHelper.GSON instance, wrapping any failure in
 * ITException.
 */
class GsonCodec: ObjectConverter {
    override fun encode(parameters: Map<*, *>): ByteArray{
        return try {
            GsonHelper.GSON.toJson(parameters).toByteArray()
        }catch (e:Exception){
            val itException = ITException(
                ITException.encodeException,
                "encode error:" + e.message
            )
            // Reuses the original stack trace so the failure site inside Gson stays visible.
            itException.stackTrace = e.stackTrace
            throw itException
        }
    }

    override fun decode(data: ByteArray, typeofT: Type): Any? {
        return try {
            // encode writes UTF-8 via toByteArray and this String constructor also reads UTF-8.
            GsonHelper.GSON.fromJson<Any?>(String(data), typeofT)
        }catch (e:Exception){
            // Fall back to decoding the payload as a JSON string literal
            try{
                // Re-serializing quotes the raw text, so payloads that are not valid JSON can
                // still decode into a string target.
                return GsonHelper.GSON.fromJson(GsonHelper.GSON.toJson(String(data)), typeofT)
            }catch (e:Exception){
                // Only the second failure is reported; the first exception is dropped.
                val itException = ITException(
                    ITException.decodeException, "decode error:" + e.message
                )
                itException.stackTrace = e.stackTrace
                throw itException
            }
        }
    }

}
