package app.player.ui3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class MinuteTimerLoop(private val clock: L.j0_2) {
    suspend fun run(scope: CoroutineScope): Nothing {
        // Updates the clock, then sleeps until just past the next full minute.
        while (true) {
            val now = System.currentTimeMillis()
            clock.l(now)
            val minuteMs = 60000L
            // Example: if clock.k() % 60000 is 59,000, the delay is 1,050 ms. The extra 50 ms
            // lands past the boundary.
            val delayMs = minuteMs - clock.k() % minuteMs + 50
            delay(delayMs)
        }
    }
}
