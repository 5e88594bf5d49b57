/*
 * Holds three home screen callbacks in one class. Each public constructor stores its arguments in
 * the same eight private fields in a different order and fixes the mode, so a field's name says
 * nothing about what it holds in a given mode. invoke casts the fields back according to the mode:
 * it builds the home lazy list, opens a programme, or forwards an index selection.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.catalog.programmeRef
import app.guide.selectIndex
import app.guide.setVisible
import app.list.ItemContentType
import app.player.ItemKeyLambda
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import com.ixtato.player.data.XtreamCatalogRepository

/** Three home screen lambdas in one class; [mode] picks the body that runs. */
@Suppress("UNCHECKED_CAST")
class HomeScreen private constructor(
    private val valueState: Any,
    private val titleState: Any,
    private val flagState: MutableState<*>,
    private val loadState: MutableState<*>,
    private val listState: MutableState<*>,
    private val mode: Int,
    private val primary: Any,
    private val secondary: Any
) : (Any?) -> Any? {

    /**
     * Mode 0 stores catView in valueState, selectedCategory in titleState, categories in
     * listState, onBack in flagState, onPlay in loadState, contentType in primary and context in
     * secondary.
     */
    constructor(
        contentType: Set<*>,
        context: Context,
        catView: c0.p_2,
        selectedCategory: B4.f,
        categories: MutableState<*>,
        onBack: MutableState<*>,
        onPlay: MutableState<*>
    ) : this(catView, selectedCategory, onBack, onPlay, categories, 0, contentType, context)

    /**
     * Mode 1 stores programs in valueState, selectedChannel in titleState, onBack in listState,
     * onPlay in flagState, ctl in loadState, todayPrograms in primary and streamId in secondary.
     */
    constructor(
        todayPrograms: XtreamCatalogRepository,
        streamId: MediaRef,
        onBack: MutableState<*>,
        onPlay: MutableState<*>,
        ctl: MutableState<*>,
        programs: MutableState<*>,
        selectedChannel: MutableState<*>
    ) : this(programs, selectedChannel, onPlay, ctl, onBack, 1, todayPrograms, streamId)

    /**
     * Mode 2 stores progress in valueState, pendingIndex in titleState, selection in listState,
     * marker in flagState, offset in loadState, primaryIndex in primary and secondaryIndex in
     * secondary.
     */
    constructor(
        primaryIndex: L.j0_2,
        secondaryIndex: L.j0_2,
        progress: L.i0_2,
        selection: MutableState<*>,
        pendingIndex: L.j0_2,
        marker: MutableState<*>,
        offset: L.i0_2
    ) : this(progress, pendingIndex, marker, offset, selection, 2, primaryIndex, secondaryIndex)

    override fun invoke(o: Any?): Any? {
        when (mode) {
            0 -> {
                val scope = o as LazyListScope
                val context = secondary as Context
                // The order of the item calls is the on-screen order: a header, the top row and
                // three fixed shortcut rows, then two shortcut rows that can be hidden, then three
                // lists.
                scope.item(content = SectionHeaderContent(context, 2))
                val onOpen = titleState as B4.f
                scope.item(content = TopRowContent(context, valueState as c0.p_2, onOpen))
                scope.item(content = ShortcutRowContent(context, onOpen, 0))
                scope.item(content = ShortcutRowContent(context, onOpen, 1))
                scope.item(content = ShortcutRowContent(context, onOpen, 2))
                // In mode 0 primary is the content type set, and a name in it hides the matching
                // shortcut row.
                val hidden = primary as Set<*>
                if (!hidden.contains("popular_movies")) {
                    scope.item(content = ShortcutRowContent(context, onOpen, 3))
                }
                if (!hidden.contains("popular_series")) {
                    scope.item(content = ShortcutRowContent(context, onOpen, 4))
                }
                // Each list gets its header only when it is non-empty, but its items call still
                // runs, and with zero rows it adds nothing.
                if ((listState.value as List<*>).isNotEmpty()) {
                    scope.item(content = SectionHeaderContent(context, 3))
                }
                val rows = listState.value as List<*>
                scope.items(
                    rows.size,
                    IndexedItemKey(ItemKeyLambda(29), rows, 1),
                    ItemContentType(rows, 3),
                    SectionItemContent(rows, onOpen, 1)
                )
                if ((flagState.value as List<*>).isNotEmpty()) {
                    scope.item(content = SectionHeaderContent(context, 0))
                }
                val vod = flagState.value as List<*>
                scope.items(
                    vod.size,
                    IndexedItemKey(ActionDispatcher(0), vod, 2),
                    ItemContentType(vod, 4),
                    SectionItemContent(vod, onOpen, 2)
                )
                if ((loadState.value as List<*>).isNotEmpty()) {
                    scope.item(content = SectionHeaderContent(context, 1))
                }
                val series = loadState.value as List<*>
                scope.items(
                    series.size,
                    IndexedItemKey(ActionDispatcher(1), series, 0),
                    ItemContentType(series, 2),
                    SectionItemContent(series, onOpen, 0)
                )
                return Unit
            }

            1 -> {
                val programme = o as Programme
                // Writes the resolved title into listState and the URL into flagState, shows
                // loadState, clears valueState and sets titleState to false; with the mode 1
                // mapping these are onBack, onPlay, ctl, programs and selectedChannel.
                val ref = programmeRef(primary as XtreamCatalogRepository, secondary as MediaRef, programme)
                (listState as MutableState<Any?>).value = ref.title
                (flagState as MutableState<Any?>).value = ref.url
                setVisible(loadState, true)
                (valueState as MutableState<Any?>).value = null
                (titleState as MutableState<Any?>).value = false
                return Unit
            }

            else -> {
                // The fields are passed in a fixed order with the clicked index last; with the
                // mode 2 mapping this order is primaryIndex, secondaryIndex, progress, selection,
                // pendingIndex, marker, offset.
                selectIndex(
                    primary as L.j0_2,
                    secondary as L.j0_2,
                    valueState as L.i0_2,
                    listState,
                    titleState as L.j0_2,
                    flagState,
                    loadState as L.i0_2,
                    o as Int
                )
                return Unit
            }
        }
    }
}
