/*
 * Takes a screenshot of a whole window in Robolectric tests by copying its decor view into a
 * bitmap of the same size with PixelCopy, and fails the test if the copy does not succeed.
 */
package com.pritero.robinsones

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.Window
import org.robolectric.Shadows.shadowOf

/** Screenshots under Robolectric; needs @GraphicsMode(NATIVE) on the test. */
object Screenshots {
    /** Renders the whole window with Robolectric's hardware renderer (ShadowPixelCopy). */
    fun pixelCopy(window: Window): Bitmap {
        val view = window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        var result = -1
        PixelCopy.request(window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
        // The callback is posted to the main looper, so idling it here delivers the result before
        // the check; without this, result would still be -1 and the check would fail.
        shadowOf(Looper.getMainLooper()).idle()
        check(result == PixelCopy.SUCCESS) { "PixelCopy failed: $result" }
        return bitmap
    }

}
