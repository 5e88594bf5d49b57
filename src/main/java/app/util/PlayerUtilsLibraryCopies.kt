package app.util

// Left out of the build (build/excluded-sources.txt): the library code R8 merged into PlayerUtils,
// written against members the libraries keep internal or private, so it cannot be pointed at them:
// Compose's Dialog window (DialogWrapper, DialogProperties, the dialog's measure policy), the
// predictive back handler's callback, the text-selection adjustment (SelectionLayout,
// SelectableInfo, Selection.AnchorInfo), Density(context) with its font-scale converters,
// androidx.core's PathParser (its PathDataNode constructors), Navigation's navOptions builder,
// OkHttp's CacheControl.parse and kotlinx.serialization's subtype-not-registered error. Callers
// use those libraries' public functions; nothing in the program calls these copies.

import androidx.activity.BackEventCompat
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import backhandling.ProgressBackCallback
import dialog.DialogMeasurePolicy
import dialog.DialogOptions
import dialog.DialogWindowHost
import fontscaling.FontScaleConverter
import fontscaling.FontScaleConverterFactory
import graphics.PathNode
import input.SelectionLayout
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.AbstractPolymorphicSerializer
import nav.NavOptionsSpec
import nav.NavigationOptions
import net.CacheDirectives
import net.HttpHeaders
import netutil.HeaderParsing
import selection.BoundaryFunction
import selection.RawLineLookup
import selection.SelectableInfo
import selection.WordSnapLookup
import serialization.SubtypeErrors
import ui.density.DensityWithConverter
import unit.LinearConverter

internal object PlayerUtilsLibraryCopies {
        /**
         * Returns a new array of the same length whose entry i is constructed from fs[i], so the
         * caller never receives the input array itself.
         */
        @JvmStatic
        fun copyForParcel(fs: Array<PathNode>): Array<PathNode> =
            Array(fs.size) { i -> PathNode(fs[i]) }

        /**
         * Declared to return Nothing, so it never returns normally. It passes klassName, which may
         * be null, and the serializer's base class to SubtypeErrors.notRegistered, which has to
         * throw.
         */
        @JvmStatic
        @OptIn(InternalSerializationApi::class)
        fun throwPolymorphicDecode(
            serializer: AbstractPolymorphicSerializer<*>,
            decoder: CompositeDecoder,
            klassName: String?
        ): Nothing {
            val baseClass = serializer.baseClass
            SubtypeErrors.notRegistered(klassName, baseClass)
        }

        /**
         * Raised when the runtime class of value has no registered serializer under the base
         * class. Like the decode path, it always ends in SubtypeErrors.notRegistered.
         */
        @JvmStatic
        @OptIn(InternalSerializationApi::class)
        fun encodePolymorphic(serializer: AbstractPolymorphicSerializer<*>, encoder: Encoder, value: Any): Nothing {
            val baseClass = serializer.baseClass
            val valueClass = value::class
            val name = valueClass.simpleName
            // KClass.simpleName is null for anonymous classes, so the class's toString() stands in
            // as the reported name.
            SubtypeErrors.notRegistered(name ?: valueClass.toString(), baseClass)
        }

        /**
         * Splits the string into one node per command letter. Tracing "M10 20L30 40Z": the first
         * pass ends at the 'L' (index 6) and yields M with [10, 20]. The second pass ends at the
         * 'Z' (index 12) and yields L with [30, 40]. The loop then stops with start 12 and end 13,
         * and the check after the loop adds Z with no values.
         */
        @JvmStatic
        fun parsePathData(s: String): Array<PathNode> {
            val list = ArrayList<PathNode>()
            var start = 0
            var end = 1

            // start marks the current command letter. end begins one past it, so nextStart never
            // stops on that same letter.
            while (end < s.length) {
                end = nextStart(s, end)
                // Trims characters at or below space from both ends, so padding around a command
                // never reaches getFloats. A segment left empty after trimming is skipped.
                val param = s.substring(start, end).trim { it <= ' ' }
                if (param.isNotEmpty()) {
                    val vals = getFloats(param)
                    list.add(PathNode(param[0], vals))
                }
                start = end
                end++
            }
            // The loop exits before handling a final command of exactly one character, such as a
            // closing 'Z'. This check adds it with an empty value array.
            if (end - start == 1 && start < s.length) {
                list.add(PathNode(s[start], FloatArray(0)))
            }
            return list.toTypedArray()
        }

