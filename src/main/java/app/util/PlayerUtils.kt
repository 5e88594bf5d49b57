package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import androidx.activity.BackEventCompat
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.viewinterop.AndroidView
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.exifinterface.media.ExifInterface
import androidx.media3.common.ParserException
import backhandling.ProgressBackCallback
import callbacks.ClientMapper
import callbacks.TabSelectCallback
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.ContinueWatching
import com.ixtato.player.data.EpgSchedule
import com.ixtato.player.data.HomeItem
import com.ixtato.player.data.HomeRow
import com.ixtato.player.data.HomeRowData
import com.ixtato.player.data.HomeRowDefaults
import com.ixtato.player.data.MediaItem
import com.ixtato.player.data.NowPlaying
import com.ixtato.player.data.PopularCatalog
import com.ixtato.player.data.XtreamClient
import dialog.DialogMeasurePolicy
import dialog.DialogOptions
import dialog.DialogWindowHost
import editing.ExtractedTextCompat
import fonts.WeightLevel
import fontscaling.FontScaleConverter
import fontscaling.FontScaleConverterFactory
import graphics.PathNode
import home.HomeItemListener
import home.HomeScreenView
import home.RowPage
import input.KeyCodes
import input.SelectionLayout
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import kotlin.jvm.internal.Ref
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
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
import ui.PosterActions
import ui.ProfilePicker
import ui.density.DensityWithConverter
import unit.LinearConverter
import values.OptionalValue
import vector.ImageAsset

/**
 * Utility helpers for the player.
 */
abstract class PlayerUtils(@JvmField val kind: Int) {

    // Kind 18 is identified by its class name.
    override fun hashCode(): Int = when (kind) {
        18 -> toString().hashCode()
        else -> super.hashCode()
    }

    override fun toString(): String = when (kind) {
        // simpleName is null for anonymous classes, so !! throws for them.
        18 -> this::class.simpleName!!
        else -> super.toString()
    }

