/*
 * Gathers companion helpers of several kinds: packed-range and array index utilities, lazily
 * cached vector icons and a shared mask bitmap, drawable-to-bitmap conversion, bit-stream readers
 * for escaped values and speaker layouts, a WorkManager check on content-URI trigger limits, and
 * Compose screens, dialogs and tiles for login, profiles and PIN entry. The suspend functions
 * addSource, activateSource and connectWithProfile drive AppState through a set sequence: lower
 * pending, raise busy, start loading and activate a source, lower busy, then read loadState to
 * report success or to undo and show an error. The UI functions keep their state locally and hand
 * MutableState holders to helper composables and effects that read and write them. An instance is
 * passed as an activity-result contract, and its kind selects how intents are built and results
 * parsed.
 */
package app.ui4

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import androidx.activity.compose.ActivityResultLauncherHolder
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect
import androidx.compose.foundation.HorizontalScrollableClipModifier
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.NoOpOverscrollEffect
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.VerticalScrollableClipModifier
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.HandleHeight
import androidx.compose.foundation.text.selection.HandlePositionProvider
import androidx.compose.foundation.text.selection.HandleWidth
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.isNode
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size as GeometrySize
import androidx.compose.ui.graphics.Canvas as ComposeCanvas
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageBitmapConfig
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.input.pointer.SuspendPointerInputElement
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.ResolvedTextDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.core.view.allViews
import androidx.customview.poolingcontainer.PoolingContainerListenerHolder
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.ParsableBitArray
import androidx.navigation.NavArgument
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavGraphNavigator
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import androidx.room.RoomSQLiteQuery
import androidx.work.Configuration
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkDatabase
import app.ui4.selection.HandleContent
import app.ui4.selection.drawHandle
import app.ui4.selection.handleSemantics
import coil.decode.DecodeUtils
import coil.size.Scale
import coil.size.Size
import coil.util.isHardware
import coil.util.toPx
import com.ixtato.player.core.net.ConnectionProfile
import com.ixtato.player.data.ActiveSource
import com.ixtato.player.data.AppState
import com.ixtato.player.data.DefaultProfile
import com.ixtato.player.data.SessionState
import com.ixtato.player.data.Source
import com.ixtato.player.data.SourceForm
import com.ixtato.player.data.UserProfile
import com.google.common.math.IntMath
import dialogs.DialogTitle
import dialogs.DismissButton
import dialogs.PinConfirmButton
import dialogs.ProfileEditorContent
import java.net.URI
import java.util.Locale
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.ContextDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.SerialDescriptorForNullable
import login.LoginContent
import login.LoginMode
import login.completePairing
import login.focusForMode
import login.observeLifecycle
import login.prefillCode
import login.trackKeyboard
import login.watchPairing
import pairing.InputDialogContent
import pairing.PendingPairing
import pairing.PinField
import profiles.ProfilePickerContent
import profiles.onProfileSelected
import profiles.restoreFocus
import reading.TokenReader
import shared.FeatureFlags
import shared.MaskCache
import tokens.Token
import wheel.scrollRowOnWheel
import widgets.OptionRow
import widgets.focusHighlight

/**
 * Each instance is passed as the contract to the registry call in rememberLauncher. kind chooses
 * the branch in createIntent, acceptInput and parseResult: 0 builds a create-document request, 1
 * builds an open-document request, and any other value passes a ready Intent through.
 */
