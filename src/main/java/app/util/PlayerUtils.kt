/*
 * Groups helpers in the companion object of an abstract base class whose only instance state is
 * the kind number used by hashCode and toString. One strand loads the home screen: buildHomeRows
 * decides and saves the row list, loadRow turns each row into a titled HomeRowData through
 * loadRowPage and rowTitle, and live rows get current EPG titles through loadNowPlaying and
 * nowPlayingTitle. Item keys are written as "movie:", "series:" or "live:" plus a number, and
 * parseLongOrNull and openItem read that number back. Another strand fills EditorInfo and
 * ExtractedText for text input: setSurroundingTextCompat trims the text, then putSurroundingText
 * writes it to extras. The rest are small numeric, range, key-event, bitmap and future helpers,
 * plus HomeScreen, which hosts the home view.
 */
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
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.viewinterop.AndroidView
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.exifinterface.media.ExifInterface
import androidx.media3.common.ParserException
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.EpgTitleLoader
import com.ixtato.player.data.HomeRowCache
import com.ixtato.player.data.HomeItem
import com.ixtato.player.data.HomeRow
import com.ixtato.player.data.HomeRowData
import com.ixtato.player.data.HomeSections
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.EpgSnapshot
import com.ixtato.player.data.PopularListBuilder
import com.ixtato.player.data.QueryChannelsPage
import com.ixtato.player.data.ResumeRepository
import com.ixtato.player.data.SportsRepository
import com.ixtato.player.data.XtreamCatalogRepository
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.compose.ui.text.font.FontWeight
import app.home.HomeRows
import app.home.HomeHeroView
import app.home.RowPage
import androidx.compose.ui.input.key.Key
import coil.request.ImageRequest
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import app.core.ProfileHolder
import ui.ProfilePicker
import com.google.common.base.Optional
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Utility helpers for the player.
 */
abstract class PlayerUtils(@JvmField val kind: Int) {

    // Kind 18 is identified by its class name.
    override fun hashCode(): Int = when (kind) {
        // For kind 18 the hash follows toString, so every instance of one subclass with that kind
        // hashes alike; other kinds keep identity hashing.
        18 -> toString().hashCode()
        else -> super.hashCode()
    }

    override fun toString(): String = when (kind) {
        // simpleName is null for anonymous classes, so the !! throws for them.
        18 -> this::class.simpleName!!
        else -> super.toString()
    }