        /**
         * The caller's lambda fills a fresh spec first. Its values are then copied into
         * spec.builder, so whatever the lambda set on the builder directly is overwritten for
         * these fields.
         */
        @JvmStatic
        fun buildNavOptions(optionsBuilder: (NavOptionsSpec) -> Unit): NavigationOptions {
            val spec = NavOptionsSpec()
            optionsBuilder(spec)
            val launchSingleTop = spec.launchSingleTop
            val builder = spec.builder
            builder.singleTop = launchSingleTop
            builder.restoreState = spec.restoreState
            val popUpToRoute = spec.popUpToRoute
            // A pop-up route takes precedence over a pop-up id. The two branches clear whichever
            // target was not chosen, so the built options never carry both.
            if (popUpToRoute != null) {
                val inclusive = spec.inclusive
                val saveState = spec.saveState
                builder.popUpToRoute = popUpToRoute
                // Setting the id to -1 keeps a leftover id from competing with the route.
                builder.popUpToId = -1
                builder.popUpToInclusive = inclusive
                builder.popUpToSaveState = saveState
            } else {
                val popUpToId = spec.popUpToId
                val inclusive = spec.inclusive
                val saveState = spec.saveState
                builder.popUpToId = popUpToId
                builder.popUpToRoute = null
                builder.popUpToInclusive = inclusive
                builder.popUpToSaveState = saveState
            }
            return builder.build()
        }

