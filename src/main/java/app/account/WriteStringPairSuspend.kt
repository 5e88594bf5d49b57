/*
 * Builds a suspend block that hands first and second, in that order, to
 * AppSettings2.writeStringPair.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

fun writeStringPairTask(first: String, second: String): suspend CoroutineScope.() -> Unit = {
    AppSettings2.writeStringPair(first, second)
}