class AppUiUtils(val kind: Int) {
    companion object {
        /**
         * Marked volatile so that a write on one thread is seen by reads on other threads without
         * locking.
         */
        @Volatile
        @JvmField
        var debugEnabled: Boolean = false

        /**
         * Filled by getDownloadIcon on its first call and null until then.
         */
        @JvmField
        var downloadIcon: ImageVector? = null
        /**
         * Filled by getPlayArrowIcon on its first call and null until then.
         */
        @JvmField
        var playArrowIcon: ImageVector? = null

        /**
         * Packs start into the high 32 bits and end into the low 32 bits. The mask on end keeps
         * sign extension from spilling into the start half. Example: start 3 and end 7 give
         * 0x0000000300000007. Both values must be non-negative, or require throws
         * IllegalArgumentException with both values in the message.
         */
        fun packRange(start: Int, end: Int): Long {
            require(start >= 0) { "start cannot be negative. [start: $start, end: $end]" }
            require(end >= 0) { "end cannot be negative. [start: $start, end: $end]" }
            return (start.toLong() shl 32) or (end.toLong() and 0xFFFFFFFFL)
        }

        /**
         * Unpacks a value built by packRange and clamps each half to 0..maxValue. It repacks only
         * when a half changed, so an in-range input comes back as the same Long. Example: (3, 7)
         * with maxValue 5 becomes packRange(3, 5), while (2, 4) with maxValue 5 is returned
         * untouched.
         */
        fun coerceRange(range: Long, maxValue: Int): Long {
            val start = (range shr 32).toInt()
            val coercedStart = start.coerceIn(0, maxValue)
            val end = (range and 0xFFFFFFFFL).toInt()
            val coercedEnd = end.coerceIn(0, maxValue)
            if (coercedStart == start && coercedEnd == end) {
                return range
            }
            return packRange(coercedStart, coercedEnd)
        }

        /**
         * Returns the five bits of value that start at bit position shift, so the result is always
         * in 0..31. Example: value 992 (binary 1111100000) with shift 5 gives 992 shr 5 = 31,
         * which the mask keeps as 31.
         */
        fun extractBits(value: Int, shift: Int): Int {
            val shifted = value shr shift
            val bits = shifted and 31
            return bits
        }

        /**
         * Builds a NavHostController for the context and registers three navigators on its
         * provider. The first is the Compose graph navigator, which is given the provider itself.
         * The composable-destination navigator and the dialog navigator follow.
         */
        fun createImageLoader(context: Context): NavHostController {
            val navController = NavHostController(context)
            val navigatorProvider = navController.navigatorProvider
            navigatorProvider.addNavigator(ComposeNavGraphNavigator(navigatorProvider))
            navController.navigatorProvider.addNavigator(ComposeNavigator())
            navController.navigatorProvider.addNavigator(DialogNavigator())
            return navController
        }

        /**
         * Throws NullPointerException carrying message when value is null. Otherwise it returns
         * normally, even when message itself is null.
         */
        fun requireNonNullParam(message: String?, value: Any?) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * Returns the cached vector when one is stored. Otherwise it builds a 24 by 24 viewport
         * icon, stores it in downloadIcon and returns it, so later calls reuse that one instance.
         */
        fun getDownloadIcon(): ImageVector {
            val cached = downloadIcon
            if (cached != null) {
                return cached
            }
            val builder = ImageVector.Builder(
                name = "Filled.Download",
                defaultWidth = 24.dp,
                defaultHeight = 24.dp,
                viewportWidth = 24f,
                viewportHeight = 24f,
                autoMirror = false
            )
            val fill = SolidColor(Color.Black)
            val path = PathBuilder()
            // First subpath: a 14 by 2 bar whose bottom edge runs along y 20 from x 5 to x 19.
            path.moveTo(5f, 20f)
            path.horizontalLineToRelative(14f)
            path.verticalLineToRelative(-2f)
            path.horizontalLineTo(5f)
            path.verticalLineTo(20f)
            path.close()
            // Second subpath: an arrow whose shaft spans x 9..15 from y 3 down to y 9. Its head
            // widens to x 5..19 and closes at the point (12, 16).
            path.moveTo(19f, 9f)
            path.horizontalLineToRelative(-4f)
            path.verticalLineTo(3f)
            path.horizontalLineTo(9f)
            path.verticalLineToRelative(6f)
            path.horizontalLineTo(5f)
            path.lineToRelative(7f, 7f)
            path.lineTo(19f, 9f)
            path.close()
            // Both subpaths go into one path that has a single black fill.
            builder.addPath(pathData = path.nodes, fill = fill)
            val icon = builder.build()
            downloadIcon = icon
            return icon
        }

        /**
         * Uses the same cache-then-build pattern as getDownloadIcon, storing the result in
         * playArrowIcon.
         */
        fun getPlayArrowIcon(): ImageVector {
            val cached = playArrowIcon
            if (cached != null) {
                return cached
            }
            val builder = ImageVector.Builder(
                name = "Filled.PlayArrow",
                defaultWidth = 24.dp,
                defaultHeight = 24.dp,
                viewportWidth = 24f,
                viewportHeight = 24f,
                autoMirror = false
            )
            val fill = SolidColor(Color.Black)
            val nodes = ArrayList<PathNode>(32)
            // Triangle with corners (8, 5), then (8, 19) from the relative vertical move, then
            // (19, 12) from the relative line of (11, -7). Close returns to the start.
            nodes.add(PathNode.MoveTo(8f, 5f))
            nodes.add(PathNode.RelativeVerticalTo(14f))
            nodes.add(PathNode.RelativeLineTo(11f, -7f))
            nodes.add(PathNode.Close)
            builder.addPath(pathData = nodes, fill = fill)
            val icon = builder.build()
            playArrowIcon = icon
            return icon
        }

        /**
         * Works in two passes. The first pass keeps only entries whose argument is non-nullable
         * and has no default value, preserving map order in a LinkedHashMap. The second pass
         * returns those keys for which isMissing is true. An argument that is nullable or has a
         * default never appears in the result, whatever isMissing says.
         */
        fun filterEnabledKeys(map: Map<String, NavArgument?>, isMissing: (String) -> Boolean): ArrayList<String> {
            val required = LinkedHashMap<String, NavArgument?>()
            for (entry in map.entries) {
                val argument = entry.value
                val isNullable = argument?.isNullable
                if (!isNullable!! && !argument!!.isDefaultValuePresent) {
                    required[entry.key] = entry.value
                }
            }
            val result = ArrayList<String>()
            for (key in required.keys) {
                if (isMissing(key)) {
                    result.add(key)
                }
            }
            return result
        }

        /**
         * Compares array[offset until offset + length] with list element by element using equals.
         * A length that differs from the list size returns false before any element is read. The
         * caller must keep offset + length within the array.
         */
        fun matchesList(array: Array<Any?>, offset: Int, length: Int, list: List<*>): Boolean {
            if (length != list.size) {
                return false
            }
            var index = 0
            while (index < length) {
                if (array[offset + index] != list[index]) {
                    return false
                }
                index++
            }
            return true
        }

        /**
         * Returns a new array two slots longer, with first and second at index and index + 1 and
         * every later element shifted right by two. Example: [a, b, c] with index 1 gives [a,
         * first, second, b, c]. index must be in 0..size, and the input array is left unchanged.
         */
        fun insertPair(array: Array<*>, index: Int, first: Any?, second: Any?): Array<Any?> {
            val result = arrayOfNulls<Any>(array.size + 2)
            array.copyInto(result, 0, 0, index)
            array.copyInto(result, index + 2, index, array.size)
            result[index] = first
            result[index + 1] = second
            return result
        }

        /**
         * Inverse of insertPair: copies everything except the slots at index and index + 1 into an
         * array two shorter. Example: [a, x, y, b] with index 1 gives [a, b]. index + 2 must not
         * exceed the size.
         */
        fun removePair(index: Int, array: Array<Any?>): Array<Any?> {
            val result = arrayOfNulls<Any>(array.size - 2)
            array.copyInto(result, 0, 0, index)
            array.copyInto(result, index, index + 2, array.size)
            return result
        }

        /**
         * Works like removePair but drops a single slot. Example: [a, b, c] with index 0 gives [b,
         * c].
         */
        fun removeEntry(index: Int, array: Array<Any?>): Array<Any?> {
            val result = arrayOfNulls<Any>(array.size - 1)
            array.copyInto(result, 0, 0, index)
            array.copyInto(result, index, index + 1, array.size)
            return result
        }

        /**
         * Returns the drawable's own bitmap when it can. Otherwise it renders the drawable into a
         * new bitmap scaled to fit size under scale.
         */
        fun drawableToBitmap(drawable: Drawable, config: Bitmap.Config?, size: Size, scale: Scale, allowInexactSize: Boolean): Bitmap {
            if (drawable is BitmapDrawable) {
                val bitmap = drawable.bitmap
                // The fast path applies only when the existing bitmap already has the target
                // config, where a null or hardware config counts as ARGB_8888. With
                // allowInexactSize the bitmap is returned as is. Without it, the bitmap is
                // returned only when the size multiplier comes out at exactly 1.
                if (bitmap.config == (if (config != null && !config.isHardware) config else Bitmap.Config.ARGB_8888)) {
                    if (allowInexactSize) {
                        return bitmap
                    }
                    val multiplier = DecodeUtils.computeSizeMultiplier(
                        bitmap.width,
                        bitmap.height,
                        if (size == Size.ORIGINAL) bitmap.width else toPx(size.width, scale),
                        if (size == Size.ORIGINAL) bitmap.height else toPx(size.height, scale),
                        scale
                    )
                    if (multiplier == 1.0) {
                        return bitmap
                    }
                }
            }
            // mutate keeps the later setBounds and draw calls from affecting other drawables that
            // share the same constant state.
            val mutate = drawable.mutate()
            // A drawable without an intrinsic size reports zero or a negative value. Either case
            // falls back to 512 pixels.
            var width = (mutate as? BitmapDrawable)?.bitmap?.width ?: mutate.intrinsicWidth
            if (width <= 0) width = 512
            var height = (mutate as? BitmapDrawable)?.bitmap?.height ?: mutate.intrinsicHeight
            if (height <= 0) height = 512
            val multiplier = DecodeUtils.computeSizeMultiplier(
                width,
                height,
                if (size == Size.ORIGINAL) width else toPx(size.width, scale),
                if (size == Size.ORIGINAL) height else toPx(size.height, scale),
                scale
            )
            // Example: a 100 by 50 source with multiplier 2.0 yields a 200 by 100 bitmap. Each
            // product is rounded to the nearest int.
            val bitmapWidth = (width * multiplier).roundToInt()
            val bitmapHeight = (multiplier * height).roundToInt()
            // A null or hardware config is replaced by ARGB_8888, since a software Canvas cannot
            // draw into a hardware bitmap.
            val result = Bitmap.createBitmap(
                bitmapWidth,
                bitmapHeight,
                if (config == null || config.isHardware) Bitmap.Config.ARGB_8888 else config
            )
            // The original bounds are saved here and restored after drawing, so the caller's
            // drawable keeps its layout.
            val bounds = mutate.bounds
            val left = bounds.left
            val top = bounds.top
            val right = bounds.right
            val bottom = bounds.bottom
            mutate.setBounds(0, 0, bitmapWidth, bitmapHeight)
            mutate.draw(Canvas(result))
            mutate.setBounds(left, top, right, bottom)
            return result
        }

        /**
         * Builds a bracketed, comma-separated listing of array[offset until offset + length], so
         * length 0 gives []. An element that is the collection itself prints as (this Collection),
         * which keeps a self-containing collection from recursing in toString. The capacity length
         * * 3 + 2 is only a starting size for the builder.
         */
        fun arrayToString(array: Array<out Any?>, offset: Int, length: Int, collection: Collection<*>): String {
            val builder = StringBuilder(length * 3 + 2)
            builder.append('[')
            var index = 0
            while (index < length) {
                if (index > 0) {
                    builder.append(", ")
                }
                val element = array[offset + index]
                if (element === collection) {
                    builder.append("(this Collection)")
                } else {
                    builder.append(element)
                }
                index++
            }
            builder.append(']')
            return builder.toString()
        }

        /**
         * Checks the half-open range fromIndex until toIndex against size. Bounds outside 0..size
         * throw IndexOutOfBoundsException, and a reversed range throws IllegalArgumentException.
         * The bounds check runs first, so fromIndex -1 with toIndex -5 reports out of bounds. An
         * empty range with equal indexes passes.
         */
        fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        /**
         * NaN and the infinities return fixed strings. Finite values are rounded to one decimal
         * place, because digits always comes out as 1.
         */
        fun formatFloat(value: Float): String {
            if (value.isNaN()) return "NaN"
            if (value.isInfinite()) return if (value < 0) "-Infinity" else "Infinity"

            val digits = max(1, 0)
            val factor = 10.0.pow(digits).toFloat()
            // Example: 2.36 scales to 23.6 and truncates to 23. The remainder 0.6 is at least 0.5,
            // so 24 is divided back to 2.4 and printed as 2.4. Likewise, 2.34 gives 2.3.
            val scaled = value * factor
            val truncated = scaled.toInt()
            val rounded = (if (scaled - truncated >= 0.5f) truncated + 1 else truncated) / factor
            return if (digits > 0) rounded.toString() else rounded.toInt().toString()
        }

        /**
         * Valid element indexes run from 0 until size, so index == size throws.
         * checkPositionIndex, by contrast, allows it.
         */
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException("index: $index, size: $size")
            }
        }

        /**
         * Inclusive on all four edges, so a point lying exactly on the right or bottom edge counts
         * as inside.
         */
        fun rectContains(rect: Rect, x: Float, y: Float): Boolean {
            if (x >= rect.left && x <= rect.right) {
                if (y >= rect.top && y <= rect.bottom) {
                    return true
                }
            }
            return false
        }

        /**
         * Walks the view and all its descendants and calls onRelease on each registered
         * pooling-container listener, last added first. getViewHolderTag creates an empty holder
         * on any view that had none, so after the walk every visited view carries a holder.
         */
        fun cancelViewWork(view: View) {
            for (child in view.allViews) {
                val listeners = getViewHolderTag(child).listeners
                for (index in listeners.lastIndex downTo 0) {
                    listeners[index].onRelease()
                }
            }
        }

        /**
         * Nulls the half-open range fromIndex until toIndex. Equal indexes change nothing.
         */
        fun fillNull(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            for (i in fromIndex until toIndex) array[i] = null
        }

        /**
         * Registers contract with the nearest ActivityResultRegistryOwner and returns a launcher
         * that stays the same across recompositions. The key survives recreation through
         * rememberSaveable, so a result delivered after recreation reaches the re-registered
         * callback. Registration happens in DisposableEffect and is undone on dispose or when the
         * registry, key or contract changes. onResult is read through rememberUpdatedState, so a
         * new lambda takes effect without registering again.
         */
        @Composable
        fun rememberLauncher(contract: AppUiUtils, onResult: (Any?) -> Unit): ManagedActivityResultLauncher<Any?, Any?> {
            rememberUpdatedState(contract)
            val currentOnResult = rememberUpdatedState(onResult)
            val key = rememberSaveable { UUID.randomUUID().toString() }
            var registryOwner: ActivityResultRegistryOwner? = LocalActivityResultRegistryOwner.current
            if (registryOwner == null) {
                // Walk the context chain for an owner
                var context: Context? = LocalContext.current
                // The loop stops at the first wrapper that is an owner, or when the chain reaches
                // a context that is not a ContextWrapper. Only the first case yields an owner on
                // the line below.
                while (context is ContextWrapper) {
                    if (context is ActivityResultRegistryOwner) {
                        break
                    }
                    context = context.baseContext
                }
                registryOwner = if (context is ContextWrapper) context as ActivityResultRegistryOwner else null
            }
            // With no owner from either the composition local or the context chain, this throws
            // IllegalStateException.
            checkNotNull(registryOwner) { "No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner" }
            val activityResultRegistry = registryOwner.activityResultRegistry
            val holder = remember { ActivityResultLauncherHolder<Any?>() }
            // The launcher wraps the holder, so it keeps working when the effect swaps in a new
            // registration.
            val launcher = remember { ManagedActivityResultLauncher(holder) }
            DisposableEffect(activityResultRegistry, key, contract) {
                holder.launcher = activityResultRegistry.register(key, contract) { currentOnResult.value(it) }
                onDispose { holder.unregister() }
            }
            return launcher
        }

        /**
         * Leaves the modifier unchanged at full opacity. Any other alpha adds a graphics layer
         * with clipping enabled.
         */
        fun withAlpha(modifier: Modifier, alpha: Float): Modifier {
            return if (alpha != 1.0f) modifier.graphicsLayer(alpha = alpha, clip = true) else modifier
        }

        /**
         * Returns the listener holder stored in the view's tag. On first access it creates an
         * empty holder and stores it, so later calls see the same object.
         */
        fun getViewHolderTag(view: View): PoolingContainerListenerHolder {
            var holder = view.getTag(2131230852) as PoolingContainerListenerHolder?
            if (holder == null) {
                holder = PoolingContainerListenerHolder()
                view.setTag(2131230852, holder)
            }
            return holder
        }

        /**
         * Looks up the group by id and returns false when none matches. For type m3u it reports
         * whether the group has an m3u source with the same playlist URL. For any other type it
         * requires a non-m3u source with the same server URL and username. Password is not
         * compared. addSource uses this as its duplicate check.
         */
        suspend fun isProfileActive(groupId: String, form: SourceForm): Boolean {
            val group = AppState.sourceRepository().getGroups().firstOrNull { it.id == groupId } ?: return false
            val sources = group.sources
            if (form.type == "m3u") {
                return sources.any { it.isM3u && it.playlistUrl == form.playlistUrl }
            }
            return sources.any { !it.isM3u && it.serverUrl == form.serverUrl && it.username == form.username }
        }

        /**
         * Used for the busy and loading flags. Writing the state causes composables that read it
         * to recompose.
         */
        fun setActiveFlag(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        /**
         * Sets the active id and kids mode right away, then launches onProfileSelected on the app
         * scope without waiting for it. It then raises the switch counter by one and calls onDone,
         * so onDone may run before the launched work finishes.
         */
        fun selectProfile(onDone: () -> Unit, profile: UserProfile) {
            AppState.setActiveProfileId(profile.id)
            AppState.setKidsMode(profile.isKids)
            AppState.scope().launch { onProfileSelected(profile) }
            AppState.setProfileSwitchCount(AppState.profileSwitchCount() + 1)
            onDone()
        }

        /**
         * Only the exact uppercase strings GET and HEAD return false. Any other text, including
         * lowercase get, returns true. The non-short-circuit and evaluates both comparisons every
         * time.
         */
        fun methodAllowsBody(method: String): Boolean {
            return (method != "GET") and (method != "HEAD")
        }

        /**
         * Returns the class of a contextual descriptor, looking through nullable wrappers by
         * recursion. Every other descriptor kind gives null. Example: a nullable contextual
         * descriptor unwraps once and yields the inner class.
         */
        fun unwrapSource(descriptor: SerialDescriptor): KClass<*>? {
            return if (descriptor is ContextDescriptor) {
                descriptor.kClass
            } else if (descriptor is SerialDescriptorForNullable) {
                unwrapSource(descriptor.original)
            } else {
                null
            }
        }

        /**
         * A position index may equal size, as an insertion point at the end does. Only values
         * below 0 or above size throw.
         */
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException("index: $index, size: $size")
            }
        }

        /**
         * Reads the flag on each call, so a later change is seen by the next caller.
         */
        fun isFeatureEnabled(): Boolean {
            return FeatureFlags.enabled
        }

        /**
         * Skips one item on the reader before reading the string that becomes the token's text.
         */
        fun readToken(index: Int, reader: TokenReader): Token {
            reader.skip()
            val text = reader.readString()
            return Token(1, text, false)
        }

        /**
         * Draws a mask into an Alpha8 bitmap held in MaskCache and returns that shared bitmap.
         * Callers therefore receive the same object each time, and a later call redraws its
         * contents.
         */
        fun createMaskBitmap(scope: CacheDrawScope, radius: Float): ImageBitmap {
            // The side length is twice the radius rounded up. Example: radius 10.3 rounds up to
            // 11, giving 22 pixels.
            val size = ceil(radius).toInt() * 2
            var bitmap = MaskCache.bitmap
            var canvas = MaskCache.canvas
            var drawScope = MaskCache.drawScope
            // Reuse the cached bitmap while it is large enough
            if (bitmap == null || canvas == null || size > bitmap.width || size > bitmap.height) {
                // The bitmap only grows. A smaller radius keeps the larger cached bitmap and draws
                // into its top-left area. A new bitmap also needs a new canvas, since a canvas is
                // bound to the bitmap it was created on.
                bitmap = ImageBitmap(size, size, ImageBitmapConfig.Alpha8)
                MaskCache.bitmap = bitmap
                canvas = ComposeCanvas(bitmap)
                MaskCache.canvas = canvas
            }
            // The draw scope does not depend on bitmap size, so it is created once and kept.
            if (drawScope == null) {
                drawScope = CanvasDrawScope()
                MaskCache.drawScope = drawScope
            }
            val layoutDirection = scope.layoutDirection
            drawScope.draw(scope, layoutDirection, canvas, GeometrySize(bitmap.width.toFloat(), bitmap.height.toFloat())) {
                // The Clear blend wipes the whole bitmap first, because a reused bitmap still
                // holds the previous mask.
                drawRect(color = Color.Black, size = this.size, blendMode = BlendMode.Clear)
                // A radius by radius square at the top-left plus a full circle centred at (radius,
                // radius) produce a circle whose top-left quadrant is filled square.
                drawRect(color = Color(0xFF000000), topLeft = Offset.Zero, size = GeometrySize(radius, radius))
                drawCircle(color = Color(0xFF000000), radius = radius, center = Offset(radius, radius))
            }
            return bitmap
        }

        /**
         * On API 24 and above, counts the new work items with content URI triggers across
         * continuation and all its parents. It then adds the number of matching workspecs already
         * stored outside the excluded states. If the sum exceeds the configured limit, it throws
         * IllegalArgumentException. Below API 24 it returns at once.
         */
        fun checkContentUriTriggerWorkerLimits(
            workDatabase: WorkDatabase,
            configuration: Configuration,
            continuation: WorkContinuationImpl
        ) {
            if (Build.VERSION.SDK_INT < 24) {
                return
            }
            val continuations = mutableListOf(continuation)
            var newCount = 0
            // Each continuation's parents are pushed as well, so the work items of the whole
            // chain are counted.
            while (continuations.isNotEmpty()) {
                val current = continuations.removeLast()
                newCount += current.work.count { it.workSpec.constraints.hasContentUriTriggers() }
                current.parents?.let { continuations.addAll(it) }
            }
            // Skips the database read when the operation adds no triggered work, so an ordinary
            // enqueue issues no query.
            if (newCount == 0) {
                return
            }
            val query = RoomSQLiteQuery.acquire(
                "Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)",
                0
            )
            // The query runs synchronously, and the assertion throws if this runs inside a
            // suspending transaction.
            workDatabase.assertNotSuspendingTransaction()
            val cursor = workDatabase.query(query, null)
            var alreadyEnqueuedCount = 0
            // The cursor and the pooled query are released in finally even if reading fails. An
            // empty cursor leaves the count at 0.
            try {
                if (cursor.moveToFirst()) {
                    alreadyEnqueuedCount = cursor.getInt(0)
                }
            } finally {
                cursor.close()
                query.release()
            }
            val limit = configuration.contentUriTriggerWorkersLimit
            // Example: limit 8 with 6 already enqueued and 3 new gives 9 > 8, so this throws. A
            // total of exactly 8 is allowed.
            if (alreadyEnqueuedCount + newCount > limit) {
                throw IllegalArgumentException(
                    "Too many workers with contentUriTriggers are enqueued:\ncontentUriTrigger workers limit: $limit" +
                        ";\nalready enqueued count: $alreadyEnqueuedCount;\ncurrent enqueue operation count: $newCount" +
                        ".\nTo address this issue you can: \n1. enqueue less workers or batch some of workers with content uri triggers together;\n2. increase limit via Configuration.Builder.setContentUriTriggerWorkersLimit;\nPlease beware that workers with content uri triggers immediately occupy slots in JobScheduler so no updates to content uris are missed."
                )
            }
        }

        /**
         * Uses the same 96 dp circle, 110 dp label width and padding as ProfileTile. The circle
         * has a translucent white fill and a plus sign, and a click calls onClick.
         */
        @Composable
        fun AddProfileTile(label: String, onClick: () -> Unit) {
            Column(
                modifier = focusHighlight(Modifier).clickable(onClick = onClick).padding(6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier.size(96.dp).clip(CircleShape).background(Color(0x22FFFFFF), RectangleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Text("+", color = Color.White, fontSize = 44.sp)
                }
                Text(
                    label,
                    modifier = Modifier.padding(top = 8.dp).width(110.dp),
                    color = Color(0xCCFFFFFF),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleSmall
                )
            }
        }

        /**
         * Keeps name and kids as local state seeded from profile, or empty and false when there is
         * no profile. Because these states are remembered without keys, a different profile passed
         * later does not reset them. color is not state and comes from the profile or
         * defaultColor. Focus is requested once, and back presses call onDismiss.
         */
        @Composable
        fun ProfileEditorDialog(
            profile: UserProfile?,
            defaultColor: Color,
            onSave: (String, Boolean, Color) -> Unit,
            onDelete: () -> Unit,
            onDismiss: () -> Unit
        ) {
            val context = LocalContext.current
            val name = remember { mutableStateOf(profile?.name ?: "") }
            val kids = remember { mutableStateOf(if (profile != null) profile.isKids else false) }
            val color = if (profile != null) profile.color else defaultColor
            val focusRequester = remember { FocusRequester() }
            LaunchedEffect(Unit) { focusRequester.requestFocus() }
            BackHandler { onDismiss() }
            DialogScaffold {
                ProfileEditorContent(context, profile, focusRequester, onSave, color, onDelete, kids, name)
            }
        }

        /**
         * Keeps one HandlePositionProvider per reference point and offset provider, recreating it
         * only when either changes. Content is shown in a Popup placed by that provider.
         */
        @Composable
        fun HandlePopup(positionProvider: OffsetProvider, handleReferencePoint: Alignment, content: @Composable () -> Unit) {
            val popupPositionProvider = remember(handleReferencePoint, positionProvider) {
                HandlePositionProvider(handleReferencePoint, positionProvider)
            }
            Popup(
                popupPositionProvider = popupPositionProvider,
                properties = PopupProperties(false, true, true, SecureFlagPolicy.Inherit, true, false),
                content = content
            )
        }

        /**
         * Collects session, load and connection state from AppState flows and keeps every form
         * field and flag as local state. These holders are passed to the LaunchedEffect helpers
         * and to LoginContent, which contain the screen's behaviour.
         */
        @Composable
        fun LoginScreen(onDone: () -> Unit, prefilledCode: String? = null, startWithCode: Boolean = false) {
            val scope = rememberCoroutineScope()
            val keyboardController = LocalSoftwareKeyboardController.current
            val focusManager = LocalFocusManager.current
            val sessionState = AppState.session().state.collectAsState(SessionState())
            val loadState = AppState.loadState().collectAsState()
            val connectionState = AppState.connectionState().collectAsState()
            // startWithCode is read only on first composition, so changing it later does not
            // switch the mode.
            val mode = remember { mutableStateOf(if (startWithCode) LoginMode.CODE else LoginMode.LOGIN) }
            val code = remember {
                // The code field starts from any pending pairing code, normalized and re-joined
                // with dashes. With no pending code it starts from an empty string.
                val pending = PendingPairing.code.value
                mutableStateOf(joinCharsWithDash(normalizeCode(pending ?: "")))
            }
            val serverText = remember { mutableStateOf("") }
            val userText = remember { mutableStateOf("") }
            val passwordText = remember { mutableStateOf("") }
            val nameText = remember { mutableStateOf("") }
            val playlistText = remember { mutableStateOf("") }
            val epgText = remember { mutableStateOf("") }
            val busy = remember { mutableStateOf(false) }
            val codeSubmitted = remember { mutableStateOf(false) }
            val codeInput = remember { mutableStateOf("") }
            val waiting = remember { mutableStateOf(false) }
            val error = remember { mutableStateOf<String?>(null) }
            val info = remember { mutableStateOf<String?>(null) }
            val submittedCode = remember { mutableStateOf("") }
            val focusRequester = remember { FocusRequester() }
            val titleText = stringResource(2131558859)
            val messageText = stringResource(2131558856)
            stringResource(2131558857)
            stringResource(2131558858)
            val failureText = stringResource(2131558826)
            val hintText = stringResource(2131558881)
            // Keyed on prefilledCode, so a new prefilled code restarts this effect and refills
            // codeInput.
            LaunchedEffect(prefilledCode) { prefillCode(prefilledCode, codeInput) }
            // Restarts on every mode change so that focus moves to the field the new mode shows.
            LaunchedEffect(mode.value) { focusForMode(mode, focusRequester) }
            // Keyed on Unit, so the pairing watcher starts once per entry into composition. It
            // keeps the first values of captured non-state parameters such as onDone.
            LaunchedEffect(Unit) {
                watchPairing(
                    scope, busy, error, submittedCode, prefilledCode, titleText, onDone, messageText,
                    failureText, codeSubmitted, code, focusRequester
                )
            }
            val keyboardVisible = remember { mutableStateOf(false) }
            val view = LocalView.current
            LaunchedEffect(Unit) { trackKeyboard(view, keyboardVisible) }
            // The hint shows only while the keyboard is visible, in code mode, and before a code
            // has been submitted.
            val showCodeHint = keyboardVisible.value && mode.value == LoginMode.CODE && !codeSubmitted.value
            val lifecycle = LocalLifecycleOwner.current.lifecycle
            // Restarts the lifecycle observer whenever prefilledCode changes.
            LaunchedEffect(prefilledCode) {
                observeLifecycle(
                    prefilledCode, lifecycle, keyboardController, busy, codeSubmitted, waiting, keyboardVisible,
                    titleText, onDone, messageText, error, info
                )
            }
            Surface(modifier = Modifier.fillMaxSize()) {
                LoginContent(
                    showCodeHint, connectionState, prefilledCode, sessionState, codeSubmitted, loadState, mode, error,
                    scope, hintText, titleText, onDone, codeInput, waiting, busy, info, keyboardController, failureText,
                    messageText, focusRequester, focusManager, code, keyboardVisible, submittedCode
                )
            }
        }

        /**
         * Closes slot-table groups one at a time until index lies strictly inside the current
         * parent group, or until parent and index are both 0. Each closed group that is a node
         * also moves the applier up one level, keeping the applier's current node in step with the
         * writer.
         */
        fun closeGroupsUntil(writer: SlotWriter, applier: Applier<*>, index: Int) {
            while (true) {
                val parent = writer.parent
                if (index > parent && index < writer.currentGroupEnd || parent == 0 && index == 0) {
                    return
                }
                // Moves the writer past the group's remaining children so that endGroup can close
                // it.
                writer.skipToGroupEnd()
                if (writer.groups.isNode(writer.groupIndexToAddress(writer.parent))) {
                    applier.up()
                }
                writer.endGroup()
            }
        }

        /**
         * Reads a value from up to three fields. It reads bits1 bits, then bits2 more only if the
         * first field was all ones, then bits3 more only if the second was all ones, and sums
         * them. Example with widths 5, 8 and 16: fields 31, 255 and 100 give 386. Returns -1 as
         * soon as fewer bits remain than the next field needs.
         */
        fun readEscapedValue(data: ParsableBitArray, bits1: Int, bits2: Int, bits3: Int): Int {
            // Widths above 31 would overflow the shifts below, so checkArgument rejects them.
            Assertions.checkArgument(max(max(bits1, bits2), bits3) <= 31)
            val maxValue1 = (1 shl bits1) - 1
            val maxValue2 = (1 shl bits2) - 1
            // The result is discarded. checkedAdd throws ArithmeticException if the sum of the
            // field maxima overflows Int, so bad widths fail before any bits are consumed.
            IntMath.checkedAdd(IntMath.checkedAdd(maxValue1, maxValue2), 1 shl bits3)
            if (data.bitsLeft() < bits1) {
                return -1
            }
            var value = data.readBits(bits1)
            if (value == maxValue1) {
                if (data.bitsLeft() < bits2) {
                    return -1
                }
                val value2 = data.readBits(bits2)
                value += value2
                if (value2 == maxValue2) {
                    if (data.bitsLeft() < bits3) {
                        return -1
                    }
                    value += data.readBits(bits3)
                }
            }
            return value
        }

        /**
         * Clears pending, raises busy, then activates source if one is given, or else the
         * repository's active source. With neither, nothing is activated but loading still starts.
         * Once loading has started, busy drops and the loadState failed flag decides the result.
         * Success returns true. On failure, if removeOnFailure is set and a session exists, the
         * session's source is removed and its cache cleared. Loading then resets and
         * failureMessage is shown.
         */
        suspend fun activateSource(
            pending: MutableState<Boolean>,
            busy: MutableState<Boolean>,
            error: MutableState<String?>,
            failureMessage: String,
            source: Source? = null,
            removeOnFailure: Boolean = true
        ): Boolean {
            setFlag(pending, false)
            setActiveFlag(busy, true)
            val active = AppState.sourceRepository().getActive()
            val session = if (source != null) {
                ActiveSource(source)
            } else if (active != null) {
                ActiveSource(active)
            } else {
                null
            }
            if (session != null) {
                AppState.activate(session)
            }
            // A passed-in source whose id differs from the active one is not refreshed. Without a
            // passed source, the active one is always refreshed. Refresh failures are swallowed.
            if (session != null && session.source.id == active?.id) {
                runCatching { AppState.refresh(session) }
            }
            AppState.startLoading()
            setActiveFlag(busy, false)
            if (!AppState.loadState().value.failed) {
                return true
            }
            if (!removeOnFailure || session == null) {
                AppState.resetLoading()
                error.value = failureMessage
                return false
            }
            AppState.removeSource(session.source.id)
            // A failure to clear the cache is swallowed, so removal still ends with resetLoading
            // and the error message.
            runCatching { AppState.cache().clear(session.source.id) }
            AppState.resetLoading()
            error.value = failureMessage
            return false
        }

        /**
         * Skips a fixed 11 bits and then reads two presence flags. The first flag adds a 5-bit
         * field and the second a 6-bit field. Example: flags true and false skip 3 + 8 + 2 + 5 =
         * 18 bits.
         */
        fun skipHeaderFields(data: ParsableBitArray) {
            data.skipBits(3)
            data.skipBits(8)
            val hasFirst = data.readBit()
            val hasSecond = data.readBit()
            if (hasFirst) {
                data.skipBits(5)
            }
            if (hasSecond) {
                data.skipBits(6)
            }
        }

        /**
         * Advances data past a block whose 2-bit layout type selects its shape. Type 0 skips a
         * 6-bit field, 1 skips count entries of 7 bits, 2 walks count variable-length entries, and
         * 3 stops after reading the count. count is one more than an escaped value read with field
         * widths 5, 8 and 16, so it is 0 only when the data ran out.
         */
        fun skipSpeakerConfig(data: ParsableBitArray) {
            val layoutType = data.readBits(2)
            var angleBits = 6
            if (layoutType == 0) {
                data.skipBits(6)
                return
            }
            var elevationBits = 5
            val count = readEscapedValue(data, 5, 8, 16) + 1
            if (layoutType == 1) {
                data.skipBits(count * 7)
            } else if (layoutType == 2) {
                // The precise flag widens the elevation field to 7 bits and the angle field to 8,
                // with step 1. Otherwise the fields are 5 and 6 bits wide and their values are
                // scaled by 5.
                val precise = data.readBit()
                val step = if (precise) 1 else 5
                if (precise) {
                    elevationBits = 7
                }
                if (precise) {
                    angleBits = 8
                }
                var index = 0
                while (index < count) {
                    val azimuth: Int
                    // A set leading bit means a 7-bit entry whose azimuth is treated as 0.
                    if (data.readBit()) {
                        data.skipBits(7)
                        azimuth = 0
                    } else {
                        // The elevation field is read only when the 2-bit class is 3. The extra
                        // bit follows only when the scaled elevation is non-zero. Because &&
                        // short-circuits, no elevation bits are read otherwise.
                        if (data.readBits(2) == 3 && data.readBits(elevationBits) * step != 0) {
                            data.skipBit()
                        }
                        azimuth = data.readBits(angleBits) * step
                        // Azimuths of 0 and 180 skip this extra bit and also the pairing check
                        // below.
                        if (azimuth != 0 && azimuth != 180) {
                            data.skipBit()
                        }
                        data.skipBit()
                    }
                    // Symmetric pairs take up two entries
                    if (azimuth != 0 && azimuth != 180 && data.readBit()) {
                        // Example: a non-precise entry with angle field 6 scales to azimuth 30. If
                        // the following bit is set, index advances by 2 and the loop reads one
                        // fewer entry.
                        index++
                    }
                    index++
                }
            }
        }

        /**
         * Dims the whole screen with translucent black and centres a fixed 420 dp rounded panel.
         * The panel stacks its children with 14 dp gaps. ProfileEditorDialog and InputDialog both
         * use it.
         */
        @Composable
        fun DialogScaffold(content: @Composable () -> Unit) {
            Box(
                modifier = Modifier.fillMaxSize().background(Color(0xCC000000), RectangleShape),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.width(420.dp).background(Color(0xFF1A2B44), RoundedCornerShape(16.dp)).padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    content()
                }
            }
        }

        /**
         * Follows the same structure as ProfileEditorDialog: local input and error state, focus
         * requested once, and back presses calling onDismiss. The content is drawn by
         * InputDialogContent inside DialogScaffold.
         */
        @Composable
        fun InputDialog(title: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
            val context = LocalContext.current
            val input = remember { mutableStateOf("") }
            val error = remember { mutableStateOf(false) }
            val focusRequester = remember { FocusRequester() }
            LaunchedEffect(Unit) { focusRequester.requestFocus() }
            BackHandler { onDismiss() }
            DialogScaffold {
                InputDialogContent(context, title, onConfirm, focusRequester, input, error, onDismiss)
            }
        }

        /**
         * Passes a step of 120 to scrollRowOnWheel. The pointerInput keys are state and that step
         * as a Dp, so a different state restarts the handler.
         */
        fun Modifier.wheelScrollsRow(state: ScrollableState): Modifier {
            val step = 120f
            return this.pointerInput(state, Dp(step)) { scrollRowOnWheel(step, state) }
        }

        /**
         * A Material alert dialog whose input and error state are shared between the field and the
         * confirm button. PinConfirmButton receives expected and onOk together with them. The
         * default title is read from a string resource during composition.
         */
        @Composable
        fun PinDialog(expected: String, onOk: () -> Unit, onDismiss: () -> Unit, title: String = stringResource(2131558736)) {
            val input = remember { mutableStateOf("") }
            val error = remember { mutableStateOf(false) }
            AlertDialog(
                onDismissRequest = onDismiss,
                confirmButton = { PinConfirmButton(expected, onOk, input, error) },
                dismissButton = { DismissButton(onDismiss) },
                title = { DialogTitle(title) },
                text = { PinField(input, error) }
            )
        }

        /**
         * Collects profiles, the active id and the account from AppState stores, showing a single
         * default profile until the first emission. It also holds the add, edit, delete-confirm
         * and PIN flags that ProfilePickerContent reads and writes. The dialog may exceed the
         * platform default width, and dismissing it calls onDone.
         */
        @Composable
        fun ProfilePickerScreen(onDone: () -> Unit) {
            val context = LocalContext.current
            val profiles = AppState.profileStore().profiles.collectAsState(listOf(DefaultProfile.create()))
            val activeProfileId = AppState.profileStore().activeProfileId.collectAsState("")
            val adding = remember { mutableStateOf(false) }
            val editing = remember { mutableStateOf<UserProfile?>(null) }
            val confirmingDelete = remember { mutableStateOf(false) }
            val pinTarget = remember { mutableStateOf<UserProfile?>(null) }
            val account = AppState.accountStore().account.collectAsState(null).value
            val accountName = account?.displayName ?: ""
            val focusRequester = remember { FocusRequester() }
            // Focus is restored whenever the profile count or any overlay state changes, such as
            // when the editor or PIN prompt closes.
            LaunchedEffect(profiles.value.size, editing.value, confirmingDelete.value, pinTarget.value) {
                restoreFocus(editing, confirmingDelete, pinTarget, focusRequester)
            }
            Dialog(onDismissRequest = onDone, properties = DialogProperties(usePlatformDefaultWidth = false)) {
                ProfilePickerContent(
                    onDone, editing, confirmingDelete, pinTarget, adding, context, profiles, focusRequester,
                    activeProfileId, accountName
                )
            }
        }

        /**
         * Decides whether the handle sits to the left of its selection edge, picks the popup
         * anchor from that, and shows HandleContent in a HandlePopup.
         */
        @Composable
        fun SelectionHandle(
            offsetProvider: OffsetProvider,
            isStartHandle: Boolean,
            direction: ResolvedTextDirection,
            handlesCrossed: Boolean,
            minTouchTargetSize: DpSize = DpSize.Unspecified,
            modifier: SuspendPointerInputElement
        ) {
            // A start handle is on the left in LTR text when the handles are not crossed, and in
            // RTL text when they are. An end handle takes the opposite side. Example: an end
            // handle in RTL with crossed handles is not left.
            val isLeft = if (isStartHandle) {
                direction == ResolvedTextDirection.Ltr && !handlesCrossed ||
                    direction == ResolvedTextDirection.Rtl && handlesCrossed
            } else {
                !(direction == ResolvedTextDirection.Ltr && !handlesCrossed ||
                    direction == ResolvedTextDirection.Rtl && handlesCrossed)
            }
            // A left handle is anchored by its top-right corner, so it hangs to the left of the
            // offset. A right handle is anchored by its top-left corner.
            val handleReferencePoint = if (isLeft) AbsoluteAlignment.TopRight else AbsoluteAlignment.TopLeft
            val semanticsModifier = modifier.semantics(mergeDescendants = false) {
                handleSemantics(offsetProvider, isStartHandle, isLeft)
            }
            val viewConfiguration = LocalViewConfiguration.current
            HandlePopup(offsetProvider, handleReferencePoint) {
                HandleContent(viewConfiguration, minTouchTargetSize, isLeft, semanticsModifier, offsetProvider)
            }
        }

        /**
         * An empty spacer of the fixed handle size whose drawing comes from drawHandle.
         * iconVisible and isLeft are passed straight through to drawHandle.
         */
        @Composable
        fun SelectionHandleIcon(modifier: Modifier, iconVisible: () -> Boolean, isLeft: Boolean) {
            Spacer(modifier.size(HandleWidth, HandleHeight).composed { drawHandle(iconVisible, isLeft) })
        }

        /**
         * The circle shows the first character of name, uppercased with Locale.ROOT so the result
         * does not depend on the device language. An empty name shows nothing. A selected tile
         * gets a 3 dp white ring, and kids profiles add a label in the profile colour.
         */
        @Composable
        fun ProfileTile(name: String, color: Color, isKids: Boolean, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
            Column(
                modifier = focusHighlight(modifier).clickable(onClick = onClick).padding(6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier.size(96.dp).clip(CircleShape).background(color, RectangleShape)
                        .then(if (selected) Modifier.border(3.dp, Color.White, CircleShape) else Modifier),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        name.take(1).uppercase(Locale.ROOT),
                        color = Color(0xFF0F1B2D),
                        fontSize = 40.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Text(
                    name,
                    modifier = Modifier.padding(top = 8.dp).width(110.dp),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleSmall
                )
                if (isKids) {
                    Text(
                        "KIDS",
                        color = color,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }

        /**
         * Trims the name and falls back to Profile when the result is blank, so spaces alone never
         * become a name. Example: "  Ann " is saved as Ann. The kids flag is read at call time.
         */
        fun saveProfile(onSave: (String, Boolean, Color) -> Unit, color: Color, name: MutableState<String>, kids: MutableState<Boolean>) {
            val trimmed = name.value.trim()
            val finalName = if (trimmed.isBlank()) "Profile" else trimmed
            val isKids = kids.value
            onSave(finalName, isKids, color)
        }

        /**
         * Returns false with no effect when groupId is null. Otherwise it saves form to the group,
         * starts loading, activates a source built from form, and returns whether loading
         * succeeded. Here loading starts before activation, the reverse of activateSource. On
         * failure the form is removed from the group, loading resets and failureMessage is shown.
         */
        suspend fun addSource(
            groupId: String?,
            duplicateMessage: String,
            error: MutableState<String?>,
            pending: MutableState<Boolean>,
            busy: MutableState<Boolean>,
            form: SourceForm,
            failureMessage: String
        ): Boolean {
            if (groupId == null) {
                return false
            }
            // A duplicate sets the message and clears pending before anything is saved. busy is
            // left untouched on this path.
            if (isProfileActive(groupId, form)) {
                error.value = duplicateMessage
                setFlag(pending, false)
                return false
            }
            setFlag(pending, false)
            setActiveFlag(busy, true)
            // The form is saved before loading starts. A failed load undoes the save through
            // removeFromGroup.
            AppState.sourceRepository().save(groupId, form)
            AppState.startLoading()
            val source = Source(
                form.id, form.name, form.username, form.serverUrl, form.password,
                type = form.type, playlistUrl = form.playlistUrl
            )
            AppState.activate(ActiveSource(source))
            setActiveFlag(busy, false)
            if (!AppState.loadState().value.failed) {
                return true
            }
            AppState.removeFromGroup(groupId, form.id)
            AppState.resetLoading()
            error.value = failureMessage
            return false
        }

        /**
         * Raises busy and clears error and notice, then applies the profile to app state. It
         * switches to an existing matching source, or applies branding for a new one, and then
         * calls activateSource. busy is passed as activateSource's pending flag and loading as its
         * busy flag, so activateSource lowers busy. onDone runs only when activation succeeds.
         */
        suspend fun connectWithProfile(
            failureMessage: String,
            onDone: () -> Unit,
            fallbackMessage: String,
            busy: MutableState<Boolean>,
            error: MutableState<String?>,
            notice: MutableState<String?>,
            loading: MutableState<Boolean>,
            profile: ConnectionProfile
        ) {
            setFlag(busy, true)
            error.value = null
            notice.value = null
            // The catch also covers exceptions thrown inside activateSource. It shows the
            // exception's message, or fallbackMessage when there is none, and lowers both flags.
            try {
                val active = AppState.sourceRepository().getActive()
                // The second argument is true only when no source is active yet.
                AppState.applyConnection(profile, active == null)
                val source = Source.fromProfile(profile)
                if (AppState.sourceRepository().contains(source)) {
                    AppState.switchTo(source.id)
                } else {
                    AppState.applyBrand(profile.brand, source.id)
                }
                if (activateSource(busy, loading, error, failureMessage, source)) {
                    onDone()
                }
            } catch (e: Exception) {
                val message = e.message
                error.value = message ?: fallbackMessage
                setFlag(busy, false)
                setActiveFlag(loading, false)
            }
        }

        /**
         * Combines clipping, overscroll and scroll handling into one modifier for either
         * orientation. Overscroll uses the platform edge effect when a configuration is provided,
         * and a no-op effect otherwise. The edge effect is remembered per context and
         * configuration.
         */
        @Composable
        fun scrollableContainer(
            modifier: Modifier,
            state: ScrollableState,
            orientation: Orientation,
            enabled: Boolean,
            reverseScrolling: Boolean,
            flingBehavior: FlingBehavior?,
            interactionSource: MutableInteractionSource?
        ): Modifier {
            val context = LocalContext.current
            val overscrollConfiguration = LocalOverscrollConfiguration.current
            val overscrollEffect: OverscrollEffect = if (overscrollConfiguration != null) {
                remember(context, overscrollConfiguration) {
                    AndroidEdgeEffectOverscrollEffect(context, overscrollConfiguration)
                }
            } else {
                NoOpOverscrollEffect
            }
            val vertical = Orientation.Vertical
            // Clipping comes first, then the overscroll modifier, then scrollable. The direction
            // flag given to scrollable is reverseScrolling unchanged only for horizontal scrolling
            // in an RTL layout. In every other case it is inverted. Example: vertical scrolling
            // with reverseScrolling false passes true.
            return modifier
                .then(if (orientation == vertical) VerticalScrollableClipModifier else HorizontalScrollableClipModifier)
                .then(overscrollEffect.effectModifier)
                .scrollable(
                    state,
                    orientation,
                    overscrollEffect,
                    enabled,
                    if (LocalLayoutDirection.current == LayoutDirection.Rtl && orientation != vertical) reverseScrolling else !reverseScrolling,
                    flingBehavior,
                    interactionSource,
                    null
                )
        }
    }

    fun createIntent(context: Context, input: Any?): Intent {
        when (kind) {
            0 -> {
                val title = input as String
                return Intent("android.intent.action.CREATE_DOCUMENT").setType("application/json")
                    .putExtra("android.intent.extra.TITLE", title)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val mimeTypes = input as Array<String>
                return Intent("android.intent.action.OPEN_DOCUMENT")
                    .putExtra("android.intent.extra.MIME_TYPES", mimeTypes).setType("*/*")
            }
            else -> return input as Intent
        }
    }

    /**
     * Kinds 0 and 1 return immediately, and only other kinds reach checkInput.
     */
    fun acceptInput(context: Context, input: Any?) {
        when (kind) {
            0 -> return
            1 -> return
            else -> checkInput(context, input)
        }
    }

    // Every input is accepted; nothing is resolved synchronously
    fun checkInput(context: Context, input: Any?) {
    }

    /**
     * For kinds 0 and 1, returns the result intent's data URI. It returns null when resultCode is
     * not -1 or no intent came back. Every other kind wraps the code and intent in an
     * ActivityResult without checking the code.
     */
    fun parseResult(intent: Intent?, resultCode: Int): Any? {
        when (kind) {
            0 -> return (if (resultCode != -1) null else intent)?.data
            1 -> return (if (resultCode != -1) null else intent)?.data
            else -> return ActivityResult(resultCode = resultCode, data = intent)
        }
    }
}
