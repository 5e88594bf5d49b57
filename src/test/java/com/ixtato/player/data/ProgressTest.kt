/*
 * Checks the Progress record two ways: its JSON coding through the app's shared netJson instance,
 * and its isFinished rule, using fixed positions and durations.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.netJson
import kotlinx.serialization.MissingFieldException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Stored watch progress: the record format and the finished rule. */
class ProgressTest {
    @Test
    fun storedRecordsDecodeWithTheirDefaultsAndShortNames() {
        val saved = Progress(positionMs = 570_000, durationMs = 600_000, updatedAt = 42L, hidden = true)
        assertEquals(saved, netJson.decodeFromString(Progress.serializer(), netJson.encodeToString(Progress.serializer(), saved)))
        // Stored records use the short names a, b, c and d for positionMs, durationMs, updatedAt
        // and hidden, and decode to the same value as the long names.
        assertEquals(saved, netJson.decodeFromString(Progress.serializer(), """{"a":570000,"b":600000,"c":42,"d":true}"""))
        val bare = netJson.decodeFromString(Progress.serializer(), """{"positionMs":1000,"durationMs":600000}""")
        assertFalse(bare.hidden)
        // With no updatedAt in the JSON, the decoded value lies within a minute of now, so it is
        // taken at decode time.
        assertTrue(System.currentTimeMillis() - bare.updatedAt < 60_000)
        // durationMs has no default, so a record without it fails instead of decoding.
        assertTrue(runCatching { netJson.decodeFromString(Progress.serializer(), """{"positionMs":1}""") }
            .exceptionOrNull() is MissingFieldException)
    }

    @Test
    fun finishedNearTheEndOrPast95Percent() {
        // 570,000 of 600,000 ms is exactly 95% and counts as finished; 560,000 is about 93.3%,
        // with 40 s left, and does not.
        assertTrue(Progress(570_000, 600_000).isFinished)
        assertFalse(Progress(560_000, 600_000).isFinished)
        // 181,000 of 200,000 ms is only 90.5%, but the 19 s left is near enough to the end to
        // count.
        assertTrue(Progress(181_000, 200_000).isFinished)
        // A zero duration is never finished, whatever the position.
        assertFalse(Progress(5_000, 0).isFinished)
    }
}