        @JvmStatic
        fun parseCacheControl(headers: HttpHeaders): CacheDirectives {
            var canUseHeaderValue = true
            var headerValue: String? = null
            var noCache = false
            var noStore = false
            var maxAgeSeconds = -1
            var sMaxAgeSeconds = -1
            var isPrivate = false
            var isPublic = false
            var mustRevalidate = false
            var maxStaleSeconds = -1
            var minFreshSeconds = -1
            var onlyIfCached = false
            var noTransform = false
            var immutable = false

            for (index in 0 until headers.size()) {
                val name = headers.name(index)
                val value = headers.value(index)
                // Only the first Cache-Control value is remembered as headerValue. A second
                // Cache-Control header still has its directives parsed, but it clears
                // canUseHeaderValue.
                if (name.equals("Cache-Control", ignoreCase = true)) {
                    if (headerValue == null) {
                        headerValue = value
                    } else {
                        canUseHeaderValue = false
                    }
                } else if (name.equals("Pragma", ignoreCase = true)) {
                    canUseHeaderValue = false
                } else {
                    continue
                }

                var pos = 0
                while (pos < value.length) {
                    var tokenEnd = pos
                    // A directive name runs up to the next '=', ',' or ';'. For "max-age=60,
                    // private" the first name is "max-age" and the token stops at the '='.
                    while (tokenEnd < value.length && !"=,;".contains(value[tokenEnd])) {
                        tokenEnd++
                    }
                    val directive = value.substring(pos, tokenEnd).trim()
                    val parameter: String?
                    if (tokenEnd != value.length && value[tokenEnd] != ',' && value[tokenEnd] != ';') {
                        var paramStart = tokenEnd + 1
                        while (paramStart < value.length && (value[paramStart] == ' ' || value[paramStart] == '\t')) {
                            paramStart++
                        }
                        if (paramStart < value.length && value[paramStart] == '"') {
                            // Quoted parameter: take everything up to the closing quote.
                            val quoteStart = paramStart + 1
                            val quoteEnd = value.indexOf('"', quoteStart)
                            parameter = value.substring(quoteStart, quoteEnd)
                            pos = quoteEnd + 1
                        } else {
                            // An unquoted parameter runs to the next ',' or ';' and is trimmed.
                            // pos is left on that delimiter rather than past it.
                            pos = paramStart
                            while (pos < value.length && !",;".contains(value[pos])) {
                                pos++
                            }
                            parameter = value.substring(paramStart, pos).trim()
                        }
                    } else {
                        // A name that ended at ',' or ';', or at the end of the value, takes no
                        // parameter. pos skips the delimiter.
                        pos = tokenEnd + 1
                        parameter = null
                    }

                    when {
                        "no-cache".equals(directive, ignoreCase = true) -> noCache = true
                        "no-store".equals(directive, ignoreCase = true) -> noStore = true
                        "max-age".equals(directive, ignoreCase = true) ->
                            maxAgeSeconds = HeaderParsing.toNonNegativeInt(-1, parameter)
                        "s-maxage".equals(directive, ignoreCase = true) ->
                            sMaxAgeSeconds = HeaderParsing.toNonNegativeInt(-1, parameter)
                        "private".equals(directive, ignoreCase = true) -> isPrivate = true
                        "public".equals(directive, ignoreCase = true) -> isPublic = true
                        "must-revalidate".equals(directive, ignoreCase = true) -> mustRevalidate = true
                        "max-stale".equals(directive, ignoreCase = true) ->
                            maxStaleSeconds = HeaderParsing.toNonNegativeInt(Int.MAX_VALUE, parameter)
                        "min-fresh".equals(directive, ignoreCase = true) ->
                            minFreshSeconds = HeaderParsing.toNonNegativeInt(-1, parameter)
                        "only-if-cached".equals(directive, ignoreCase = true) -> onlyIfCached = true
                        "no-transform".equals(directive, ignoreCase = true) -> noTransform = true
                        "immutable".equals(directive, ignoreCase = true) -> immutable = true
                    }
                }
            }
            val resultHeaderValue = if (!canUseHeaderValue) null else headerValue
            return CacheDirectives(
                noCache, noStore, maxAgeSeconds, sMaxAgeSeconds, isPrivate, isPublic, mustRevalidate,
                maxStaleSeconds, minFreshSeconds, onlyIfCached, noTransform, immutable, resultHeaderValue
            )
        }

        /**
         * Reads the display density and font scale from the context's resources. It pairs them
         * with the factory's converter for that scale, or with a LinearConverter of the same scale
         * when the factory returns null.
         */
        @JvmStatic
        fun createDensity(context: Context): DensityWithConverter {
            val fontScale = context.getResources().getConfiguration().fontScale
            val converter: FontScaleConverter? = FontScaleConverterFactory.forScale(fontScale)
            return DensityWithConverter(
                context.getResources().getDisplayMetrics().density,
                fontScale,
                if (converter != null) converter else LinearConverter(fontScale)
            )
        }