    companion object {
        /**
         * These fields are shared across the process and stay null until assigned.
         */
        @JvmField var baseUrl: String? = null

        @JvmField var apiKey: String? = null

        @JvmField var userAgent: String? = null

        @JvmField var imageCache: ImageAsset? = null

        @JvmField var sharedCache: ImageAsset? = null

        @JvmStatic
        @Throws(IOException::class)
        fun decodeRotatedBitmap(i: Int, bs: ByteArray): Bitmap {
            // Only the first i bytes are decoded, while the EXIF block is read from the whole
            // array. A failed decode throws ParserException.
            var bitmap = BitmapFactory.decodeByteArray(bs, 0, i, null)
                ?: throw ParserException.createForMalformedContainer("Could not decode image data", IllegalStateException())
            val exif = ByteArrayInputStream(bs).use { stream -> ExifInterface(stream) }
            // Orientation defaults to 1 when the tag is missing.
            val orientation = exif.getAttributeInt("Orientation", 1)
            // Mirrored orientations 2, 4, 5 and 7 are only rotated and never flipped, so 2 stays
            // as decoded.
            val rotation = when (orientation) {
                3, 4 -> 180
                5, 8 -> 270
                6, 7 -> 90
                else -> 0
            }
            if (rotation != 0) {
                val matrix = Matrix()
                matrix.postRotate(rotation.toFloat())
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
            }
            return bitmap
        }

        /**
         * A new PathNode is built for each entry, so the result holds none of the input's node
         * instances.
         */
        @JvmStatic
        fun copyForParcel(fs: Array<PathNode>): Array<PathNode> =
            Array(fs.size) { i -> PathNode(fs[i]) }

        @JvmStatic
        fun isEqual(i: Int, i1: Int): Boolean = i == i1

        /**
         * Reads the number after the last ':', or the whole string when there is none. "live:1234"
         * gives 1234 and "a:b:42" gives 42, while "movie:x" and "" give null.
         */
        @JvmStatic
        fun parseLongOrNull(s: String): Long? =
            s.substring(s.lastIndexOf(':') + 1).toLongOrNull()

        @JvmStatic
        fun getKeyCodeId(event: KeyEvent): Long = KeyCodes.toKey(event.keyCode)

        @JvmStatic
        fun wrapNullable(o: Any?): OptionalValue =
            if (o == null) OptionalValue.EMPTY else OptionalValue(o)

        @JvmStatic
        @Throws(ExecutionException::class)
        fun getUninterruptibly(future: Future<*>): Any? {
            // This only accepts futures that are already done; any other future gives
            // IllegalStateException.
            if (future.isDone) {
                var interrupted = false
                // An interrupt during get() is remembered and get() is retried. The interrupt flag
                // is restored before returning or rethrowing, and an ExecutionException from get()
                // propagates.
                while (true) {
                    try {
                        val result = future.get()
                        if (interrupted) Thread.currentThread().interrupt()
                        return result
                    } catch (ex: InterruptedException) {
                        interrupted = true
                    } catch (t: Throwable) {
                        if (interrupted) Thread.currentThread().interrupt()
                        throw t
                    }
                }
            }
            throw IllegalStateException("Future was expected to be done: $future")
        }

        @JvmStatic
        @OptIn(InternalSerializationApi::class)
        fun throwPolymorphicDecode(
            serializer: AbstractPolymorphicSerializer<*>,
            decoder: CompositeDecoder,
            klassName: String?
        ): Nothing {
            val baseClass = serializer.baseClass
            // The return type is Nothing, so SubtypeErrors.notRegistered must always throw.
            SubtypeErrors.notRegistered(klassName, baseClass)
        }

        @JvmStatic
        @OptIn(InternalSerializationApi::class)
        fun encodePolymorphic(serializer: AbstractPolymorphicSerializer<*>, encoder: Encoder, value: Any): Nothing {
            val baseClass = serializer.baseClass
            val valueClass = value::class
            // simpleName is null for anonymous classes; the class's toString is used then.
            val name = valueClass.simpleName
            SubtypeErrors.notRegistered(name ?: valueClass.toString(), baseClass)
        }

        /**
         * Weights at or above BOLD count as bold, and i == 1 counts as italic. The result follows
         * Typeface NORMAL 0, BOLD 1, ITALIC 2 and BOLD_ITALIC 3; i = 1 with BOLD gives 3.
         */
        @JvmStatic
        fun computeSelectionMode(i: Int, weight: WeightLevel): Int {
            val isBold: Boolean = weight.compareTo(WeightLevel.BOLD) >= 0
            val isItalic: Boolean = i == 1
            return when {
                isItalic && isBold -> 3
                isBold -> 1
                isItalic -> 2
                else -> 0
            }
        }

        /**
         * Splits path data at command letters, giving one PathNode per command with its numbers.
         * "M1,2L3,4z" gives M[1,2], L[3,4] and z[]. Empty input gives an empty array.
         */
        @JvmStatic
        fun parsePathData(s: String): Array<PathNode> {
            val list = ArrayList<PathNode>()
            var start = 0
            // end starts at 1 so the command letter at index 0 is not taken as a boundary.
            var end = 1

            while (end < s.length) {
                end = nextStart(s, end)
                val param = s.substring(start, end).trim { it <= ' ' }
                // Whitespace-only segments are skipped.
                if (param.isNotEmpty()) {
                    val vals = getFloats(param)
                    list.add(PathNode(param[0], vals))
                }
                start = end
                end++
            }
            // A final lone command letter, such as a trailing z, never reaches the loop body. It
            // is added here with no numbers.
            if (end - start == 1 && start < s.length) {
                list.add(PathNode(s[start], FloatArray(0)))
            }
            return list.toTypedArray()
        }

        @JvmStatic
        fun keyActionType(event: KeyEvent): Int = when (event.action) {
            // ACTION_DOWN maps to 2 and ACTION_UP maps to 1; any other action maps to 0.
            0 -> 2
            1 -> 1
            else -> 0
        }

        /**
         * NaN spreads only from the first argument: minFloat(NaN, 1f) is NaN, while minFloat(1f,
         * NaN) is 1f. For equal values f1 is returned.
         */
        @JvmStatic
        fun minFloat(f1: Float, f2: Float): Float = if (f1 > f2) f2 else f1

        /**
         * NaN handling and ties work as in minFloat.
         */
        @JvmStatic
        fun maxFloat(f1: Float, f2: Float): Float = if (f1 < f2) f2 else f1

        @JvmStatic
        fun maxLong(l: Long, l1: Long): Long = if (l < l1) l1 else l

        @JvmStatic
        fun <T : Comparable<T>> maxComparable(value: T, minimum: T): T =
            value.coerceAtLeast(minimum)

        /**
         * All four edges are inclusive, so a point on the right or bottom edge counts as inside,
         * unlike Rect.contains. NaN coordinates give false.
         */
        @JvmStatic
        fun containsRect(rect: Rect, f1: Float, f2: Float): Boolean =
            f1 <= rect.right && rect.left <= f1 && f2 <= rect.bottom && rect.top <= f2

        /**
         * A NaN value passes through unchanged, and a NaN bound fails the require. Equal bounds
         * are allowed; (5, 0, 3) gives 3.
         */
        @JvmStatic
        fun coerceInDouble(d1: Double, d2: Double, d3: Double): Double {
            require(d2 <= d3) { "Cannot coerce value to an empty range: maximum $d3 is less than minimum $d2." }
            return when {
                d1 < d2 -> d2
                d1 > d3 -> d3
                else -> d1
            }
        }

        @JvmStatic
        fun coerceInFloat(f1: Float, f2: Float, f4: Float): Float {
            require(f2 <= f4) { "Cannot coerce value to an empty range: maximum $f4 is less than minimum $f2." }
            return when {
                f1 < f2 -> f2
                f1 > f4 -> f4
                else -> f1
            }
        }

        @JvmStatic
        fun coerceInInt(i: Int, i1: Int, i2: Int): Int {
            require(i1 <= i2) { "Cannot coerce value to an empty range: maximum $i2 is less than minimum $i1." }
            return when {
                i < i1 -> i1
                i > i2 -> i2
                else -> i
            }
        }

        @JvmStatic
        fun coerceInLong(l: Long, l1: Long, l2: Long): Long {
            require(l1 <= l2) { "Cannot coerce value to an empty range: maximum $l2 is less than minimum $l1." }
            return when {
                l < l1 -> l1
                l > l2 -> l2
                else -> l
            }
        }

        /**
         * "a <= b and not b <= a" under the range's own ordering means strictly less, so a value
         * equal to a bound is returned unchanged. The result is the boxed Float.
         */
        @JvmStatic
        fun coerceInRange(f1: Float, range: ClosedFloatingPointRange<Float>): Comparable<*> {
            require(!range.isEmpty()) { "Cannot coerce value to an empty range: $range." }
            var result: Float = f1
            val start = range.start
            if (range.lessThanOrEquals(result, start) && !range.lessThanOrEquals(start, result)) {
                result = start
            } else {
                val end = range.endInclusive
                if (range.lessThanOrEquals(end, result) && !range.lessThanOrEquals(result, end)) {
                    result = end
                }
            }
            return result
        }

        @JvmStatic
        fun copyOfFloats(fs: FloatArray, i: Int): FloatArray {
            // copyOfFloats truncates or zero-pads to i: [1,2,3] with 2 gives [1,2], and with 5
            // gives [1,2,3,0,0].
            if (i < 0) throw IllegalArgumentException()
            if (fs.size < 0) throw ArrayIndexOutOfBoundsException()
            val result = FloatArray(i)
            System.arraycopy(fs, 0, result, 0, minOf(i, fs.size))
            return result
        }

        /**
         * An empty list gives "". Without transform, a Char or CharSequence is appended directly
         * and anything else goes through toString, so null becomes "null". ["a", 1] gives "a, 1".
         */
        @JvmStatic
        fun <E> joinToString(
            list: List<E>,
            separator: String = ", ",
            transform: ((E?) -> CharSequence)? = null
        ): String {
            val sb = StringBuilder()
            sb.append("")
            var count = 0
            for (element in list) {
                if (++count > 1) sb.append(separator)
                val text: CharSequence = when {
                    transform != null -> transform(element)
                    element is CharSequence -> element
                    element is Char -> { sb.append(element); continue }
                    else -> element.toString()
                }
                sb.append(text)
            }
            sb.append("")
            return sb.toString()
        }

        @JvmStatic
        fun intRangeUntil(i: Int, i1: Int): IntRange {
            // For Int.MIN_VALUE, i1 - 1 would wrap to Int.MAX_VALUE, so that case returns EMPTY.
            // (2, 5) gives 2..4, and i >= i1 gives an empty range.
            if (i1 <= Int.MIN_VALUE) return IntRange.EMPTY
            return IntRange(i, i1 - 1)
        }

        @JvmStatic
        fun checkRangeBounds(i: Int, i1: Int) {
            if (i > i1) throw IndexOutOfBoundsException("toIndex ($i) is greater than size ($i1).")
        }

        @JvmStatic
        fun stepProgression(progression: IntProgression, i: Int): IntProgression {
            // The new step keeps the old direction, and fromClosedRange puts last on the step. 10
            // downTo 1 with 3 gives 10, 7, 4, 1.
            require(i > 0) { "Step must be positive, was: $i." }
            val step: Int = progression.step
            return IntProgression.fromClosedRange(progression.first, progression.last, if (step > 0) i else -i)
        }

        @JvmStatic
        suspend fun awaitFlow(
            store: DataStore<Preferences>,
            transform: suspend (MutablePreferences) -> Unit
        ): Preferences {
            // updateData applies the change atomically, and transform edits a mutable copy. If
            // transform throws, nothing is written and the error propagates.
            return store.updateData { preferences ->
                preferences.toMutablePreferences().apply { transform(this) }
            }
        }

        @JvmStatic
        fun buildNavOptions(optionsBuilder: (NavOptionsSpec) -> Unit): NavigationOptions {
            val spec = NavOptionsSpec()
            optionsBuilder(spec)
            val launchSingleTop = spec.launchSingleTop
            val builder = spec.builder
            builder.singleTop = launchSingleTop
            builder.restoreState = spec.restoreState
            val popUpToRoute = spec.popUpToRoute
            // Route and id are exclusive: a route sets the id to -1, and otherwise the route is
            // cleared. inclusive and saveState apply in both cases.
            if (popUpToRoute != null) {
                val inclusive = spec.inclusive
                val saveState = spec.saveState
                builder.popUpToRoute = popUpToRoute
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
        suspend fun loadNowPlaying(profile: String, items: List<MediaItem>): NowPlaying {
            // Items without a numeric id suffix are left out of the query. Any failure gives an
            // empty result instead of throwing.
            val result = runCatching {
                val catalog = AppSettings2.catalog()
                val ids = ArrayList<Long>()
                for (item in items) {
                    val id = parseLongOrNull(item.id)
                    if (id != null) {
                        ids.add(id)
                    }
                }
                withContext(Dispatchers.IO) { catalog.nowPlaying(ids, profile) }
            }
            return result.getOrElse { NowPlaying(0L, emptyMap()) }
        }

        /**
         * Returns null when the id cannot be parsed, has no entry, or has a blank title.
         */
        @JvmStatic
        fun nowPlayingTitle(nowPlaying: NowPlaying, item: MediaItem): String? {
            val id = parseLongOrNull(item.id)
            var title: String? = null
            if (id != null) {
                val current = nowPlaying.titles[id]
                if (current != null && !current.isBlank()) {
                    title = current
                }
            }
            return title
        }

        @JvmStatic
        fun parseCacheControl(headers: HttpHeaders): CacheDirectives {
            var canUseHeaderValue = true
            var headerValue: String? = null
            var noCache = false
            var noStore = false
            // A value of -1 means the directive was absent.
            var maxAgeSeconds = -1
            var sMaxAgeSeconds = -1
            var isPrivate = false
            var isPublic = false
            var mustRevalidate = false
            // max-stale passes Int.MAX_VALUE to HeaderParsing.toNonNegativeInt where the other
            // seconds fields pass -1.
            var maxStaleSeconds = -1
            var minFreshSeconds = -1
            var onlyIfCached = false
            var noTransform = false
            var immutable = false

            for (index in 0 until headers.size()) {
                val name = headers.name(index)
                val value = headers.value(index)
                if (name.equals("Cache-Control", ignoreCase = true)) {
                    if (headerValue == null) {
                        headerValue = value
                    } else {
                        canUseHeaderValue = false
                    }
                } else if (name.equals("Pragma", ignoreCase = true)) {
                    canUseHeaderValue = false
                } else {
                    // Headers with any other name are not parsed.
                    continue
                }

                var pos = 0
                while (pos < value.length) {
                    var tokenEnd = pos
                    // A directive name ends at '=', ',' or ';'. Only '=' introduces a parameter.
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
                            // An unquoted parameter ends at ',' or ';' and leaves pos on that
                            // separator. The next pass then reads an empty directive, which
                            // matches nothing.
                            pos = paramStart
                            while (pos < value.length && !",;".contains(value[pos])) {
                                pos++
                            }
                            parameter = value.substring(paramStart, pos).trim()
                        }
                    } else {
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

        @JvmStatic
        fun createPreferencesStore(name: String): ReadOnlyProperty<Context, DataStore<Preferences>> {
            val produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() }
            // Each store gets its own IO scope, and SupervisorJob keeps one failed job from
            // cancelling the others. Use one delegate per name, since two stores on the same file
            // conflict.
            val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
            return preferencesDataStore(name, null, produceMigrations, scope)
        }

        @JvmStatic
        suspend fun loadRowPage(context: Context, client: XtreamClient, profile: String, row: HomeRow): RowPage {
            // Each row type maps to one source. Every list is capped at 30, and unknown types give
            // an empty page. Ids carry "movie:", "series:" or "live:" prefixes, which
            // parseLongOrNull and openItem read after the colon.
            when (row.type) {
                "popular_movies" -> {
                    val titles = PopularCatalog.popular(client, false, emptySet())
                    val items = titles.take(30).map { title ->
                        HomeItem("movie:" + title.id, title.name, client.images().poster(title.cover))
                    }
                    return RowPage(items)
                }
                "recent_live" -> {
                    // first() takes a single snapshot of the library flow, so the row does not
                    // follow later changes.
                    val recent = AppSettings2.userLists().createRecentFlow(AppSettings2.profileKey(profile)).first()
                    // recent_live keeps only live items, while the "recent" row takes movies and
                    // series from the same list.
                    val live = recent.filter { item ->
                        item.type == "live" && !(AppSettings2.hideAdultContent() && item.isAdult)
                    }.take(30)
                    val nowPlaying = loadNowPlaying(profile, live)
                    val items = live.map { item ->
                        HomeItem(item.id, item.title, item.imageUrl, subtitle = nowPlayingTitle(nowPlaying, item), media = item)
                    }
                    return RowPage(items, epgRefreshAt = EpgSchedule.nextRefreshAt(nowPlaying))
                }
                "popular_series" -> {
                    val titles = PopularCatalog.popular(client, true, emptySet())
                    val items = titles.take(30).map { title ->
                        HomeItem("series:" + title.id, title.name, client.images().poster(title.cover))
                    }
                    return RowPage(items)
                }
                "favorites" -> {
                    val favorites = AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(profile)).first()
                    return RowPage(vodItems(favorites))
                }
                "recent" -> {
                    val recent = AppSettings2.userLists().createRecentFlow(AppSettings2.profileKey(profile)).first()
                    return RowPage(vodItems(recent))
                }
                "sports" -> {
                    val events = client.sportsEvents().take(30)
                    val media = events.map { event ->
                        val id = "live:" + event.streamId
                        var title = event.title
                        // A blank event title falls back to the channel name.
                        if (title.isBlank()) {
                            title = event.channel
                        }
                        MediaItem(
                            id, title, client.images().resized(160, event.logo),
                            client.liveStreamUrl(event.streamId), "live"
                        )
                    }
                    val items = media.map { item -> HomeItem(item.id, item.title, item.imageUrl, media = item) }
                    return RowPage(items)
                }
                "continue" -> {
                    val entries = ContinueWatching.items(
                        AppSettings2.profileKey(profile), ClientMapper(client, 2), "series", excludeId = null
                    )
                    val items = entries.map { entry ->
                        val media = entry.media
                        val id = media.id
                        // Episodes show the series title with a season/episode subtitle. Other
                        // entries use their own title.
                        if (entry.isEpisode) {
                            HomeItem(
                                id, entry.seriesTitle, media.imageUrl, entry.progress,
                                context.getString(2131558448, media.season, media.episode), media,
                                entry.badge, true, entry.seriesTitle, entry.episodes, entry.episodeIndex
                            )
                        } else {
                            HomeItem(id, media.title, media.imageUrl, entry.progress, media = media, badge = entry.badge)
                        }
                    }
                    return RowPage(items)
                }
                "series_cat" -> {
                    val catalog = AppSettings2.catalog()
                    val categoryId = row.categoryId
                    val (series, total) = withContext(Dispatchers.IO) {
                        catalog.seriesPage(categoryId, profile, emptySet(), 30)
                    }
                    val items = series.map { item ->
                        HomeItem("series:" + item.seriesId, item.name, client.images().poster(item.cover))
                    }
                    return RowPage(items, total)
                }
                "vod_cat" -> {
                    val catalog = AppSettings2.catalog()
                    val categoryId = row.categoryId
                    val hideAdult = AppSettings2.hideAdultContent()
                    val (movies, total) = withContext(Dispatchers.IO) {
                        catalog.moviePage(categoryId, profile, hideAdult, emptySet(), 30)
                    }
                    val items = movies.map { stream ->
                        HomeItem("movie:" + stream.streamId, stream.name, client.images().poster(stream.icon))
                    }
                    return RowPage(items, total)
                }
                "live_cat" -> {
                    val catalog = AppSettings2.catalog()
                    val categoryId = row.categoryId
                    val hideAdult = AppSettings2.hideAdultContent()
                    val (streams, total) = withContext(Dispatchers.IO) {
                        catalog.livePage(categoryId, hideAdult, 30, profile)
                    }
                    val media = streams.map { stream ->
                        val quality = stream.quality
                        // Blank quality and an fps below 1 become null below.
                        val fps = stream.fps.toInt()
                        MediaItem(
                            "live:" + stream.streamId,
                            stream.name,
                            client.images().resized(160, stream.icon),
                            client.liveStreamUrl(stream.streamId),
                            "live",
                            quality = if (quality.isBlank()) null else quality,
                            fps = if (fps >= 1) fps else null,
                            hasArchive = stream.tvArchive == 1,
                            archiveDays = stream.tvArchiveDuration,
                            isAdult = stream.isAdult == 1,
                            audioChannels = stream.audioChannels
                        )
                    }
                    val nowPlaying = loadNowPlaying(profile, media)
                    val items = media.map { item ->
                        HomeItem(item.id, item.title, item.imageUrl, subtitle = nowPlayingTitle(nowPlaying, item), media = item)
                    }
                    // Only live rows carry an EPG refresh time.
                    return RowPage(items, total, EpgSchedule.nextRefreshAt(nowPlaying))
                }
                else -> return RowPage(emptyList())
            }
        }

        // Movies and series only, without hidden adult items, at most 30.
        private fun vodItems(source: List<MediaItem>): List<HomeItem> {
            val filtered = source.filter { item ->
                (item.type == "movie" || item.type == "series") &&
                    !(AppSettings2.hideAdultContent() && item.isAdult)
            }.take(30)
            return filtered.map { item -> HomeItem(item.id, item.title, item.imageUrl, media = item) }
        }

        @JvmStatic
        fun rowTitle(context: Context, row: HomeRow): String {
            // Fixed row types use string resources. Any other type, such as a category row, shows
            // its stored title.
            val resId = when (row.type) {
                "popular_movies" -> 2131558659
                "recent_live" -> 2131558661
                "popular_series" -> 2131558660
                "favorites" -> 2131558658
                "recent" -> 2131558661
                "sports" -> 2131558662
                "continue" -> 2131558657
                else -> return row.title
            }
            return context.getString(resId)
        }

        @JvmStatic
        fun setSurroundingTextCompat(info: EditorInfo, sequence: CharSequence) {
            // From API 30 the work goes to ExtractedTextCompat. The manual path below runs only on
            // older versions.
            if (Build.VERSION.SDK_INT >= 30) {
                ExtractedTextCompat.setSurroundingText(info, sequence)
                return
            }

            val selectionStart: Int = info.initialSelStart
            val selectionEnd: Int = info.initialSelEnd
            // The selection start may come after its end, so min and max put them in order.
            val min = minOf(selectionStart, selectionEnd)
            val max = maxOf(selectionStart, selectionEnd)
            val length2: Int = sequence.length

            // A selection outside the text sends no text and an empty selection at 0.
            if (min < 0 || max > length2) {
                putSurroundingText(info, null, 0, 0)
                return
            }
            // Password fields never expose their text.
            val inputType = info.inputType and 0xfff
            if (inputType == 129 || inputType == 225 || inputType == 18) {
                putSurroundingText(info, null, 0, 0)
                return
            }

            // Long text is cut to a 2048-char window around the selection, with up to about 80% of
            // the budget placed before it. Example: length 5000, cursor at 3000: after = min(2000,
            // 2048 - 1638) = 410, before = 1638, so the window is 1362..3410 and the cursor is
            // reported at 1638.
            if (sequence.length > 2048) {
                val selected = (max - min)
                // A selection longer than half the limit is left out of the window. Only the text
                // before and after it is sent, joined, with an empty selection at `before`.
                // Example: selection 1000..3000 in 5000 chars sends [0,1000) plus [3000,4048).
                val selectionLength = if (selected > (MAX_SURROUNDING_TEXT_LENGTH / 2)) 0 else selected
                val offset = (2048 - selectionLength)
                var after = minOf(sequence.length - max, offset - minOf(min, (offset * 0.8).toInt()))
                var before = minOf(min, offset - after)
                var start = min - before
                // Each window edge moves inward by one char when needed, so a surrogate pair is
                // never split at either end.
                if (Character.isLowSurrogate(sequence[start])) {
                    start++
                    before--
                }
                if (Character.isHighSurrogate(sequence[max + after - 1])) {
                    after--
                }

                val length = (before + selectionLength + after)
                val text = if (selectionLength != selected) {
                    TextUtils.concat(
                        sequence.subSequence(start, start + before),
                        sequence.subSequence(max, max + after)
                    )
                } else {
                    sequence.subSequence(start, start + length)
                }
                putSurroundingText(info, text, before, before + selectionLength)
            } else {
                putSurroundingText(info, sequence, min, max)
            }
        }

        /**
         * These keys are the extras that androidx EditorInfoCompat reads back. A null text clears
         * the stored value, and a missing extras Bundle is created first.
         */
        @JvmStatic
        fun putSurroundingText(info: EditorInfo, text: CharSequence?, selStart: Int, selEnd: Int) {
            if (info.extras == null) {
                info.extras = Bundle()
            }
            val spannableText = if (text != null) SpannableStringBuilder(text) else null
            info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannableText)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selStart)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEnd)
        }

