/*
 * Drives SidebarView with real key events in a two-pane layout, with the rail beside a focusable
 * content view. Callbacks record tab selections and returns to the content. The checks read
 * selectedTab, the rail's width and expanded.
 */
package app.focus

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SidebarViewTest {
    private val chosen = ArrayList<String>()
    private var toContent = 0

    /**
     * Builds the rail with HOME as its own tab and 220 dp wide, beside a content view that takes
     * the rest of the width through weight 1, so focus has somewhere to leave to.
     */
    private fun host(): Pair<SidebarView, View> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sidebar = SidebarView(activity, 0xFF3D7BFF.toInt(), "HOME", true, onSelectTab = { chosen += it }, onBack = { toContent++ })
        val content = View(activity).apply { isFocusable = true }
        activity.setContentView(LinearLayout(activity).apply {
            addView(sidebar, LinearLayout.LayoutParams(sidebar.dp(220), -1))
            addView(content, LinearLayout.LayoutParams(0, -1, 1f))
        })
        ShadowLooper.idleMainLooper()
        return sidebar to content
    }

    /**
     * Focuses the tab first so the key is dispatched on the view that holds focus.
     */
    private fun SidebarView.press(tab: String, keyCode: Int) {
        focusTab(tab)
        findViewById<View>(getTabId(tab))!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
    }

    @Test
    fun tabsSwitchScreensAndTheOwnTabOrRightEntersTheContent() {
        val (sidebar) = host()
        sidebar.press("LIVE", KeyEvent.KEYCODE_DPAD_CENTER)
        sidebar.press("SETTINGS", KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(listOf("LIVE", "SETTINGS"), chosen)
        assertEquals("SETTINGS", sidebar.selectedTab)
        // CENTER on HOME, the tab the rail was built with, and RIGHT on VOD each go to onBack, so
        // toContent reaches 2 while chosen keeps its two entries.
        sidebar.press("HOME", KeyEvent.KEYCODE_DPAD_CENTER)
        sidebar.press("VOD", KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(2, toContent)
        assertEquals(2, chosen.size)
    }

    @Test
    fun railNarrowsWhenFocusLeavesAndWidensWhenItComesBack() {
        val (sidebar, content) = host()
        content.requestFocus()
        // A second of looper time lets the width change finish before layoutParams.width is read:
        // 64 dp narrowed, 220 dp widened.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(sidebar.dp(64), sidebar.layoutParams.width)
        assertEquals(false, sidebar.expanded)
        sidebar.focusTab("HOME")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(sidebar.dp(220), sidebar.layoutParams.width)
        assertEquals(true, sidebar.expanded)
    }
}
