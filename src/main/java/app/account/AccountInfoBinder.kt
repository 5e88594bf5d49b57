/*
 * Rebuilds the account info panel from a server handshake, or from cached user info if the
 * handshake gives nothing. The account is written back to the cache and its connection limit is
 * stored before any rows are drawn, so the connections row can fall back to the updated limit. The
 * container is then cleared and filled with status, expiry and connections rows, plus label,
 * username and host rows when an active profile exists.
 */
package app.account

import android.widget.LinearLayout
import com.ixtato.player.data.AppSettings2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Refreshes the account info rows from a fresh server handshake,
 * falling back to the cached UserInfo when the handshake fails or returns nothing.
 *
 * Side effects beyond [container]:
 *  - Keeps the user info in [AppSettings2.cachedUserInfo]
 *  - Stores the advertised maxConnections value, clamped to 1..8
 */
class AccountInfoBinder(
    private val container: LinearLayout,
    private val fragment: SettingsView
) {
    suspend fun run() {
        // Any exception from the handshake becomes null, as do a null repository and a null
        // userInfo, so all three fall through to the cached value; if both are null, every row
        // shows a placeholder.
        val account = runCatching {
            val client = AppSettings2.activeRepository()
            client?.handshake()?.userInfo
        }.getOrNull()
            ?: AppSettings2.cachedUserInfo

        account?.let { u ->
            AppSettings2.cachedUserInfo = u
            // Non-numeric values are skipped and the stored limit stays as it was; for example
            // "12" is stored as 8 and "0" as 1.
            u.maxConnections?.toIntOrNull()?.let { slots ->
                AppSettings2.maxConnections = slots.coerceIn(1, 8)
            }
        }

        val appSettings = AppSettings2.profileRepository()
        val activeProfile = appSettings.findActiveProfile()
        val localContainer = container
        // Cleared on each run so that repeated refreshes replace the rows instead of adding to
        // them.
        localContainer.removeAllViews()
        val view = fragment

        fun row(label: String, value: String) {
            view.addRowWithDivider(localContainer, view.createInfoRow(label, value).first)
        }

        row(label = view.context.getString(2131558406), value = account?.status ?: "—")

        val expTimestamp = account?.expDate?.toLongOrNull()
        // The expiry is read as epoch seconds and multiplied by 1000 to get milliseconds. Zero,
        // negative, missing or non-numeric values show the fallback string instead.
        val expDate = if (expTimestamp != null && expTimestamp > 0) {
            SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(expTimestamp * 1000))
        } else {
            view.context.getString(2131558405)
        }
        row(label = view.context.getString(2131558402), value = expDate)

        // Shows "active / max". The server's raw maxConnections string is used unclamped, and the
        // stored limit is used only when it is null; a missing active count shows "?".
        row(view.context.getString(2131558401), "${account?.activeCons ?: "?"} / ${account?.maxConnections ?: AppSettings2.maxConnections}")

        if (activeProfile != null) {
            row(label = view.context.getString(2131558404), value = activeProfile.label)
            row(view.context.getString(2131558407), activeProfile.username)
            row(view.context.getString(2131558403), activeProfile.host)
        }
    }
}
