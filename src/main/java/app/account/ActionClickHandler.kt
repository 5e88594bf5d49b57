/*
 * Maps an integer action index to one settings-screen command, which runs when the function object
 * is invoked with no arguments. Each branch calls into the SettingsView host: it moves navigation
 * or focus, calls onChoose with a route string, launches suspend work on host.scope, defers
 * refreshes through host.post, opens a diagnostics dialog, or clears the parental pin. Every
 * branch returns Unit, so the Any result carries no data. An unknown index falls through to a pin
 * request that carries a new handler for index 11.
 */
package app.account

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CodecDiagnostics
import com.ixtato.player.data.PinAction
import kotlinx.coroutines.launch

// The action index selects which settings action this instance runs.
class ActionClickHandler(
    private val host: SettingsView,
    private val action: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (action) {
            0 -> {
                // On tablet, the checks run in order: an open detail is reopened first, then a
                // visible detail scroll is backed out of, and only otherwise is onExit called. A
                // null onExit makes this branch do nothing.
                if (host.tabletLayout) {
                    if (host.showingDetail) {
                        host.reopenSection()
                    } else if (host.detailScroll.visibility == View.VISIBLE) {
                        host.backFromDetail()
                    } else {
                        host.onExit?.invoke()
                    }
                } else {
                    // The !! throws NullPointerException when the sidebar is null on the
                    // non-tablet path.
                    val sidebar = host.sidebar!!
                    // Focus location is tested before search and detail state. For example, focus
                    // inside the sidebar routes to LIVE even while searching.
                    if (sidebar.findFocus() != null) {
                        host.onChoose("LIVE")
                    } else if (host.sectionList.findFocus() != null) {
                        sidebar.focusTab("SETTINGS")
                    } else if (host.sectionRow.hasFocus()) {
                        sidebar.focusTab("SETTINGS")
                    } else if (host.searching) {
                        // While searching with focus outside the sidebar, list and row, the
                        // keyboard is hidden before focus returns to the section row.
                        host.hideKeyboard()
                        host.sectionRow.requestFocus()
                    } else if (host.showingDetail) {
                        host.reopenSection()
                    } else {
                        host.focusSectionList()
                    }
                }
                Unit
            }
            1 -> {
                host.scope.launch {
                    // Credentials are read inside the coroutine. A null result shows a toast, and
                    // return@launch ends only this coroutine, so SEARCH is not chosen.
                    val credentials = host.activeCredentials()
                    if (credentials == null) {
                        val noServer = host.context.getString(R.string.settings_search_no_server)
                        host.showToast(noServer)
                        return@launch
                    }
                    host.onChoose("SEARCH")
                }
                Unit
            }
            2 -> {
                host.onRefresh()
                Unit
            }
            3 -> {
                host.onDismiss()
                Unit
            }
            4 -> {
                host.scope.launch {
                    host.pickDirectory()
                }
                Unit
            }
            5 -> {
                // Any exception from building the report is caught and replaced with the failure
                // string. The dialog still opens, and Copy receives exactly the text shown.
                val report = runCatching {
                    CodecDiagnostics.buildDiagnosticsReport(host.context)
                }.getOrElse {
                    host.context.getString(R.string.av_codec_diagnostics_failed)
                }
                AlertDialog.Builder(host.context)
                    .setTitle(host.context.getString(R.string.av_codec_diagnostics))
                    .setMessage(report)
                    .setPositiveButton(host.context.getString(R.string.label_copy), DialogInterface.OnClickListener { _, _ ->
                        host.copyDiagnostics(report)
                    })
                    .setNegativeButton(host.context.getString(R.string.label_close), null)
                    .show()
                Unit
            }
            6 -> {
                host.onChoose("__add_profile__")
                Unit
            }
            7 -> {
                host.onChoose("__add_source__")
                Unit
            }
            8 -> {
                host.scope.launch {
                    host.checkForUpdate()
                }
                Unit
            }
            9 -> {
                host.onChoose("__profiles__")
                Unit
            }
            10 -> {
                // refreshSections is queued through host.post instead of being called directly.
                host.post { host.refreshSections() }
                Unit
            }
            11 -> {
                // The stored pin is cleared in a launched coroutine. The in-memory fields,
                // pinRequested, the toast and the panel rebuild happen right away, without waiting
                // for that write.
                host.scope.launch {
                    AppSettings2.settings().setParentalPin("")
                }
                host.settings = host.settings.copy(
                    parentalPin = "",
                    pinHash = "",
                    pinSalt = "",
                )
                host.pinRequested = false
                val toast = host.context.getString(R.string.settings_parent_pin_removed)
                host.showToast(toast)
                host.rebuildPanel()
                host.scrollDetailToTop()
                Unit
            }
            12 -> {
                host.post { host.refreshEpgNoticeCount() }
                Unit
            }
            13 -> {
                host.focusSectionList()
                Unit
            }
            14 -> {
                host.showAccountPanel()
                Unit
            }
            else -> {
                // The CLEAR_PIN request gets an empty lambda and a handler for index 11, the
                // pin-clearing branch above, as its two callbacks.
                host.requirePin(
                    PinAction.CLEAR_PIN,
                    { },
                    ActionClickHandler(host, 11)
                )
                Unit
            }
        }
    }
}