        @JvmStatic
        fun toExtractedText(value: TextFieldValue): ExtractedText {
            val extractedText = ExtractedText()
            val text: String = value.annotatedString.text
            extractedText.text = text
            extractedText.startOffset = 0
            extractedText.partialEndOffset = text.length
            // A partialStartOffset of -1 reports the whole text rather than a changed range.
            extractedText.partialStartOffset = -1
            val selection = value.selection
            // Reversed selections are reported with start <= end.
            extractedText.selectionStart = selection.min
            extractedText.selectionEnd = selection.max
            // Flag 1 (ExtractedText.FLAG_SINGLE_LINE) is set only when the text has no newline.
            extractedText.flags = if (!value.annotatedString.text.contains('\n')) 1 else 0
            return extractedText
        }

        @JvmStatic
        fun createDensity(context: Context): DensityWithConverter {
            val fontScale = context.getResources().getConfiguration().fontScale
            // A null converter falls back to linear scaling by fontScale.
            val converter: FontScaleConverter? = FontScaleConverterFactory.forScale(fontScale)
            return DensityWithConverter(
                context.getResources().getDisplayMetrics().density,
                fontScale,
                if (converter != null) converter else LinearConverter(fontScale)
            )
        }

        @Composable
        @JvmStatic
        fun AppDialog(onDismissRequest: () -> Unit, properties: DialogOptions, content: @Composable () -> Unit) {
            val view = LocalView.current
            val density = LocalDensity.current
            val layoutDirection = LocalLayoutDirection.current
            val compositionContext = rememberCompositionContext()
            // The content goes through rememberUpdatedState, so a new content lambda reaches the
            // existing dialog without rebuilding it.
            val currentContent = rememberUpdatedState(content)
            // rememberSaveable keeps the same id when the activity is recreated.
            val dialogId = rememberSaveable { UUID.randomUUID() }
            // The window host is rebuilt only when the view or density changes. Here
            // layoutDirection and the callbacks are read only once; later values arrive through
            // updateParameters.
            val dialog = remember(view, density) {
                val host = DialogWindowHost(onDismissRequest, properties, view, layoutDirection, density, dialogId)
                val layout = host.layout
                layout.setParentCompositionContext(compositionContext)
                layout.content.value = { currentContent.value() }
                layout.createCompositionOnAttach = true
                // createComposition needs either a parent context or an attached view. The parent
                // context was set just above.
                if (layout.parentContext == null && !layout.isAttachedToWindow) {
                    throw IllegalStateException("createComposition requires either a parent reference or the View to be attachedto a window. Attach the View or call setParentCompositionReference.")
                }
                layout.createComposition()
                host
            }
            // The window is shown when the host enters composition. On leaving, it is dismissed
            // before its composition is disposed.
            DisposableEffect(dialog) {
                dialog.show()
                onDispose {
                    dialog.dismiss()
                    dialog.disposeComposition()
                }
            }
            // This runs after every successful composition, so the host always sees the latest
            // dismiss callback, options and layout direction.
            SideEffect {
                dialog.updateParameters(onDismissRequest, properties, layoutDirection)
            }
        }

