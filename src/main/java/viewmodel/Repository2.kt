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

        /** Loading that keeps the data already shown. */
        fun <T : Any> loading(data: T?): Repository<T> {
            return Repository(RepStatus.LOADING, data, null)
        }

        fun <T : Any> success(data: T?): Repository<T> {
            return Repository(RepStatus.SUCCESS, data, null)
        }

        fun <T : Any> failure(message: String? = null): Repository<T> {
            return Repository(RepStatus.FAILED, null, message)
        }

        /** A failure that carries the thrown error's message. */
        fun <T : Any> failure(error: Throwable): Repository<T> = failure(error.message)

        fun <T : Any> terminate(): Repository<T> {
            return Repository(RepStatus.TERMINATE, null, null)
        }

        /** The state before any request: the same as terminate. */
        fun <T : Any> idle(): Repository<T> = terminate()

        fun <T : Any> initial(): Repository<T> = terminate()

        /** A request under way: the same as loading. */
        fun <T : Any> pending(): Repository<T> = loading()

        fun <T : Any> start(): Repository<T> = loading()

        fun <T : Any> refreshing(): Repository<T> = loading()

        fun <T : Any> showLoading(): Repository<T> = loading()

        fun <T : Any> error(message: String? = null): Repository<T> = failure(message)

        fun <T : Any> failed(errorMessage: String? = null): Repository<T> = failure(errorMessage)

        fun <T : Any> started(): Repository<T> = loading()

        /** The request has ended: the same as terminate. */
        fun <T : Any> complete(): Repository<T> = terminate()

        /** A success that carries no data. */
        fun <T : Any> empty(): Repository<T> = success(null)

        fun <T : Any> message(message: String? = null): Repository<T> = failure(message)
    }

}

/** Names the callers give the same state holder. */
typealias Repository2<T> = Repository<T>
typealias RepResult<T> = Repository<T>
typealias Resource<T> = Repository<T>
typealias RepositoryResult<T> = Repository<T>
typealias RepositoryState<T> = Repository<T>
typealias RequestResult<T> = Repository<T>
typealias ResultState<T> = Repository<T>
typealias DataState<T> = Repository<T>
typealias Result<T> = Repository<T>
typealias UiState = Repository<Any>
typealias RequestState = Repository<Any>

/** The name some callers give RepositoryViewModel. */
typealias ViewModel = RepositoryViewModel