        /**
         * The window host is recreated only when view or density changes. Changes to
         * onDismissRequest, properties and layoutDirection reach the existing host through
         * updateParameters after each successful composition.
         */
        @Composable
        @JvmStatic
        fun AppDialog(onDismissRequest: () -> Unit, properties: DialogOptions, content: @Composable () -> Unit) {
            val view = LocalView.current
            val density = LocalDensity.current
            val layoutDirection = LocalLayoutDirection.current
            val compositionContext = rememberCompositionContext()
            // The dialog's composition reads content through this State, so a new content lambda
            // shows up without rebuilding the host.
            val currentContent = rememberUpdatedState(content)
            // rememberSaveable keeps the same UUID across recreations that restore saved state,
            // and that UUID is passed to every host built here.
            val dialogId = rememberSaveable { UUID.randomUUID() }
            // The composition is created eagerly inside remember, so the host already has content
            // before the DisposableEffect shows it.
            val dialog = remember(view, density) {
                val host = DialogWindowHost(onDismissRequest, properties, view, layoutDirection, density, dialogId)
                val layout = host.layout
                layout.setParentCompositionContext(compositionContext)
                layout.content.value = { currentContent.value() }
                layout.createCompositionOnAttach = true
                // The composition needs a parent context or an attached window. The parent context
                // was set just above, so this throws only if that assignment did not take.
                if (layout.parentContext == null && !layout.isAttachedToWindow) {
                    throw IllegalStateException("createComposition requires either a parent reference or the View to be attachedto a window. Attach the View or call setParentCompositionReference.")
                }
                layout.createComposition()
                host
            }
            // The dialog shows when this call enters composition. On leaving, it is dismissed
            // before its composition is disposed, and a new host restarts the effect.
            DisposableEffect(dialog) {
                dialog.show()
                onDispose {
                    dialog.dismiss()
                    dialog.disposeComposition()
                }
            }
            // SideEffect runs after every successful recomposition, which keeps the host's
            // callback and options in step with the latest arguments.
            SideEffect {
                dialog.updateParameters(onDismissRequest, properties, layoutDirection)
            }
        }

        /**
         * Registers a callback with the nearest OnBackPressedDispatcher and ties it to the current
         * lifecycle owner. The callback receives the latest onBack lambda through a State, and the
         * enabled flag is kept in step separately.
         */
        @Composable
        @JvmStatic
        fun BackProgressHandler(enabled: Boolean, onBack: suspend (Flow<BackEventCompat>) -> Unit) {
            val currentOnBack = rememberUpdatedState(onBack)
            val scope = rememberCoroutineScope()
            val backInstance = Ref.ObjectRef<Any?>()
            // The callback is built once with the first enabled value. Later values reach it only
            // through the LaunchedEffect below.
            val callback = remember { ProgressBackCallback(enabled, backInstance, scope, currentOnBack) }
            // Restarts whenever enabled changes and copies the new value onto the callback.
            LaunchedEffect(enabled) {
                callback.isEnabled = enabled
            }
            val dispatcherOwner = LocalOnBackPressedDispatcherOwner.current
                ?: throw IllegalStateException("No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner")
            val dispatcher = dispatcherOwner.onBackPressedDispatcher
            val lifecycleOwner = LocalLifecycleOwner.current
            // The callback is added again when the lifecycle owner or dispatcher changes, and it
            // is removed when this call leaves composition. Because addCallback takes the
            // lifecycle owner, the callback is active only while that lifecycle is at least
            // started.
            DisposableEffect(lifecycleOwner, dispatcher) {
                dispatcher.addCallback(lifecycleOwner, callback)
                onDispose { callback.remove() }
            }
        }

        /**
         * Lays out the dialog's content under DialogMeasurePolicy, passing the caller's modifier
         * through.
         */
        @Composable
        @JvmStatic
        fun DialogContent(modifier: Modifier, content: @Composable () -> Unit) {
            Layout(content = content, modifier = modifier, measurePolicy = DialogMeasurePolicy)
        }

        /**
         * Builds both anchors from the same currentInfo. isCrossed is true only when crossStatus()
         * returns 1, and the same flag is stored in the Selection.
         */
        @JvmStatic
        fun selectionFromLayout(layout: SelectionLayout, boundaryFunction: BoundaryFunction): Selection {
            val isCrossed = layout.crossStatus() == 1
            val info: SelectableInfo = layout.currentInfo
            return Selection(
                boundaryAnchor(info, isCrossed, true, boundaryFunction),
                boundaryAnchor(info, isCrossed, false, boundaryFunction),
                isCrossed
            )
        }

