/*
 * Implements a zero-argument function that picks one of fifteen branches by the integer label,
 * casts the stored argument to the type that branch expects, and either returns a value or
 * performs a side effect and returns Unit. Each instance is fixed to one branch when it is built,
 * so the label and the argument's type must match, or the cast throws ClassCastException on
 * invocation. Labels below 0 or above 13 fall into the last branch, which blocks the calling
 * thread until a suspending decode finishes.
 */
package app.player.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.widget.LinearLayout
import androidx.compose.runtime.MutableIntState
import androidx.exifinterface.media.ExifInterface
import app.epg.EpgView
import app.focus.DpadFocusController
import app.playback.StreamPlayer
import app.player.ui2.BrowseFragment
import app.player.ui2.ViewActionTask
import app.player.ui3.DeferredTask
import app.player.ui3.GuideView
import coil.decode.BitmapFactoryDecoder
import coil.decode.DecodeResult
import coil.decode.ExifOrientationPolicy
import coil.decode.ResourceMetadata
import coil.size.Scale
import coil.size.Size
import com.ixtato.player.data.CatalogController
import com.ixtato.player.data.RefreshThrottle
import com.ixtato.player.data.XtreamCatalogRepository
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import okio.buffer
import androidx.compose.foundation.lazy.LazyListState
import processing.ProcessingHost
import androidx.compose.foundation.ScrollState

/** Runs one of several small actions on [arg], chosen by [label]. */
class ActionRunner(
    val label: Int,
    val arg: Any,
) : () -> Any? {

    override fun invoke(): Any? {
        when (label) {
            0 -> {
                return (arg as ScrollState).value.toFloat()
            }
            1 -> {
                val listState = arg as LazyListState
                // The index is returned only when the list sits exactly on an item boundary; any
                // partial scroll yields the fixed value 100000f, e.g. index 3 with offset 0 gives
                // 3.0f, but index 3 with offset 12 gives 100000f.
                return if (listState.firstVisibleItemScrollOffset == 0) listState.firstVisibleItemIndex.toFloat() else 100000.0f
            }
            2 -> {
                // The array is read only at slot 0, so it must have at least one element; a null
                // entry makes the branch do nothing.
                val channelView = (arg as Array<BrowseFragment?>)[0]
                if (channelView != null) {
                    // Posting delays the task by 180 ms rather than running it now; branch 5 uses
                    // the same delay for its own task.
                    channelView.postDelayed(ViewActionTask(channelView, 3), 180L)
                }
                return Unit
            }
            3 -> {
                val view = arg as EpgView
                return view.dpToPx(64)
            }
            4 -> {
                val streamPlayer = arg as StreamPlayer
                streamPlayer.retryByViewer()
                return Unit
            }
            5 -> {
                val guideView = (arg as Array<GuideView?>)[0]
                if (guideView != null) {
                    guideView.postDelayed(DeferredTask(guideView, 0), 180L)
                }
                return Unit
            }
            6 -> {
                val throttle = arg as RefreshThrottle
                throttle.markRefreshed()
                return Unit
            }
            7 -> {
                val serializer = arg as PolymorphicSerializer<*>
                // The polymorphic descriptor, as the serializer builds it.
                return serializer.descriptor
            }
            8 -> {
                val descriptor = arg as SerialDescriptor
                return descriptor.hashCode()
            }
            9 -> {
                val layout = arg as LinearLayout
                layout.requestFocus()
                return Unit
            }
            10 -> {
                val controller = arg as DpadFocusController
                // The flag makes this a one-shot restore: it is cleared at the end, so later
                // invocations with the same controller do nothing.
                if (controller.pendingFocus) {
                    val recyclerView = controller.recyclerView
                    if (recyclerView.isFocused) {
                        // Hand focus to the first visible item, or to the first child if it has no holder.
                        val target = recyclerView.findViewHolderForAdapterPosition(
                            controller.linearLayoutManager.findFirstVisibleItemPosition()
                        )?.itemView ?: recyclerView.getChildAt(0)
                        // When the list has no holder for that position and no children,
                        // getChildAt(0) returns null and no focus request is made.
                        if (target != null) {
                            target.requestFocus()
                        }
                    }
                    // After any hand-off, the key listener is removed and the saved descendant
                    // focusability is put back.
                    recyclerView.setOnKeyListener(null)
                    recyclerView.descendantFocusability = controller.savedDescendantFocusability
                    // This is checked after the hand-off, so the saved focusable flag is restored
                    // only when the list itself no longer holds focus.
                    if (!recyclerView.isFocused) {
                        recyclerView.setFocusable(controller.savedFocusable)
                    }
                    controller.pendingFocus = false
                }
                return Unit
            }
            11 -> {
                val repository = arg as XtreamCatalogRepository
                return CatalogController(repository)
            }
            12 -> {
                val counter = arg as MutableIntState
                // Writing the state value records the new count through MutableIntState, one step
                // per invocation.
                counter.intValue = counter.intValue + 1
                return Unit
            }
            13 -> {
                return (arg as ProcessingHost).contextState.value
            }
            else -> {
                // The decode of Coil's BitmapFactoryDecoder, run by the library itself.
                return runBlocking { (arg as BitmapFactoryDecoder).decode() }
            }
        }
    }
}