        @Composable
        @JvmStatic
        fun HomeScreen(
            client: XtreamClient,
            onPlay: (MediaItem) -> Unit,
            onOpenMovie: (Long, String) -> Unit,
            onOpenSeries: (Long, String) -> Unit,
            onSelectTab: (String) -> Unit
        ) {
            val context = LocalContext.current
            val serverUrl = client.images().serverUrl()
            val accentColor = MaterialTheme.colorScheme.primary.toArgb()
            val showProfiles = remember { mutableStateOf(false) }
            // Returning early drops homeView from composition, so its DisposableEffect releases
            // it. Closing the picker builds a new view.
            if (showProfiles.value) {
                ProfilePicker(client, accentColor, { showProfiles.value = false })
                return
            }
            // The view is built once per client. onPlay, the other callbacks and accentColor are
            // captured here, and later values are not seen until client changes.
            val homeView = remember(client) {
                HomeScreenView(
                    context,
                    accentColor,
                    HomeItemListener(context, client, onPlay, onOpenMovie, onOpenSeries),
                    TabSelectCallback(serverUrl, 4, onSelectTab),
                    { showProfiles.value = true },
                    PosterActions(client, onPlay, onOpenSeries, onOpenMovie)
                )
            }
            DisposableEffect(homeView) {
                onDispose { homeView.release() }
            }
            BackHandler { homeView.handleBack() }
            // key() ties the AndroidView to this instance, because factory runs only once per
            // AndroidView.
            key(homeView) {
                AndroidView(factory = { homeView }, modifier = Modifier.fillMaxSize())
            }
        }

