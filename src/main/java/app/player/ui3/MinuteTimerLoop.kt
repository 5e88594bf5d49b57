package app.player.ui3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class MinuteTimerLoop(private val clock: androidx.compose.runtime.MutableLongState) {
    suspend fun run(scope: CoroutineScope): Nothing {
        // Updates the clock, then sleeps until just past the next full minute.
        while (true) {
            val now = System.currentTimeMillis()
            clock.longValue = now
            val minuteMs = 60000L
            // Example: if clock.longValue % 60000 is 59,000, the delay is 1,050 ms. The extra 50 ms
            // lands past the boundary.
            val delayMs = minuteMs - clock.longValue % minuteMs + 50
            delay(delayMs)
        }
    }
}
