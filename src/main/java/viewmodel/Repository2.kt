package viewmodel

import com.ralrotec.ivoice.common.viewmodels.RepStatus

/**
 * Only success carries data, which may be null; only failure carries a message. The out variance
 * lets a Repository<String> be used as a Repository<Any>.
 */
data class Repository<out T : Any>(val status: RepStatus, val data: T? = null, val message: String? = null) {

    companion object {
        fun <T : Any> loading(): Repository<T> {
            return Repository(RepStatus.LOADING, null, null)
        }

        fun <T : Any> success(data: T?): Repository<T> {
            return Repository(RepStatus.SUCCESS, data, null)
        }

        fun <T : Any> failure(message: String? = null): Repository<T> {
            return Repository(RepStatus.FAILED, null, message)
        }

        fun <T : Any> terminate(): Repository<T> {
            return Repository(RepStatus.TERMINATE, null, null)
        }
    }

}