        @Composable
        @JvmStatic
        fun BackProgressHandler(enabled: Boolean, onBack: suspend (Flow<BackEventCompat>) -> Unit) {
            // rememberUpdatedState lets the registered callback call the latest onBack without
            // registering again.
            val currentOnBack = rememberUpdatedState(onBack)
            val scope = rememberCoroutineScope()
            val backInstance = Ref.ObjectRef<Any?>()
            val callback = remember { ProgressBackCallback(enabled, backInstance, scope, currentOnBack) }
            // enabled is pushed to the callback after composition, not during it.
            LaunchedEffect(enabled) {
                callback.isEnabled = enabled
            }
            val dispatcherOwner = LocalOnBackPressedDispatcherOwner.current
                ?: throw IllegalStateException("No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner")
            val dispatcher = dispatcherOwner.onBackPressedDispatcher
            val lifecycleOwner = LocalLifecycleOwner.current
            // Registering with the lifecycle owner keeps the callback active only while that owner
            // is started. It is removed on dispose, or when the owner or dispatcher changes.
            DisposableEffect(lifecycleOwner, dispatcher) {
                dispatcher.addCallback(lifecycleOwner, callback)
                onDispose { callback.remove() }
            }
        }

        @JvmStatic
        fun offsetRect(offset: Offset, size: Size): Rect {
            val d1: Float = offset.x
            val e1: Float = offset.y
            // (10, 20) with size 30x40 gives Rect(10, 20, 40, 60).
            val d2: Float = size.width + offset.x
            val e2: Float = size.height + offset.y
            return Rect(d1, e1, d2, e2)
        }

