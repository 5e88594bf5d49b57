package com.ixtato.player

import android.os.Looper
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.viewinterop.AndroidView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A test that ends with Compose work queued leaves the next test's screens composing (see FreshProcess). */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class FreshProcessTest {
    private val text = mutableStateOf("one")

    /** Shows [text] in a view, so the test reads what the last recomposition set. */
    private fun screen(): TextView {
        lateinit var view: TextView
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AndroidView({ TextView(it).also { v -> view = v } }) { it.text = text.value } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return view
    }

    @Test
    fun a_endsWithARecompositionQueued() {
        screen()
        text.value = "two"
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle)
    }

    @Test
    fun b_recomposesAfterAStateChange() {
        val view = screen()
        text.value = "two"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("two", view.text)
    }
}