        /**
         * Chooses the anchor for the handle being dragged: its exact character offset, or the
         * lazily computed word-snapped anchor. Both lazies use LazyThreadSafetyMode.NONE and run
         * at most once, only if a branch reads them.
         */
        @JvmStatic
        fun updateAnchor(
            layout: SelectionLayout,
            info: SelectableInfo,
            previousAnchor: Selection.AnchorInfo
        ): Selection.AnchorInfo {
            val isStartHandle = layout.isStartHandle
            val endOffset = info.endOffset
            val startOffset = info.startOffset
            val currentOffset = if (isStartHandle) startOffset else endOffset
            // The line of the handle's offset is computed on first use. snappedAnchor also
            // receives this lazy, so the two can share the result.
            val currentLine = lazy(LazyThreadSafetyMode.NONE, RawLineLookup(info, currentOffset))
            val otherOffset = if (isStartHandle) endOffset else startOffset
            val snappedAnchor = lazy(
                LazyThreadSafetyMode.NONE,
                WordSnapLookup(info, currentOffset, otherOffset, layout, currentLine)
            )
            // The offset and line checks below run only when the previous anchor's selectableId
            // equals 1. Any other id goes straight to the snapped anchor.
            if (1L == previousAnchor.selectableId) {
                val previousOffset = info.previousOffset
                // If the handle has not moved, the previous anchor is returned unchanged,
                // direction included.
                if (currentOffset == previousOffset) {
                    return previousAnchor
                }
                val layoutResult = info.layoutResult
                val previousLine = layoutResult.getLineForOffset(previousOffset)
                // Snapping is reconsidered only while the handle stays on the line of
                // previousOffset. Moving to another line always snaps.
                if (currentLine.value == previousLine) {
                    val anchorOffset = previousAnchor.offset
                    val wordBoundary = layoutResult.getWordBoundary(anchorOffset)
                    // Applies when previousOffset is not -1 and the handle moved toward the other
                    // handle. The xor flips the comparison when the start offset is past the end
                    // offset. For example, a start handle with start 2 and end 9, moving from 5 to
                    // 7, gets the exact offset 7 instead of a word boundary.
                    if (previousOffset != -1 && (currentOffset == previousOffset ||
                            if (isStartHandle xor (startOffset >= endOffset && startOffset > endOffset)) {
                                currentOffset >= previousOffset
                            } else {
                                currentOffset <= previousOffset
                            })
                    ) {
                        return info.anchorForOffset(currentOffset)
                    }
                    // If the previous anchor sat inside a word rather than on its start or end,
                    // the handle keeps following characters and does not snap.
                    if (anchorOffset != wordBoundary.start && anchorOffset != wordBoundary.end) {
                        return info.anchorForOffset(currentOffset)
                    }
                }
            }
            // Any other case uses the snapped anchor, which is evaluated only here.
            return snappedAnchor.value
        }

        /**
         * Finds the boundary around the start or end offset and takes whichever edge widens the
         * selection. Uncrossed, the start takes boundary.start and the end takes boundary.end, so
         * a word spanning 4 to 9 gives the start anchor offset 4. A crossed selection swaps the
         * edges.
         */
        @JvmStatic
        fun boundaryAnchor(
            info: SelectableInfo,
            isCrossed: Boolean,
            isStart: Boolean,
            boundaryFunction: BoundaryFunction
        ): Selection.AnchorInfo {
            val boundary = boundaryFunction.getBoundary(info, if (isStart) info.startOffset else info.endOffset)
            val offset = if (isCrossed xor isStart) boundary.start else boundary.end
            return info.anchorForOffset(offset)
        }

        /**
         * Two arrays can morph only if both are non-null, have the same length, and match node by
         * node in type and parameter count. A null on either side gives false.
         */
        @JvmStatic
        fun canMorph(nodesFrom: Array<PathNode>?, nodesTo: Array<PathNode>?): Boolean {
            if (nodesFrom != null && nodesTo != null) {
                if (nodesFrom.size != nodesTo.size) {
                    return false
                }
                for (i in nodesFrom.indices) {
                    val from = nodesFrom[i]
                    val to = nodesTo[i]
                    if (from.type != to.type || from.params.size != to.params.size) {
                        return false
                    }
                }
                return true
            }
            return false
        }