        @Composable
        @JvmStatic
        fun DialogContent(modifier: Modifier, content: @Composable () -> Unit) {
            Layout(content = content, modifier = modifier, measurePolicy = DialogMeasurePolicy)
        }

        @JvmStatic
        fun selectionFromLayout(layout: SelectionLayout, boundaryFunction: BoundaryFunction): Selection {
            // A crossStatus() of 1 is treated as crossed. Both anchors are taken from the same
            // currentInfo.
            val isCrossed = layout.crossStatus() == 1
            val info: SelectableInfo = layout.currentInfo
            return Selection(
                boundaryAnchor(info, isCrossed, true, boundaryFunction),
                boundaryAnchor(info, isCrossed, false, boundaryFunction),
                isCrossed
            )
        }

        @JvmStatic
        suspend fun buildHomeRows(profile: String): List<HomeRow> {
            // A failed category lookup leaves out the category rows instead of failing.
            val categories = runCatching {
                val catalog = AppSettings2.catalog()
                catalog.categories(profile, "live")
            }.getOrElse { emptyList() }
            // At most 3 live categories become rows.
            val liveCategories = categories.take(3)
            val rows = buildList {
                // Rows are listed in display order. Every row except the two defaults gets a fresh
                // id on each call.
                add(HomeRow(AppSettings2.homeStore().newRowId(), "Continue watching", "continue", null))
                addAll(listOf(HomeRowDefaults.row("popular_movies"), HomeRowDefaults.row("popular_series")))
                add(HomeRow(AppSettings2.homeStore().newRowId(), "Live sports", "sports", null))
                add(HomeRow(AppSettings2.homeStore().newRowId(), "Recently watched", "recent_live", null))
                add(HomeRow(AppSettings2.homeStore().newRowId(), "My list", "favorites", null))
                for (category in liveCategories) {
                    add(HomeRow(AppSettings2.homeStore().newRowId(), category.name, "live_cat", category.id))
                }
            }
            val store = AppSettings2.homeStore()
            // The rows are saved under the profile key before they are returned.
            store.saveHome(AppSettings2.profileKey(profile), rows)
            return rows
        }

