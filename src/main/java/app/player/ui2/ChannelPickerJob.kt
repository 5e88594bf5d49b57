/*
 * Shows a dialog of every stored profile, with a check mark on those in the saved listed set, and
 * toggles the picked profile in or out of that set. The click launches work in the view's scope.
 * That work rewrites the saved list first. It then either strips the removed profile's categories
 * from the BrowseFragment state, or syncs the added profile's catalog and reloads all categories.
 * Finally it refreshes the drawer. If the profiles cannot be loaded the result counts as empty,
 * and with no profiles the dialog is never shown.
 */
package app.player.ui2

import adapters.setItems
import android.app.AlertDialog
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CatalogSync
import com.ixtato.player.data.CategoryRepository
import com.ixtato.player.data.XtreamCatalogRepository
import com.ixtato.player.data.Profile
import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

internal class ChannelPickerJob(private val view: BrowseFragment) {

    suspend fun run() {
        val available: List<Profile> = try {
            AppSettings2.profileRepository().getProfiles()
        } catch (_: Throwable) { emptyList() }
        if (available.isEmpty()) return

        // Ids of the profiles already added; these get a check mark in the list.
        val added: Set<String> = try {
            // If the merge fails the set is empty, so every row is shown without a mark.
            AppSettings2.profileRepository().mergeSyncedProfiles().map { it.id }.toSet()
        } catch (_: Throwable) { emptySet() }

        val checkPad = "      "
        val checkMark = "\u2713   "
        // Each label gets either the mark or blank padding as a prefix; a profile whose id is in
        // added reads "✓   " followed by its label.
        val labels: Array<CharSequence> = available.map {
            if (it.id in added) "$checkMark${it.label}" else "$checkPad${it.label}"
        }.toTypedArray()

        AlertDialog.Builder(view.context)
            .setTitle(view.context.getString(R.string.drawer_changeChannels))
            .setItems(labels) { _, which ->
                val picked = available[which]
                view.scope.launch {
                    try {
                        // The list is read again at click time rather than reusing added, so the
                        // toggle works on the saved state as it is now.
                        val enabled = AppSettings2.profileRepository().mergeSyncedProfiles()
                            .toMutableList()
                        val idx = enabled.indexOfFirst { it.id == picked.id }
                        // idx of 0 or more means the profile was listed and is removed; -1 means
                        // it is appended to the end.
                        if (idx >= 0) enabled.removeAt(idx) else enabled += picked
                        // The list is saved before the drawer is touched, so the catch below can
                        // rebuild the drawer from the stored list.
                        AppSettings2.setListedProfiles(enabled)
                        if (idx >= 0) {
                            // Drop the removed profile from the drawer.
                            view.allCategories = view.allCategories.filterNot {
                                it.profile.id == picked.id
                            }
                            view.orderedCategories = view.orderedCategories.filterNot {
                                it.profile.id == picked.id
                            }
                            // parseKey splits the selected category key; when its first part is
                            // the removed profile's id, the selection is cleared because its group
                            // no longer exists.
                            if (CategoryRepository.parseKey(view.selectedCategory)?.first == picked.id) {
                                view.selectedCategory = ""
                                view.loadCategories(null)
                                view.refreshCategoriesAndChannels()
                            } else {
                                view.categories = view.loadCategories(null)
                                view.channelAdapter.setItems(view.categories)
                                view.updateCategoryHeader()
                            }
                        } else {
                            // Load the newly added profile so the drawer shows it.
                            CatalogSync.syncCatalog(XtreamCatalogRepository(picked), false, true)
                            // The category list is reloaded from the repository after the sync, so
                            // it includes the new profile's groups.
                            view.allCategories = CategoryRepository.loadCategories(view.client)
                        }
                        // Switch to the amended list only when no group is selected.
                        if (view.selectedCategory.isEmpty()) {
                            // "__all__" is used as the selected category key when no group was
                            // chosen.
                            view.selectedCategory = "__all__"
                            view.loadCategories(null)
                            view.loadChannelsFor(view.selectedCategory)
                            view.updateCategoryHeader()
                        }
                        view.refreshCategoriesAndChannels()
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so the Throwable catch below does not swallow
                        // coroutine cancellation.
                        throw e
                    } catch (e: Throwable) {
                        // The saved list may already have changed, so the drawer is rebuilt from it.
                        Log.w("ChannelPickerJob", "Channel list update failed", e)
                        // runCatching keeps a second failure during the rebuild from escaping the
                        // launched coroutine.
                        runCatching {
                            view.allCategories = CategoryRepository.loadCategories(view.client)
                            view.refreshCategoriesAndChannels()
                        }
                    }
                }
            }
            .setNegativeButton(view.context.getString(R.string.nav_cancel), null)
            .setOnDismissListener {
                // Re-show the drawer unless we already navigated to PROGRAMS.
                if (view.epgView.findFocus() == null) view.focusCategories()
            }
            .show()
    }
}