        /**
         * Keeps the anchor's selectableId and replaces the offset. The direction is taken from the
         * bidi run at the new offset, not copied from the old anchor.
         */
        @JvmStatic
        fun anchorWithOffset(anchor: Selection.AnchorInfo, info: SelectableInfo, offset: Int): Selection.AnchorInfo {
            val direction = info.layoutResult.getBidiRunDirection(offset)
            val selectableId = anchor.selectableId
            return Selection.AnchorInfo(direction, offset, selectableId)
        }

        /**
         * Returns the index of the first command letter at or after i, or the string's length if
         * there is none.
         */
        private fun nextStart(s: String, i: Int): Int {
            var index = i
            while (index < s.length) {
                val charAt = s[index]
                // A product of two differences is at most zero only when the character lies
                // between the two bounds, inclusive. So this tests for an ASCII letter in either
                // case.
                val isPathNodeCommand = ((charAt - 'A') * (charAt - 'Z') <= 0) ||
                    ((charAt - 'a') * (charAt - 'z') <= 0)
                // 'e' and 'E' are skipped because they appear as exponents inside numbers such as
                // "1e-3".
                if (isPathNodeCommand && charAt != 'e' && charAt != 'E') {
                    break
                }
                index++
            }
            return index
        }

        /**
         * Reads the numbers that follow the command letter at index 0. Tracing "M10-5.5.3": the
         * '-' ends "10", the second '.' ends "-5.5", and ".3" runs to the end, giving [10, -5.5,
         * 0.3].
         */
        private fun getFloats(s: String): FloatArray {
            // Close commands take no values.
            if (s[0] == 'z' || s[0] == 'Z') return FloatArray(0)
            try {
                // The array is sized by the segment's length because each number uses at least one
                // character. The count of values actually read is passed on with it.
                val vals = FloatArray(s.length)
                var count = 0
                var startPosition = 1
                while (startPosition < s.length) {
                    var lastWasExponent = false
                    var foundDot = false
                    var foundSeparator = false
                    var endWithNegOrDot = false
                    var currentIndex = startPosition
                    while (currentIndex < s.length) {
                        when (s[currentIndex]) {
                            ' ' -> {
                                lastWasExponent = false
                                foundSeparator = true
                            }
                            'E', 'e' -> lastWasExponent = true
                            ',' -> {
                                lastWasExponent = false
                                foundSeparator = true
                            }
                            '-' -> {
                                // A minus sign not following an exponent starts a new number.
                                if (currentIndex != startPosition && !lastWasExponent) {
                                    foundSeparator = true
                                    endWithNegOrDot = true
                                }
                                lastWasExponent = false
                            }
                            '.' -> {
                                // A second '.' in one token starts a new number, which lets
                                // "5.5.3" read as 5.5 followed by .3.
                                if (!foundDot) {
                                    foundDot = true
                                } else {
                                    foundSeparator = true
                                    endWithNegOrDot = true
                                }
                                lastWasExponent = false
                            }
                            else -> lastWasExponent = false
                        }
                        if (foundSeparator) break
                        currentIndex++
                    }
                    // Separators that sit next to each other, as in "1,,2", leave an empty token,
                    // which is skipped.
                    if (startPosition < currentIndex) {
                        vals[count] = s.substring(startPosition, currentIndex).toFloat()
                        count++
                    }
                    // A number that ended at '-' or '.' keeps that character as the start of the
                    // next token. Spaces and commas are stepped over.
                    startPosition = if (endWithNegOrDot) currentIndex else currentIndex + 1
                }
                return copyOfFloats(vals, count)
            } catch (e: NumberFormatException) {
                throw RuntimeException("error in parsing \"$s\"", e)
            }
        }
}
