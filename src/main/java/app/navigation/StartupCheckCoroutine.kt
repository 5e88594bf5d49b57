/*
 * Passes owner.f() and a StartupCollector for the context to P_2.n.
 */
package app.navigation

import android.content.Context

internal suspend fun startupCheckCoroutine(owner: androidx.lifecycle.t_2, context: Context) {
    androidx.lifecycle.P_2.n(owner.f(), StartupCollector(context))
}
