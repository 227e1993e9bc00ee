package com.pritero.robinsones.ui.screens

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface

/**
 * JavaScript interface for WebView minigames.
 *
 * Callbacks are dispatched on the UI thread via runOnUiThread; if [ctx] is not
 * an Activity, the call is ignored.
 */
class WebViewMinigameBridge(
    private val ctx: Context,
    private val onSuccessCallback: () -> Unit,
    private val onDismissCallback: () -> Unit
) {
    /**
     * Page JavaScript calls this on a WebView background thread, hence the hop to the UI thread.
     */
    @JavascriptInterface
    fun onSuccess() {
        (ctx as? Activity)?.runOnUiThread { onSuccessCallback() }
    }

    /**
     * Without this annotation, page JavaScript cannot call the method.
     */
    @JavascriptInterface
    fun onDismiss() {
        (ctx as? Activity)?.runOnUiThread { onDismissCallback() }
    }
}