    companion object {
        @JvmField var baseUrl: String? = null

        @JvmField var apiKey: String? = null

        @JvmField var userAgent: String? = null

        @JvmField var imageCache: ImageVector? = null

        @JvmField var sharedCache: ImageVector? = null

        /**
         * Decodes the first i bytes of bs, reads the EXIF orientation tag from the whole array,
         * and rotates to match. A failed decode throws ParserException instead of returning null.
         * Orientation 6 turns the bitmap 90 degrees, so a 4000x3000 image comes back as 3000x4000.
         * Orientation 3 or 4 gives 180 degrees, and 5 or 8 gives 270. Any other value, including
         * the default 1 when the tag is absent, returns the bitmap as decoded.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun decodeRotatedBitmap(i: Int, bs: ByteArray): Bitmap {
            // i must not exceed bs.size, since the decode reads bs from 0 to i.
            var bitmap = BitmapFactory.decodeByteArray(bs, 0, i, null)
                ?: throw ParserException.createForMalformedContainer("Could not decode image data", IllegalStateException())
            val exif = ByteArrayInputStream(bs).use { stream -> ExifInterface(stream) }
            val orientation = exif.getAttributeInt("Orientation", 1)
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

        @JvmStatic
        fun isEqual(i: Int, i1: Int): Boolean = i == i1

        @JvmStatic
        fun parseLongOrNull(s: String): Long? =
            s.substring(s.lastIndexOf(':') + 1).toLongOrNull()

        @JvmStatic
        fun getKeyCodeId(event: KeyEvent): Long = Key(event.keyCode).keyCode

        @JvmStatic
        fun wrapNullable(o: Any?): Optional<Any> =
            if (o == null) Optional.absent() else Optional.of(o)

        /**
         * Works only on a future that is already done; any other future throws
         * IllegalStateException instead of blocking. get() is retried after each
         * InterruptedException, and the interrupt flag is set again before returning or
         * rethrowing, so the caller still sees the interrupt. An ExecutionException from get()
         * passes through unchanged.
         */
        @JvmStatic
        @Throws(ExecutionException::class)
        fun getUninterruptibly(future: Future<*>): Any? {
            if (future.isDone) {
                var interrupted = false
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

        /**
         * Packs style bits: 1 when the weight is at least FontWeight.Bold, and 2 when i is 1. For
         * example, i = 1 with W700 gives 3, while i = 0 with W600 gives 0 because W600 is below
         * Bold.
         */
        @JvmStatic
        fun computeSelectionMode(i: Int, weight: FontWeight): Int {
            val isBold: Boolean = weight.compareTo(FontWeight.Bold) >= 0
            val isItalic: Boolean = i == 1
            return when {
                isItalic && isBold -> 3
                isBold -> 1
                isItalic -> 2
                else -> 0
            }
        }

        /**
         * Maps KeyEvent.ACTION_DOWN (0) to 2, ACTION_UP (1) to 1, and any other action to 0.
         */
        @JvmStatic
        fun keyActionType(event: KeyEvent): Int = when (event.action) {
            0 -> 2
            1 -> 1
            else -> 0
        }

        /**
         * Ties return f1. With NaN, every comparison is false, so minFloat(NaN, 1f) returns NaN
         * but minFloat(1f, NaN) returns 1f.
         */
        @JvmStatic
        fun minFloat(f1: Float, f2: Float): Float = if (f1 > f2) f2 else f1

        /**
         * Same rule as minFloat: whenever the comparison is false, including with NaN, the first
         * argument is returned.
         */
        @JvmStatic
        fun maxFloat(f1: Float, f2: Float): Float = if (f1 < f2) f2 else f1

        @JvmStatic
        fun maxLong(l: Long, l1: Long): Long = if (l < l1) l1 else l

        /**
         * Returns minimum when value is below it, and value otherwise; equal values return value.
         */
        @JvmStatic
        fun <T : Comparable<T>> maxComparable(value: T, minimum: T): T =
            value.coerceAtLeast(minimum)

        /**
         * All four edges count as inside, so the point (rect.right, rect.bottom) returns true.
         */
        @JvmStatic
        fun containsRect(rect: Rect, f1: Float, f2: Float): Boolean =
            f1 <= rect.right && rect.left <= f1 && f2 <= rect.bottom && rect.top <= f2

        /**
         * Each coerceIn helper throws IllegalArgumentException when the minimum exceeds the
         * maximum; equal bounds are allowed and pin the result to that value. coerceInDouble(7.5,
         * 0.0, 5.0) returns 5.0, while a NaN value fails both checks and comes back as NaN.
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

        /**
         * coerceInInt(-3, 0, 10) returns 0, and coerceInInt(4, 0, 10) returns 4.
         */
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
         * Compares through the range's own lessThanOrEquals, so the range decides the ordering.
         * The value moves to start only when strictly below it, and to end only when strictly
         * above it, so a NaN value is returned unchanged. The Float comes back boxed as a
         * Comparable.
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

        /**
         * Returns a new array of length i holding the first min(i, fs.size) values, zero-filled
         * after that. Three values with i = 5 give [a, b, c, 0, 0], and i = 2 gives [a, b]. A
         * negative i throws IllegalArgumentException before anything is allocated.
         */
        @JvmStatic
        fun copyOfFloats(fs: FloatArray, i: Int): FloatArray {
            if (i < 0) throw IllegalArgumentException()
            if (fs.size < 0) throw ArrayIndexOutOfBoundsException()
            val result = FloatArray(i)
            System.arraycopy(fs, 0, result, 0, minOf(i, fs.size))
            return result
        }

        /**
         * Joins with no prefix or suffix. When transform is given, it handles every element.
         * Otherwise a CharSequence is appended as is, a Char directly, and anything else through
         * toString, so null becomes "null". For example, listOf("a", 1, 'c') gives "a, 1, c".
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
                // count starts at 0, so the separator goes before every element except the first.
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

        /**
         * Half-open range: intRangeUntil(2, 5) is 2..4. When i1 is Int.MIN_VALUE, i1 - 1 would
         * overflow, so the empty range is returned instead.
         */
        @JvmStatic
        fun intRangeUntil(i: Int, i1: Int): IntRange {
            if (i1 <= Int.MIN_VALUE) return IntRange.EMPTY
            return IntRange(i, i1 - 1)
        }

        /**
         * Throws IndexOutOfBoundsException only when i is above i1; equal values pass.
         */
        @JvmStatic
        fun checkRangeBounds(i: Int, i1: Int) {
            if (i > i1) throw IndexOutOfBoundsException("toIndex ($i) is greater than size ($i1).")
        }

        /**
         * Keeps the first element and the direction of the progression but uses step i.
         * fromClosedRange recomputes last so it lands on the new step: 10 downTo 1 with i = 3
         * gives 10, 7, 4, 1. A step of zero or less throws IllegalArgumentException.
         */
        @JvmStatic
        fun stepProgression(progression: IntProgression, i: Int): IntProgression {
            require(i > 0) { "Step must be positive, was: $i." }
            val step: Int = progression.step
            return IntProgression.fromClosedRange(progression.first, progression.last, if (step > 0) i else -i)
        }

        /**
         * Runs transform on a mutable copy of the current preferences inside DataStore.updateData,
         * which applies updates one at a time, and returns the preferences as stored afterwards.
         * If transform throws, the store stays unchanged and the exception propagates.
         */
        @JvmStatic
        suspend fun awaitFlow(
            store: DataStore<Preferences>,
            transform: suspend (MutablePreferences) -> Unit
        ): Preferences {
            return store.updateData { preferences ->
                preferences.toMutablePreferences().apply { transform(this) }
            }
        }

        /**
         * Collects numeric ids from the item keys, loads the profile's titles on Dispatchers.IO
         * through EpgTitleLoader, and keeps only those ids. Keys whose text after the last colon
         * is not a number are skipped. Any exception in the lookup yields an EpgSnapshot with 0L
         * and an empty map, so callers always receive a snapshot.
         */
        @JvmStatic
        suspend fun loadNowPlaying(profile: String, items: List<MediaRef>): EpgSnapshot {
            val result = runCatching {
                val catalog = AppSettings2.catalogDao()
                val ids = ArrayList<Long>()
                for (item in items) {
                    val id = parseLongOrNull(item.key)
                    if (id != null) {
                        ids.add(id)
                    }
                }
                withContext(Dispatchers.IO) { EpgSnapshot(0L, EpgTitleLoader(catalog, profile).load().filterKeys { it in ids }) }
            }
            return result.getOrElse { EpgSnapshot(0L, emptyMap()) }
        }

        /**
         * Looks up the title by the number after the key's last colon. A non-numeric key, a
         * missing entry and a blank title all give null, which becomes a null subtitle on the
         * HomeItem.
         */
        @JvmStatic
        fun nowPlayingTitle(nowPlaying: EpgSnapshot, item: MediaRef): String? {
            val id = parseLongOrNull(item.key)
            var title: String? = null
            if (id != null) {
                val current = nowPlaying.titles[id]
                if (current != null && !current.isBlank()) {
                    title = current
                }
            }
            return title
        }

        /**
         * Builds the property delegate for a preferences DataStore with the given name, no
         * migrations, and its own Dispatchers.IO scope. SupervisorJob keeps one failed child from
         * cancelling that scope.
         */
        @JvmStatic
        fun createPreferencesStore(name: String): ReadOnlyProperty<Context, DataStore<Preferences>> {
            val produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() }
            val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
            return preferencesDataStore(name, null, produceMigrations, scope)
        }

        /**
         * Chooses the row's data source by row.kind and caps each row at 30 items. The category
         * rows pass the full count before the cap as the total. The two live rows also add the
         * next EPG refresh time from HomeRowCache. An unknown kind gives an empty page.
         */
        @JvmStatic
        suspend fun loadRowPage(context: Context, client: XtreamCatalogRepository, profile: String, row: HomeRow): RowPage {
            when (row.kind) {
                "popular_movies" -> {
                    val titles = PopularListBuilder.buildPopularList(client, false, emptySet())
                    val items = titles.take(30).map { title ->
                        HomeItem("movie:" + title.id, title.name, client.profile.resolveUrl(title.icon))
                    }
                    return RowPage(items)
                }
                "recent_live" -> {
                    // The recent list is filtered to live items, without adult ones when hideAdult
                    // is on, before the cap of 30, so hidden items take no slots.
                    val recent = AppSettings2.userLists().createRecentFlow(AppSettings2.profileKey(profile)).first()
                    val live = recent.filter { item ->
                        item.type == "live" && !(AppSettings2.hideAdult && item.isAdult)
                    }.take(30)
                    // EPG titles are looked up only for the items that were kept.
                    val nowPlaying = loadNowPlaying(profile, live)
                    val items = live.map { item ->
                        HomeItem(item.key, item.title, item.icon, subtitle = nowPlayingTitle(nowPlaying, item), ref = item)
                    }
                    return RowPage(items, epgRefreshAt = HomeRowCache.nextEpgRefresh(nowPlaying))
                }
                "popular_series" -> {
                    val titles = PopularListBuilder.buildPopularList(client, true, emptySet())
                    val items = titles.take(30).map { title ->
                        HomeItem("series:" + title.id, title.name, client.profile.resolveUrl(title.icon))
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
                    // A null fetch result becomes an empty row. A blank event title falls back to
                    // the channel name, and logos are requested at size 160.
                    val events = SportsRepository.fetch(client, false)?.events.orEmpty().take(30)
                    val media = events.map { event ->
                        val id = "live:" + event.streamId
                        var title = event.title
                        if (title.isBlank()) {
                            title = event.channel
                        }
                        MediaRef(
                            id, title, client.profile.sizedImageUrl(160, event.channelLogo),
                            client.getLiveUrl(event.streamId), "live"
                        )
                    }
                    val items = media.map { item -> HomeItem(item.key, item.title, item.icon, ref = item) }
                    return RowPage(items)
                }
                "continue" -> {
                    // Loads up to 30 resume entries of type "series" for the profile.
                    val entries = ResumeRepository.loadEpisodes(
                        AppSettings2.profileKey(profile), AppSettings2::canResolveOwnPlaybackWithoutDonor, "series", 30, null
                    )
                    val items = entries.map { entry ->
                        val media = entry.ref
                        val id = media.key
                        // An entry with a show name shows that name as the title, adds a season
                        // and episode line from a string resource, and carries its queue and
                        // index. An entry without one falls back to the media title and keeps only
                        // its progress.
                        if (entry.show.isNotEmpty()) {
                            HomeItem(
                                id, entry.show, media.icon, entry.fraction,
                                context.getString(2131558448, media.season, media.episode), media,
                                entry.progressKey, true, entry.show, entry.queue, entry.index
                            )
                        } else {
                            HomeItem(id, media.title, media.icon, entry.fraction, ref = media, progressKey = entry.progressKey)
                        }
                    }
                    return RowPage(items)
                }
                "series_cat" -> {
                    val catalog = AppSettings2.catalogDao()
                    val categoryId = row.catId
                    // The full list is read on Dispatchers.IO, and a null catId becomes an empty
                    // string. total is the size before the cap, so 120 series give 30 items with
                    // total 120.
                    val (series, total) = withContext(Dispatchers.IO) {
                        catalog.getSeriesList(profile, categoryId.orEmpty()).let { it.take(30) to it.size }
                    }
                    val items = series.map { item ->
                        HomeItem("series:" + item.seriesId, item.name, client.profile.resolveUrl(item.cover))
                    }
                    return RowPage(items, total)
                }
                "vod_cat" -> {
                    val catalog = AppSettings2.catalogDao()
                    val categoryId = row.catId
                    // hideAdult is read once, before switching threads. Adult titles are removed
                    // before counting, so total counts only the movies that can be shown.
                    val hideAdult = AppSettings2.hideAdult
                    val (movies, total) = withContext(Dispatchers.IO) {
                        catalog.getVodList(profile, categoryId.orEmpty()).filter { !(hideAdult && it.isAdult == 1) }.let { it.take(30) to it.size }
                    }
                    val items = movies.map { stream ->
                        HomeItem("movie:" + stream.streamId, stream.name, client.profile.resolveUrl(stream.icon))
                    }
                    return RowPage(items, total)
                }
                "live_cat" -> {
                    val catalog = AppSettings2.catalogDao()
                    val categoryId = row.catId
                    val hideAdult = AppSettings2.hideAdult
                    // QueryChannelsPage returns a page of at most 30 streams together with the
                    // total count.
                    val (streams, total) = withContext(Dispatchers.IO) {
                        QueryChannelsPage(categoryId, hideAdult, catalog, 30, profile).query()
                    }
                    val media = streams.map { stream ->
                        val quality = stream.quality
                        // A blank quality, or an fps below 1 after toInt(), is stored as null.
                        val fps = stream.fps.toInt()
                        MediaRef(
                            "live:" + stream.streamId,
                            stream.name,
                            client.profile.sizedImageUrl(160, stream.icon),
                            client.getLiveUrl(stream.streamId),
                            "live",
                            quality = if (quality.isBlank()) null else quality,
                            fps = if (fps >= 1) fps else null,
                            catchup = stream.tvArchive == 1,
                            catchupDays = stream.tvArchiveDuration,
                            isAdult = stream.isAdult == 1,
                            audioChannels = stream.audioChannels
                        )
                    }
                    val nowPlaying = loadNowPlaying(profile, media)
                    val items = media.map { item ->
                        HomeItem(item.key, item.title, item.icon, subtitle = nowPlayingTitle(nowPlaying, item), ref = item)
                    }
                    return RowPage(items, total, HomeRowCache.nextEpgRefresh(nowPlaying))
                }
                else -> return RowPage(emptyList())
            }
        }

        // Movies and series only, without hidden adult items, at most 30.
        private fun vodItems(source: List<MediaRef>): List<HomeItem> {
            // Filtering happens before take(30), so hidden or non-VOD items use none of the 30
            // slots.
            val filtered = source.filter { item ->
                (item.type == "movie" || item.type == "series") &&
                    !(AppSettings2.hideAdult && item.isAdult)
            }.take(30)
            return filtered.map { item -> HomeItem(item.key, item.title, item.icon, ref = item) }
        }

        /**
         * Built-in kinds take their title from a string resource; every other kind, such as the
         * category rows, uses row.title as stored.
         */
        @JvmStatic
        fun rowTitle(context: Context, row: HomeRow): String {
            val resId = when (row.kind) {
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

        /**
         * From API 30 the work goes to EditorInfoCompat.setInitialSurroundingText. Below that,
         * putSurroundingText writes the text into the EditorInfo extras. The text is cleared when
         * the selection lies outside it or the field is a password field, and trimmed to at most
         * 2048 characters around the selection when longer.
         */
        @JvmStatic
        fun setSurroundingTextCompat(info: EditorInfo, sequence: CharSequence) {
            if (Build.VERSION.SDK_INT >= 30) {
                EditorInfoCompat.setInitialSurroundingText(info, sequence)
                return
            }

            val selectionStart: Int = info.initialSelStart
            val selectionEnd: Int = info.initialSelEnd
            // The selection may be reversed, so min and max put it in order.
            val min = minOf(selectionStart, selectionEnd)
            val max = maxOf(selectionStart, selectionEnd)
            val length2: Int = sequence.length

            // A selection outside the text, such as an unset selection of -1, stores null text
            // with a 0..0 selection.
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

            // Example: length 5000 with selection 3000..3010 gives selectionLength 10 and offset
            // 2038. Then after = min(1990, 2038 - 1630) = 408, before = 1630 and start = 1370.
            // Characters 1370..3418 are kept, and the selection is reported as 1630..1640.
            if (sequence.length > 2048) {
                val selected = (max - min)
                // A selection longer than 1024 characters is dropped from the text:
                // selectionLength becomes 0, only the text before and after it is joined, and the
                // selection collapses at before.
                val selectionLength = if (selected > (MAX_SURROUNDING_TEXT_LENGTH / 2)) 0 else selected
                val offset = (2048 - selectionLength)
                var after = minOf(sequence.length - max, offset - minOf(min, (offset * 0.8).toInt()))
                var before = minOf(min, offset - after)
                var start = min - before
                // Moving start past a low surrogate, and dropping a trailing high surrogate, keeps
                // either cut from splitting a surrogate pair.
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
         * Writes the text and selection into info.extras under the EditorInfoCompat keys, creating
         * the Bundle when it is absent. The text is stored as a new SpannableStringBuilder; null
         * text stores null under the text key.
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

        /**
         * Reports the whole field text starting at offset 0, with the selection ordered by min and
         * max, so a reversed selection still gives start <= end. flags is 1 only when the text
         * contains no newline, and 0 otherwise.
         */
        @JvmStatic
        fun toExtractedText(value: TextFieldValue): ExtractedText {
            val extractedText = ExtractedText()
            val text: String = value.annotatedString.text
            extractedText.text = text
            extractedText.startOffset = 0
            extractedText.partialEndOffset = text.length
            extractedText.partialStartOffset = -1
            val selection = value.selection
            extractedText.selectionStart = selection.min
            extractedText.selectionEnd = selection.max
            extractedText.flags = if (!value.annotatedString.text.contains('\n')) 1 else 0
            return extractedText
        }

        /**
         * While showProfiles is true, ProfilePicker replaces the home view, and its dismiss
         * callback sets the flag back. The early return takes the remembered HomeHeroView out of
         * composition, so its DisposableEffect calls release(), and a new view is built when the
         * picker closes. The view is also rebuilt when client changes, while accentColor is
         * captured only when the view is created. Back presses go to homeView.handleBack().
         */
        @Composable
        @JvmStatic
        fun HomeScreen(
            client: XtreamCatalogRepository,
            onPlay: (MediaRef) -> Unit,
            onOpenMovie: (Long, String?) -> Unit,
            onOpenSeries: (Long, String?) -> Unit,
            onSelectTab: (String) -> Unit
        ) {
            val context = LocalContext.current
            val accentColor = MaterialTheme.colorScheme.primary.toArgb()
            val showProfiles = remember { mutableStateOf(false) }
            if (showProfiles.value) {
                ProfilePicker(client, accentColor, { showProfiles.value = false })
                return
            }
            val homeView = remember(client) {
                HomeHeroView(
                    context,
                    accentColor,
                    HomeRows(context, client, onPlay, onOpenMovie, onOpenSeries),
                    onSelectTab,
                    { showProfiles.value = true },
                    ProfileHolder(client, onPlay, onOpenSeries, onOpenMovie)
                )
            }
            DisposableEffect(homeView) {
                onDispose { homeView.release() }
            }
            BackHandler { homeView.handleBack() }
            // key(homeView) makes AndroidView start over for a new view instead of keeping the
            // previous factory result.
            key(homeView) {
                AndroidView(factory = { homeView }, modifier = Modifier.fillMaxSize())
            }
        }

        /**
         * Example: offset (10, 20) with size 100x50 gives Rect(10, 20, 110, 70).
         */
        @JvmStatic
        fun offsetRect(offset: Offset, size: Size): Rect {
            val d1: Float = offset.x
            val e1: Float = offset.y
            val d2: Float = size.width + offset.x
            val e2: Float = size.height + offset.y
            return Rect(d1, e1, d2, e2)
        }

        /**
         * Builds the default rows in a fixed order: continue watching, the popular movie and
         * series sections that HomeSections provides, live sports, recent live, my list, then up
         * to three live categories. Any failure fetching categories, including no active
         * repository, only leaves out the category rows. Each row gets a fresh id from the home
         * store, and the list is saved under the profile key before it is returned.
         */
        @JvmStatic
        suspend fun buildHomeRows(profile: String): List<HomeRow> {
            val categories = runCatching {
                val catalog = AppSettings2.activeRepository()!!
                catalog.fetchLiveCategories()
            }.getOrElse { emptyList() }
            val liveCategories = categories.take(3)
            val rows = buildList {
                add(HomeRow(AppSettings2.homeStore().newRowId(), "Continue watching", "continue", null))
                addAll(listOfNotNull(HomeSections.sectionFor("popular_movies"), HomeSections.sectionFor("popular_series")))
                add(HomeRow(AppSettings2.homeStore().newRowId(), "Live sports", "sports", null))
                add(HomeRow(AppSettings2.homeStore().newRowId(), "Recently watched", "recent_live", null))
                add(HomeRow(AppSettings2.homeStore().newRowId(), "My list", "favorites", null))
                for (category in liveCategories) {
                    add(HomeRow(AppSettings2.homeStore().newRowId(), category.name, "live_cat", category.id))
                }
            }
            val store = AppSettings2.homeStore()
            store.saveHome(AppSettings2.profileKey(profile), rows)
            return rows
        }

        /**
         * A positive seriesId always opens the series. Otherwise the id is the number after the
         * first colon of the key, or the whole key when it has no colon. For example, "movie:42"
         * calls onOpenMovie(42, src), and type "series" opens a series instead. A key that yields
         * no number opens nothing.
         */
        @JvmStatic
        fun openItem(item: MediaRef, onOpenMovie: (Long, String?) -> Unit, onOpenSeries: (Long, String?) -> Unit) {
            if (item.seriesId > 0L) {
                onOpenSeries(item.seriesId, item.src)
            } else {
                val id = item.key.substringAfter(":").toLongOrNull()
                if (id != null) {
                    val isSeries = item.type == "series"
                    val name = item.src
                    if (isSeries) {
                        onOpenSeries(id, name)
                    } else {
                        onOpenMovie(id, name)
                    }
                }
            }
        }

        /** The request options of a library row's thumbnail (LibraryAdapter): a short crossfade. */
        @JvmStatic
        fun configureThumbnail(builder: ImageRequest.Builder) {
            builder.crossfade(true)
        }

        /**
         * Joins the page from loadRowPage with the title from rowTitle, passing the page's total
         * and EPG refresh time through unchanged.
         */
        @JvmStatic
        suspend fun loadRow(context: Context, client: XtreamCatalogRepository, profile: String, row: HomeRow): HomeRowData {
            val page = loadRowPage(context, client, profile, row)
            val title = rowTitle(context, row)
            return HomeRowData(row, title, page.items, page.total, page.epgRefreshAt)
        }

        /**
         * Half of this, 1024, is the longest selection kept inside the trimmed surrounding text.
         */
        private const val MAX_SURROUNDING_TEXT_LENGTH = 2048

    }
}
