package com.evvolio.evo.repository

import android.os.Looper
import androidx.lifecycle.LiveData
import com.evvolio.evo.App
import com.evvolio.evo.di.AppComponentImpl
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.ParameterizedType
import javax.inject.Provider

/** A [T] from the running app's own graph (App.appComponent), through its provider of [T], as the app's screens get it. */
inline fun <reified T> graph(): T = AppComponentImpl::class.java.declaredFields
    .single { (it.genericType as? ParameterizedType)?.actualTypeArguments?.singleOrNull() == T::class.java }
    .apply { isAccessible = true }.get(App.appComponent).let { (it as Provider<*>).get() as T }

/** Observes the LiveData as a screen would and runs the main looper until [until] holds for its latest value. */
fun <T> LiveData<T>.await(until: (T?) -> Boolean): T {
    var last: T? = null
    var seen = false
    observeForever { last = it; seen = true }
    val end = System.currentTimeMillis() + 10000
    while (!(seen && until(last)) && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("LiveData never reached the expected value, last: $last", seen && until(last))
    return last as T
}
