package app.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.ixtato.player.core.net.Category
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The films browse screen by keys: the merged listeners its category rows and poster cards carry. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class BrowseKeysTest {
    private val films = (1..7).map { PosterItem(it.toLong(), "Film $it", null, "movie:$it") }

    private lateinit var activity: Activity

    @Test
    fun categoryRowsAndCardsMoveFocusClickAndRemoveFromContinue() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clicked = ArrayList<String>()
        val removed = ArrayList<String>()
        val screen = BrowseScreen(activity, -16776961, "KEYS", "Films",
            { listOf(Category("1", "Drama"), Category("__continue__", "Continue")) },
            { id -> if (id == "1") films else films.take(2) }, { emptyList() },
            { clicked += it.key }, {}, {}, {}, {}, { removed += it.key }, {}, setOf("1", "__continue__"))
        activity.setContentView(screen)
        settle()
        // DOWN on the first category row moves focus to the next one, whose focus loads its posters.
        val drama = screen.categoryList.findViewHolderForAdapterPosition(0)!!.itemView
        drama.requestFocus()
        key(drama, KeyEvent.KEYCODE_DPAD_DOWN)
        settle()
        val continueRow = screen.categoryList.findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(continueRow.isFocused)
        assertEquals(listOf("movie:1", "movie:2"), screen.items.map { it.key })
        // RIGHT selects the loaded category and enters its grid; UP from the grid's top row goes to the search box.
        key(continueRow, KeyEvent.KEYCODE_DPAD_RIGHT)
        settle()
        val card = screen.itemList.findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(screen.itemList.findViewHolderForAdapterPosition(0)!!.itemView.isFocused)
        card.requestFocus()
        key(card, KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(screen.searchBox.isFocused)
        // A long press on a card of "Continue" arms the removal; the OK key's UP then removes that title.
        card.requestFocus()
        assertTrue(card.performLongClick())
        card.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        settle()
        assertEquals(listOf("movie:2"), removed)
        // A click opens the title and remembers its position for this tab.
        card.performClick()
        assertEquals(listOf("movie:2") to 1, clicked to CacheRegistry.restorePositions.remove("KEYS"))
    }

    private fun key(view: View, code: Int) {
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    /** Runs the main looper for 1.5 s, drawing the window on each step as the device does. */
    private fun settle() {
        val root = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            root.draw(canvas)
            Thread.sleep(10)
        }
    }
}
