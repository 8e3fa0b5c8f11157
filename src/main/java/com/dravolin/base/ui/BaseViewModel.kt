/*
 * Gives view models a shared loading toggle through the injected Loader, error reporting through
 * the injected Messenger, and a coroutine exception handler. showError turns each
 * ApiResult.Failure variant into message text and sends it. Authentication failures are the
 * exception: they go to the no-auth channel instead. Both lateinit fields must be injected before
 * any method or the handler runs.
 */
package com.dravolin.base.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravolin.base.R
import com.dravolin.base.core.apiresult.ApiResult
import com.dravolin.base.core.enums.HTTPStatusCode
import com.dravolin.base.core.apiresult.NoInternetException
import com.dravolin.base.core.apiresult.getMsg
import com.dravolin.base.core.events.Loader
import com.dravolin.base.core.events.Messenger
import com.dravolin.base.core.events.asText
import com.dravolin.base.core.utils.isInternetAvailable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import timber.log.Timber

open class BaseViewModel : ViewModel() {

    /**
     * Reading either field before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var messenger: Messenger
    @Inject
    lateinit var loader:Loader

    fun viewProgress(){
        loader.sendLoading(true)
    }

    fun hideProgress(){
        loader.sendLoading(false)
    }
    fun hasInternetAvailable(): Boolean {
        return isInternetAvailable()
    }

    fun showError(result: ApiResult.Failure<Map<String, List<String>>>) {
        val text = when (result) {
            is ApiResult.Failure.Http -> {
                // Authentication failures skip the message mapping below: the server message goes
                // to sendNoAuth, and the method returns without calling sendError.
                if (result.code == HTTPStatusCode.Unauthenticated || result.code == HTTPStatusCode.Unauthorized) {
                    viewModelScope.launch { messenger.sendNoAuth(result.getMsg(), true) }
                    return
                }
                asText(
                    when (result.code) {
                        401 -> R.string.you_are_not_authorized
                        404 -> R.string.not_found
                        in 400..499 -> R.string.sending_error
                        in 500..599 -> R.string.server_error
                        else -> R.string.something_went_wrong
                    }
                )
            }
            is ApiResult.Failure.Error -> {
                // Only map payloads are handled, and the first value decides the text. For
                // example, {"email": ["Invalid"]} shows "Invalid", while an empty map or a null
                // value falls back to getMsg(). Any other shape throws IllegalStateException.
                when (result.value) {
                    is Map<*, *> -> {
                        val v = result.value.values.firstOrNull()
                        when (v) {
                            null -> asText(result.getMsg())
                            is String -> asText(v)
                            is List<*> -> {
                                val s = v.firstOrNull()
                                if ((s is String?).not()) error("Only ListError and ObjectError supported")
                                (s as String?)?.let { asText(it) } ?: asText(result.getMsg())
                            }
                            else -> error("Only ListError and ObjectError supported")
                        }
                    }
                    else -> error("Only ListError and ObjectError supported")
                }
            }
            is ApiResult.Failure.NetworkError -> {
                asText(
                    when (result.exception) {
                        is NoInternetException -> R.string.connection_error
                        else -> R.string.connection_error
                    }
                )
            }
            is ApiResult.Failure.UnknownError -> {
                asText(R.string.something_went_wrong)
            }
        }
        messenger.sendError(text)
    }

    /**
     * Meant for launch calls: it hides the loader so a failed job does not leave it showing, then
     * logs the exception without rethrowing it.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        hideProgress()
        Timber.tag("BaseViewModel").e(exception, "Exception handled: ${exception.localizedMessage}")
        exception.printStackTrace()
    }


}
