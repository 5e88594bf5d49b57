/*
 * Hands a query to the search history's saveSearch and does nothing else.
 */
package app.player.ui2

import com.ixtato.player.data.AppSettings2

suspend fun LoadSettingsSuspend(q: String) {
    AppSettings2.searchHistory().saveSearch(q)
}