        /**
         * A positive seriesId wins, so an episode opens its series.
         */
        @JvmStatic
        fun openItem(item: MediaItem, onOpenMovie: (Long, String) -> Unit, onOpenSeries: (Long, String) -> Unit) {
            if (item.seriesId > 0L) {
                onOpenSeries(item.seriesId, item.displayName)
            } else {
                // The text after the first ':' is used here, unlike parseLongOrNull, which reads
                // after the last one. "series:42" opens series 42; "a:b:42" opens nothing.
                val id = item.id.substringAfter(":").toLongOrNull()
                if (id != null) {
                    val isSeries = item.type == "series"
                    val name = item.displayName
                    if (isSeries) {
                        onOpenSeries(id, name)
                    } else {
                        onOpenMovie(id, name)
                    }
                }
            }
        }

        @JvmStatic
        suspend fun loadRow(context: Context, client: XtreamClient, profile: String, row: HomeRow): HomeRowData {
            val page = loadRowPage(context, client, profile, row)
            val title = rowTitle(context, row)
            return HomeRowData(row, title, page.items, page.total, page.epgRefreshAt)
        }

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
            // Both lookups are lazy and unsynchronized. The line and the snapped anchor are
            // computed at most once, and only on the paths that read them.
            val currentLine = lazy(LazyThreadSafetyMode.NONE, RawLineLookup(info, currentOffset))
            val otherOffset = if (isStartHandle) endOffset else startOffset
            val snappedAnchor = lazy(
                LazyThreadSafetyMode.NONE,
                WordSnapLookup(info, currentOffset, otherOffset, layout, currentLine)
            )
            // Only a previous anchor with selectableId 1 is compared against the previous drag
            // position. Any other anchor always snaps to a word.
            if (1L == previousAnchor.selectableId) {
                val previousOffset = info.previousOffset
                // An unchanged handle offset keeps the previous anchor as it is, including its
                // direction.
                if (currentOffset == previousOffset) {
                    return previousAnchor
                }
                val layoutResult = info.layoutResult
                val previousLine = layoutResult.getLineForOffset(previousOffset)
                if (currentLine.value == previousLine) {
                    val anchorOffset = previousAnchor.offset
                    val wordBoundary = layoutResult.getWordBoundary(anchorOffset)
                    // startOffset > endOffset marks a reversed selection, and the xor picks the
                    // direction in which this handle shrinks the selection. While shrinking, the
                    // anchor follows the raw offset instead of snapping to a word.
                    if (previousOffset != -1 && (currentOffset == previousOffset ||
                            if (isStartHandle xor (startOffset >= endOffset && startOffset > endOffset)) {
                                currentOffset >= previousOffset
                            } else {
                                currentOffset <= previousOffset
                            })
                    ) {
                        return info.anchorForOffset(currentOffset)
                    }
                    // A previous anchor that sat inside a word, not on its edge, also keeps
                    // character precision.
                    if (anchorOffset != wordBoundary.start && anchorOffset != wordBoundary.end) {
                        return info.anchorForOffset(currentOffset)
                    }
                }
            }
            return snappedAnchor.value
        }

        @JvmStatic
        fun boundaryAnchor(
            info: SelectableInfo,
            isCrossed: Boolean,
            isStart: Boolean,
            boundaryFunction: BoundaryFunction
        ): Selection.AnchorInfo {
            val boundary = boundaryFunction.getBoundary(info, if (isStart) info.startOffset else info.endOffset)
            // When uncrossed, the start anchor takes the start of its boundary and the end anchor
            // takes the end. A crossed selection swaps these, so the whole unit stays covered.
            val offset = if (isCrossed xor isStart) boundary.start else boundary.end
            return info.anchorForOffset(offset)
        }

        @JvmStatic
        fun canMorph(nodesFrom: Array<PathNode>?, nodesTo: Array<PathNode>?): Boolean {
            // Morphing needs the same node count, and the same type and parameter count at each
            // position. "M0,0L1,1" and "M5,5L2,2" can morph; "M0,0H1" cannot. Null gives false.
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

        @JvmStatic
        fun anchorWithOffset(anchor: Selection.AnchorInfo, info: SelectableInfo, offset: Int): Selection.AnchorInfo {
            // The bidi direction is recomputed for the new offset, and the selectableId is kept.
            val direction = info.layoutResult.getBidiRunDirection(offset)
            val selectableId = anchor.selectableId
            return Selection.AnchorInfo(direction, offset, selectableId)
        }

        /**
         * The same limit is also written as the literal 2048 in setSurroundingTextCompat, so both
         * must change together.
         */
        private const val MAX_SURROUNDING_TEXT_LENGTH = 2048

        private fun nextStart(s: String, i: Int): Int {
            var index = i
            while (index < s.length) {
                val charAt = s[index]
                // The product is <= 0 exactly when the char lies in 'A'..'Z' or 'a'..'z'. e and E
                // are excluded because they are exponents inside numbers such as 1e-5. The result
                // is s.length when no command follows.
                val isPathNodeCommand = ((charAt - 'A') * (charAt - 'Z') <= 0) ||
                    ((charAt - 'a') * (charAt - 'z') <= 0)
                if (isPathNodeCommand && charAt != 'e' && charAt != 'E') {
                    break
                }
                index++
            }
            return index
        }

        private fun getFloats(s: String): FloatArray {
            // Close-path commands carry no numbers.
            if (s[0] == 'z' || s[0] == 'Z') return FloatArray(0)
            try {
                // Each number takes at least one char, so s.length slots are enough. copyOfFloats
                // trims the array to count.
                val vals = FloatArray(s.length)
                var count = 0
                // Index 0 holds the command letter.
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
                                if (!foundDot) {
                                    foundDot = true
                                } else {
                                    // A second '.' starts a new number: "L-1.5-2.5.5" gives [-1.5,
                                    // -2.5, 0.5].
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
                    // Adjacent separators such as ", " give empty slices, which are skipped.
                    if (startPosition < currentIndex) {
                        vals[count] = s.substring(startPosition, currentIndex).toFloat()
                        count++
                    }
                    // A '-' or '.' that ends a number belongs to the next one, so parsing resumes
                    // on it. A space or comma is stepped over.
                    startPosition = if (endWithNegOrDot) currentIndex else currentIndex + 1
                }
                return copyOfFloats(vals, count)
            } catch (e: NumberFormatException) {
                // A malformed number fails with the whole segment in the message.
                throw RuntimeException("error in parsing \"$s\"", e)
            }
        }
    }
}
