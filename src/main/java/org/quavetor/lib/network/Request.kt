/*
 * Subscribes to a wrapped API reply on the io scheduler, unwraps it on the main thread and hands
 * either the data or an error to callbacks. The FragmentManager forms show a loading dialog first
 * and close it before either callback runs. The plain requestOf forms just forward to the
 * extensions.
 */
package org.quavetor.lib.network

import android.util.Log
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.quavetor.lib.ui.LoadingDialogFragment

/**
 * 执行请求：在io线程请求，在主线程回调。code不为200时走onError。
 * The data of a reply without data reaches onSuccess as null.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Observable<BaseResponse<T>>.request(
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit = { Log.w("request", it.message ?: it.toString()) }
): Disposable {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            // A non-200 code becomes an ApiException carrying the server's code and message.
            // Network and parsing errors reach onError unchanged.
            if (it.isSuccess()) onSuccess(it.data as T) else onError(ApiException(it.code, it.msg))
        }, { onError(it) })
}

/**
 * 同上，请求期间显示加载框
 */
fun <T> Observable<BaseResponse<T>>.request(
    fm: FragmentManager,
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit = { Log.w("request", it.message ?: it.toString()) }
): Disposable {
    val loading = LoadingDialogFragment.newInstance()
    loading.show(fm)
    // Dismissing is skipped once the manager is destroyed. dismissAllowingStateLoss still works
    // after the state has been saved.
    val close = {
        if (!fm.isDestroyed) loading.dismissAllowingStateLoss()
    }
    return request({ close(); onSuccess(it) }, { close(); onError(it) })
}

/** the same as a plain function; its callbacks may return a value, which is dropped */
@JvmName("requestOf")
fun <T> request(
    observable: Observable<BaseResponse<T>>,
    onSuccess: (T) -> Any?,
    onError: (Throwable) -> Any? = { Log.w("request", it.message ?: it.toString()) }
): Disposable = observable.request({ onSuccess(it) }, { onError(it) })

@JvmName("requestOf")
fun <T> request(
    observable: Observable<BaseResponse<T>>,
    fm: FragmentManager,
    onSuccess: (T) -> Any?,
    onError: (Throwable) -> Any? = { Log.w("request", it.message ?: it.toString()) }
): Disposable = observable.request(fm, { onSuccess(it) }, { onError(it) })
