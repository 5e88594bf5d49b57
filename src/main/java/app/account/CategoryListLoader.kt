/*
 * Builds the category lock list for the active profile. It reads the profile's set of restricted
 * category ids, fetches the categories, and adds one row per category with a lock icon, the name
 * and a status text. Each row's lock flag is one `Ref.BooleanRef` shared by `bindRow`, the focus
 * listener and the click listener, so all three read the same state. With no active repository,
 * only a message view is added. A failed read of the override or of the categories falls back to
 * empty.
 */
package app.account

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixtato.player.R
import com.ixtato.player.core.net.Category
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.GroupOverride
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first

internal suspend fun loadCategoryList(container: LinearLayout, host: SettingsView) {
    val profile = AppSettings2.activeRepository() ?: run {
        container.addView(host.createMessageView(host.context.getString(R.string.ui_6bdcab40)))
        return
    }
    val profileId = profile.profile.id
    // Any failure, including a failed cast, gives null here, so no category counts as locked.
    val override = runCatching {
        AppSettings2.groupRepository().observeGroups(profileId).first() as GroupOverride?
    }.getOrNull()
    val groupFilters = override?.restrictedCats ?: emptySet()
    val categories = runCatching {
        // The profile fetches the categories (from its synced catalogue when offline). Any
        // failure yields an empty list with no message.
        profile.fetchLiveCategories()
    }.getOrDefault(emptyList())
    // The container is cleared only after both suspending reads finish, so its old views stay
    // visible until then. An empty category list leaves it blank, with no message.
    container.removeAllViews()
    categories.forEach { category: Category ->
        val locked = Ref.BooleanRef()
        // A category is locked when its id is in the restricted set. For example, with restricted
        // {5, 9}, category 9 starts locked and category 4 does not.
        locked.element = category.id in groupFilters
        val row = host.createRowLayout()
        val lock = ImageView(host.context).apply { setImageResource(R.drawable.ic_profile_lock_line_20) }
        val name = host.createBodyText(category.name).apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        val label = host.createValueView("")
        row.addView(lock, LinearLayout.LayoutParams(host.dp(16), host.dp(16)).apply { marginEnd = host.dp(10) })
        // Zero width with weight 1 gives the name all the space left between the fixed icon and
        // the wrap-sized status label. Together with the single-line ellipsis, this keeps a long
        // name from pushing the label out.
        row.addView(name, LinearLayout.LayoutParams(0, -2, 1f))
        row.addView(label)
        // The first draw is unfocused. Later redraws come from the focus listener, which gets the
        // same shared flag.
        bindRow(lock, locked, host, label, false)
        row.onFocusChangeListener = FocusStyleListener(host, lock, locked, label, 3)
        row.setOnClickListener(CategoryRowClickListener(host, lock, row, label, category, profileId, locked))
        row.setOnKeyListener(KeyHandlerListener(host, 8))
        host.addRowWithDivider(container, row)
    }
}

/** Shows the lock icon and status text of a category row for its lock state and focus. */
internal fun bindRow(lock: ImageView, locked: Ref.BooleanRef, host: SettingsView, status: TextView, hasFocus: Boolean) {
    // `GONE` rather than `INVISIBLE` removes the icon from layout, so the names of unlocked rows
    // move into its place.
    lock.visibility = if (locked.element) View.VISIBLE else View.GONE
    lock.setColorFilter(if (hasFocus) -1 else host.accentText)
    status.text = host.context.getString(if (locked.element) 2131559264 else 2131559265)
    // Focus takes precedence: a focused row uses one color whatever its state. Unfocused, locked
    // rows use the accent color and unlocked rows a fixed color.
    status.setTextColor(if (hasFocus) -419430401 else if (locked.element) host.accentText else -1711276033)
}
