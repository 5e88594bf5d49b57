package com.ixtato.player

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The first view of type [T] in [view]'s tree, as the screens' tests look a screen up. */
inline fun <reified T : View> findIn(view: View): T? = allViews(view).filterIsInstance<T>().firstOrNull()

fun allViews(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

/** Runs the main looper and draws [activity]'s window, as the device does, until [until] holds or [limitMs] have passed. */
fun settleWindow(activity: Activity, limitMs: Long, until: () -> Boolean) {
    val root = activity.window.decorView
    val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
    val end = System.currentTimeMillis() + limitMs
    do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        root.draw(canvas)
        Thread.sleep(10)
    } while (!until() && System.currentTimeMillis() < end)
}
