/*
 * Shared helpers: doAsync runs work on a fixed thread pool sized by CORE_POOL_SIZE, and onUI posts
 * work to a main-thread Handler. Both the pool and the handler are created lazily on first use.
 * The other helpers open a URL in a matching app, copy text to the clipboard labelled with the app
 * name, log under a tag taken from the caller's class, and run fragment code only while the
 * fragment is attached.
 */
package com.brarovel.gotoshop

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * With 8 processors the size is min(7, 4) = 4; with 2 processors it is min(1, 4) = 1, raised to 2.
 */
private val CPU_COUNT = Runtime.getRuntime().availableProcessors()

// CPU count minus one, kept between 2 and 4
internal val CORE_POOL_SIZE = maxOf(2, minOf(CPU_COUNT - 1, 4))

private val appHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
private val executor: ExecutorService by lazy { Executors.newFixedThreadPool(CORE_POOL_SIZE) }

fun doAsync(body: () -> Unit) {
    // submit returns a Future that is dropped here, so an exception from body is kept in that
    // Future and never rethrown.
    executor.submit(body)
}

fun onUI(body: () -> Unit) {
    appHandler.post(body)
}

fun <T,P> List<T>.joinWithComa(converter : (T) -> P): String {
    return map { converter(it) }.joinToString(",")
}

fun Context.launchUrl(url: String): Boolean {
    val uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // resolveActivity is null when no installed app handles the URI; then nothing starts and false
    // lets the caller react.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
        return true
    }
    return false
}

fun Context.copyToClipBoard(text: String) {
    val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(getString(R.string.app_name), text)
    clipboard.setPrimaryClip(clip)
}

fun Any.logd(msg: String) {
    // A call from MainActivity logs under the tag "MainActivity_".
    Log.d(this::class.java.simpleName + "_", msg)
}

fun Any.logi(msg: String) {
    Log.i(this::class.java.simpleName + "_", msg)
}

fun Any.loge(msg: String) {
    Log.e(this::class.java.simpleName + "_", msg)
}

fun Any.loge(msg: String, tr: Throwable) {
    Log.e(this::class.java.simpleName + "_", msg, tr)
}



fun Fragment.safty(body: Fragment.() -> Unit) {
    // isAdded is false before attach and after detach, so body is skipped then.
    if (this.isAdded) body(this)
}
