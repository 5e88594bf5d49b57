/*
 * Checks DpadFocusController's DOWN handling on a three-item RecyclerView in a Robolectric
 * activity. Key events carry chosen timestamps, and each move is recorded through a callback. The
 * test expects one plain move, then a hint on the first press past the end. A quick second press
 * should wrap focus to the first item and hide the hint.
 */
package app.focus

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtato.player.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DpadFocusControllerTest {
    /**
     * Three focusable TextViews, each as wide as the list and 60 px tall, labelled "item 0" to
     * "item 2" so the test can tell which one holds focus.
     */
    private class Items : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 3
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { isFocusable = true; layoutParams = ViewGroup.LayoutParams(-1, 60) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = "item $position"
        }
    }

    /**
     * Down time and event time both equal at, so the test sets the gap the controller sees: 2_000
     * then 2_400 is 400 ms.
     */
    private fun press(at: Long) = KeyEvent(at, at, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0)

    @Test
    fun aPressPastTheEndHintsAndASecondPressWrapsToTheFirstItem() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = Items() }
        activity.setContentView(list, ViewGroup.LayoutParams(-1, -1))
        val controller = DpadFocusController(list) {}
        controller.setItems(3, list.adapter!!, false)
        // Runs the posted layout so the view holders exist before any key arrives.
        ShadowLooper.idleMainLooper()
        val moved = ArrayList<Int>()

        assertTrue(controller.handleKeyEvent(1, 1, press(1_000), moved::add))
        assertEquals(listOf(2), moved)
        controller.handleKeyEvent(2, 1, press(2_000), moved::add)
        val hint = activity.findViewById<ViewGroup>(android.R.id.content)!!.findViewWithTag<TextView>("ixtato.edgeHint")
        assertEquals(activity.getString(R.string.edge_nav_last_item), hint.text)
        assertEquals(View.VISIBLE, hint.visibility)

        controller.handleKeyEvent(2, 1, press(2_400), moved::add)
        // Moves the main looper 500 ms ahead so work posted with a delay up to that long has run
        // before the checks.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(listOf(2), moved)
        assertEquals("item 0", (list.findFocus() as TextView).text)
        assertEquals(View.GONE, hint.visibility)
    }
}
