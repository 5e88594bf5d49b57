/*
 * Runs one of four actions chosen by kind, and number means something different in each. Kind 0
 * plays a media list from a clamped index. Kind 1 commits a dialog choice. Kind 2 builds object
 * descriptors named after a descriptor's elements. Any other kind reports prewarm progress from a
 * shared counter. The two Any? fields are cast to whatever the branch expects, so pairing a kind
 * with the wrong argument types throws ClassCastException only when the action is invoked. The
 * secondary constructor takes the same four values in a different order.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.navigation.Analytics
import app.navigation.PendingItems
import app.navigation.PlayerHolder
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.PrewarmStatus
import kotlin.jvm.internal.Ref
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import java.util.concurrent.atomic.AtomicInteger

class BranchAction(
    private val number: Int,
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : () -> Any? {
    constructor(first: Any?, number: Int, second: Any?, kind: Int) : this(number, kind, first, second)

    @Suppress("UNCHECKED_CAST")
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                // Records the play queue and position, then starts the selected item
                (second as HomeRows).onPlay.let { onPlay ->
                    val rows = first as List<MediaRef>
                    if (rows.isNotEmpty()) {
                        // Clamps the requested index into the list: number 7 with 3 rows gives 2,
                        // and a negative number gives 0. The non-empty check above keeps lastIndex
                        // valid for coerceIn.
                        val startIdx = number.coerceIn(0, rows.lastIndex)
                        val safeStart = startIdx.coerceIn(0, rows.lastIndex)
                        Analytics.items = rows
                        Analytics.position = safeStart
                        Analytics.subPosition = -1
                        PlayerHolder.cachedSettings = rows.getOrNull(safeStart)
                        // The player zaps through PendingItems.
                        PendingItems.items = rows
                        PendingItems.count = safeStart
                        // Called last, after the shared queue and analytics state have been
                        // written.
                        onPlay(rows[startIdx])
                    }
                    Unit
                }
            }
            1 -> {
                // Stores the chosen index and closes the dialog
                val selected = first as MutableState<Int>
                val showDialog = second as MutableState<Boolean>
                selected.value = number
                showDialog.value = false
                Unit
            }
            2 -> {
                // One object-kind descriptor per element name of the given descriptor
                val serialName = first as String
                val descriptor = second as SerialDescriptor
                // number must not exceed the descriptor's element count, because getElementName is
                // called for every index below it. For example, serial name A and element b give
                // A.b.
                Array<SerialDescriptor>(number) { i ->
                    buildSerialDescriptor("$serialName.${descriptor.getElementName(i)}", StructureKind.OBJECT)
                }
            }
            else -> {
                // Publishes progress only when the whole percentage changes
                val counter = first as AtomicInteger
                val lastPercent = second as Ref.IntRef
                val chunk = counter.incrementAndGet()
                // With 8 total chunks, the third increment gives 300 / 8 = 37 and the fourth gives
                // 50. A total of zero or less always yields 0.
                val pct = if (number > 0) (chunk * 100 / number).coerceIn(0, 100) else 0
                // The last published percentage is kept in the shared IntRef, so every call
                // sharing it compares against the value the previous call stored.
                if (pct != lastPercent.element) {
                    lastPercent.element = pct
                    AppSettings2.prewarmStatus().value = PrewarmStatus(chunk, number, true)
                }
                Unit
            }
        }
}
