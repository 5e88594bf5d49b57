/*
 * Shows the active profile's expiry in a text view as day.month.year hours:minutes in the default
 * locale, treating the value as epoch milliseconds, or a dash when there is no profile or id, or
 * the expiry is missing or not positive.
 */
package app.account

import android.widget.TextView
import com.ixtato.player.data.AppSettings2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun SettingsScreen.bindExpiryDate(view: TextView) {
    val active = AppSettings2.profileDao().findActiveProfile()
    val expiry = active?.id?.let { AppSettings2.apiClient().expiryFor(it) } ?: 0L
    view.text = if (expiry > 0L) SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(expiry))
    else "—"
}
