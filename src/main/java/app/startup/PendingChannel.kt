package app.startup

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * A live channel handed over to home (a programme reminder that fired); home opens it in the
 * player and clears it. [url] is Compose state, so a hand-over while home shows opens it then.
 */
object PendingChannel {
    var url: String? by mutableStateOf(null)
    @Volatile var title: String? = null
    @Volatile var key: String? = null
}
