/*
 * Kotlin extensions used across screens: view visibility toggles, color lookup through
 * ContextCompat, and an Rx chain where a BaseResponseBean stream is unwrapped by convert or
 * convertBoolean, subscribed by execute with RefreshConsumer and ErrorConsumer bound to a
 * BaseView, and the returned Disposable handed to a RequestManager by register.
 */
package app.util.ext

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer
import com.normeno.lib.common.RequestManager
import com.normeno.lib.data.protocol.BaseResponseBean
import com.normeno.lib.mvp.BaseView
import com.normeno.lib.rx.BooleanTransformer
import com.normeno.lib.rx.ResultTransformer
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Hides with GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Returns false for both INVISIBLE and GONE.
 */
fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun <T> Observable<BaseResponseBean<T>>.convert(): Observable<T> {
    return this.compose(ResultTransformer())
}

fun Observable<BaseResponseBean<Any>>.convertBoolean(): Observable<Boolean> {
    return this.compose(BooleanTransformer())
}

/**
 * Values reach success through RefreshConsumer.onData; errors go to an ErrorConsumer with no
 * overrides, so only its own handling runs.
 */
fun <T> Observable<T>.execute(success: (T) -> Unit, view: BaseView): Disposable {
    return subscribe(object : RefreshConsumer<T>(view) {
            override fun onData(t: T) {
                success(t)
            }
        }, object : ErrorConsumer(view) {})
}

/**
 * Like the overload above, but onErrorHandled passes the error and its message on to fail.
 */
fun <T> Observable<T>.execute(success: (T) -> Unit,
                                           fail:(Throwable?,String?) ->  Unit,
                                           view: BaseView): Disposable {
    return subscribe(object : RefreshConsumer<T>(view) {
            override fun onData(t: T) {
                success(t)
            }
        },
        object : ErrorConsumer(view) {
            override fun onErrorHandled(e: Throwable?, msg: String?) {
                fail(e,msg)
            }
        })
}

fun Disposable.register(rxManager: RequestManager) {
    rxManager.add(this)
}

fun Activity.getColor(context: Context, colorId: Int): Int {
    return ContextCompat.getColor(context, colorId)
}

fun Fragment.getColor(colorId: Int): Int {
    // context!! throws if the fragment is not attached.
    return ContextCompat.getColor(context!!, colorId)
}
