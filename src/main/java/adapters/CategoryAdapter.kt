package adapters

import app.home.SportsAdapter
import app.player.ui2.BrowseFragment
import com.ixtato.player.core.net.Category

/**
 * The category list of the live screen: [SportsAdapter] kind 1, the merged adapter's live category rows (their
 * focus, click and key listeners are `CategoryFocusListener` 2, `ActionClickListener` 2 and `KeyHandler` 2), under
 * the name that [BrowseFragment] gives it.
 */
typealias CategoryAdapter = SportsAdapter

/** Adapter position of category [index] (the copy nearest the focus in an endless list). */
fun CategoryAdapter.positionOf(index: Int): Int = (container as BrowseFragment).focusListener.getNearestPosition(index)

/** Shows [items] (the screen's categories) as the list's rows. */
fun CategoryAdapter.setItems(items: List<Category>) = (container as BrowseFragment).focusListener.setItems(items.size, this, false)
