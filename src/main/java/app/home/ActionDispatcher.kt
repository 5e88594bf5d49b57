/*
 * Runs one of many small function bodies, chosen by the integer given at construction. The bodies
 * cover list item keys, a live view's return from picture-in-picture, registering JSON descriptor
 * elements, parsing a home row, formatting bytes and display modes, pausing downloads, and reading
 * free disk space. Each call casts its argument to the type that its branch expects, so a
 * mismatched argument throws ClassCastException.
 */
package app.home

import android.view.Display
import app.effects.DisposeAction
import app.player.ui2.LiveChannelView
import app.player.ui2.ViewActionTask
import app.player.DescriptorSupplier
import app.player.OverlayState
import app.player.OverlayVisibility
import app.navigation.PipState
import app.navigation.PlayerHolder
import app.util.KeyFormat
import com.ixtato.player.core.net.Category
import com.ixtato.player.core.net.Http
import com.ixtato.player.core.net.SportEvent
import com.ixtato.player.core.net.SportLeague
import com.ixtato.player.core.net.SportsParser
import com.ixtato.player.data.AppStateSync
import com.ixtato.player.data.DownloadItem
import com.ixtato.player.data.HomeRow
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import com.ixtato.player.data.StreamItem
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import java.io.File

/** Many small lambdas in one class; [type] picks the body that runs. */
class ActionDispatcher(private val type: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (type) {
            // Builds a key for a VOD category list item by prefixing its id with "v"; HomeScreen
            // passes this as the item key builder for one of its category lists.
            0 -> KeyFormat.prefixed("v", (p1 as Category).id)
            // Same as type 0 but with the "s" prefix, used by HomeScreen for another category
            // list.
            1 -> KeyFormat.prefixed("s", (p1 as Category).id)
            2 -> {
                val view = p1 as LiveChannelView
                val inPip = PipState.inPip.value
                // Acts only when the PiP flag differs from the last one the view saw, so repeated
                // calls in the same mode do nothing; the new flag is stored first so that the
                // layout restore runs only once per change.
                if (inPip != view.lastPipMode) {
                    view.lastPipMode = inPip
                    if (!inPip) {
                        view.restoreLayout()
                        // Task 10 runs 350 ms later; the guide refresh and task 11 are skipped
                        // while the view's refresh is suspended.
                        view.postDelayed(ViewActionTask(view, 10), 350L)
                        if (!view.refreshSuspended) {
                            view.currentStreamId = PlayerHolder.current?.streamId
                            view.epgView.update(view.channels, LiveChannelView.nowMillis(), view.currentStreamId, false)
                            view.post(ViewActionTask(view, 11))
                        }
                    }
                }
                Unit
            }

            3 -> (p1 as Programme).id
            // Types 4 to 7 and 10 accept anything and return Unit.
            4 -> Unit
            5 -> Unit
            6 -> Unit
            7 -> Unit
            8 -> {
                PlayerHolder.setEnabled(false)
                OverlayState.set(OverlayVisibility.HIDDEN)
                // Unlike the other side-effect branches, this returns a DisposeAction(1) instead
                // of Unit.
                DisposeAction(1)
            }

            9 -> {
                (p1 as M2.H_2).setPlayer(null)
                Unit
            }

            10 -> Unit
            11 -> (p1 as SportLeague).key
            12 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                // Each of the five elements gets its descriptor through DescriptorSupplier with
                // index 15 to 19, in this order.
                builder.element("JsonPrimitive", b5.p_2(DescriptorSupplier(15)))
                builder.element("JsonNull", b5.p_2(DescriptorSupplier(16)))
                builder.element("JsonLiteral", b5.p_2(DescriptorSupplier(17)))
                builder.element("JsonObject", b5.p_2(DescriptorSupplier(18)))
                builder.element("JsonArray", b5.p_2(DescriptorSupplier(19)))
                Unit
            }

            13 -> {
                val (key, value) = p1 as Map.Entry<String, JsonElement>
                val builder = StringBuilder()
                app.filter.A_2.a(builder, key)
                // The key is written through A_2.a, and the value is appended by its string form
                // after a colon.
                builder.append(':').append(value).toString()
            }

            // Returns null when the throwable has no cause.
            14 -> (p1 as Throwable).cause
            15 -> Http.encodePair(p1 as o4.h_2)
            16 -> SportsParser.primarySortKey(p1 as SportEvent)
            17 -> SportsParser.secondarySortKey(p1 as SportEvent)
            18 -> SportsParser.tertiarySortKey(p1 as SportEvent)
            19 -> SportsParser.quaternarySortKey(p1 as SportEvent)
            20 -> {
                val element = p1 as JsonElement
                // A non-object element, or a blank or unreadable id or kind, yields null instead
                // of a row.
                val obj = element as? JsonObject
                var row: HomeRow? = null
                if (obj != null) {
                    val id = AppStateSync.readString(obj, "id")?.takeUnless { it.isBlank() }
                    if (id != null) {
                        val kind = AppStateSync.readString(obj, "kind")?.takeUnless { it.isBlank() }
                        if (kind != null) {
                            row = HomeRow(
                                id = id,
                                title = AppStateSync.readString(obj, "title") ?: "",
                                kind = kind,
                                categoryId = AppStateSync.readString(obj, "cat_id"),
                            )
                        }
                    }
                }
                row
            }

            21 -> (p1 as StreamItem).value
            22 -> (p1 as MediaRef).streamId
            // Gives two lowercase hex digits: 10 gives "0a", and -1 gives "ff".
            23 -> "%02x".format(p1 as Byte)
            24 -> "%02x".format(p1 as Byte)
            25 -> {
                // The refresh rate is truncated, so a 3840x2160 mode at 59.94 Hz gives
                // "3840x2160@59".
                val mode = p1 as Display.Mode
                "${mode.physicalWidth}x${mode.physicalHeight}@${mode.refreshRate.toInt()}"
            }

            26 -> {
                val item = p1 as DownloadItem
                // Only queued or paused items change, and both become paused with reason "user";
                // any other status is returned as the same object.
                if (item.status == "queued" || item.status == "paused") {
                    item.copy(status = "paused", pauseReason = "user")
                } else {
                    item
                }
            }

            // Types 27 and 28 pause unconditionally with reason "watching", whatever the current
            // status.
            27 -> (p1 as DownloadItem).copy(status = "paused", pauseReason = "watching")
            28 -> (p1 as DownloadItem).copy(status = "paused", pauseReason = "watching")
            else -> {
                val file = p1 as File
                // Free space of the folder, or unlimited when it can't be read.
                runCatching {
                    // The folder is created first because usableSpace returns 0 rather than
                    // throwing for a path that does not exist; the result of mkdirs is ignored, so
                    // an existing folder still works.
                    file.mkdirs()
                    file.usableSpace
                }.getOrElse { Long.MAX_VALUE }
            }
        }
    }
}
