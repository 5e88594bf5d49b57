/*
 * Packs several screen callbacks into one Consumer type. The opcode picks a branch in invoke, and
 * the three slots first, second and third carry whatever that branch casts them back to. Opcode 0
 * registers every route of the navigation graph on a GraphBuilder, wiring each screen to the
 * shared router, event consumer and task scope. Opcodes 2 and 3 fill lazy rows and columns from a
 * list, opcode 1 launches a profile task and opcode 4 reacts to focus changes. Any other opcode
 * routes result events to up to three callbacks, and each branch relies on the slot types set by
 * the constructor that chose its opcode.
 */
package app.navigation

import com.ixtato.player.data.ApiClient2
import composition.TrackedLambda
import content.ContentTypeLambda
import coroutines.TaskScope
import coroutines.Tasks
import errors.UnmatchedBranchError
import events.IgnoredEvent
import events.PrimaryEvent
import events.ResultEvent
import events.SecondaryEvent
import events.TertiaryEvent
import focus.FocusStatus
import focus.FocusTarget
import functions.Consumer
import helpers.StateHelpers
import lists.LazyDefaults
import lists.LazyItems
import nav.GraphBuilder
import nav.RouteController
import navhost.NavGraphs
import platform.DefaultKeyboardControl
import platform.KeyboardControl
import profiles.ProfileTask
import profiles.SourceProfile
import rows.DatedRowLambda
import scopes.ContextTaskScope
import screens.EntryLambda
import screens.KeyedEntryLambda
import state.MutableState2
import java.text.SimpleDateFormat

/** The navigation graph and other screen callbacks, chosen by [opcode]. */
class NavGraphLambda private constructor(
    val opcode: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : Consumer {

    /**
     * Fixes opcode 1, putting the text in first, the store in second and the scope in third, which
     * is the order the opcode 1 branch reads them back.
     */
    constructor(
        s: ContextTaskScope,
        store: ApiClient2,
        trimText: String
    ) : this(
        opcode = 1,
        first = trimText,
        second = store,
        third = s
    )

    /**
     * Fixes opcode 5, which falls to the event-dispatch branch, so the three consumers receive
     * primary, secondary and tertiary events in that order.
     */
    constructor(
        itemsByProvider: Consumer,
        seriesId: Consumer,
        seasonProvider: Consumer
    ) : this(
        opcode = 5,
        first = itemsByProvider,
        second = seriesId,
        third = seasonProvider
    )

    /**
     * Takes any opcode, but the second parameter lands in first and the first parameter in second,
     * so callers must pass values in the order the chosen branch casts them.
     */
    constructor(
        context: Any?,
        playBlocked: Any?,
        context2: Any?,
        opcode: Int
    ) : this(
        opcode = opcode,
        first = playBlocked,
        second = context,
        third = context2
    )

    /**
     * Runs the branch for opcode and always returns Unit; o is cast to whatever that branch
     * expects, and a wrong type fails with ClassCastException.
     */
    override fun invoke(o: Any?): Any? {
        when (opcode) {
            0 -> {
                // The route strings registered here must match those used elsewhere, such as the
                // onboarding, multiview and home targets that NavLambda pops up to.
                val graph = o as GraphBuilder
                val router = second as RouteController
                val onboarding = NavScreenLambda(router, 3)
                NavGraphs.addScreen(graph, "onboarding", null, TrackedLambda(203093490, onboarding, true), 254)
                val onboardingCode = NavScreenLambda(router, 4)
                NavGraphs.addScreen(graph, "onboarding-code", null, TrackedLambda(-1664798885, onboardingCode, true), 254)
                val scope = third as TaskScope
                val onEvent = first as Consumer
                val home = ContentLambda(onEvent, router, scope, 0)
                NavGraphs.addScreen(graph, "home", null, TrackedLambda(-1379662982, home, true), 254)
                // The movie route takes a required Long id and an optional src string that
                // defaults to null, so a path like movie/42 resolves without any query.
                val movieArgs = listOf(NavGraphs.argument("id", NavLambda(1)), NavGraphs.argument("src", NavLambda(2)))
                val movie = DetailScreenLambda(router, onEvent, 0)
                NavGraphs.addScreen(graph, "movie/{id}?src={src}", movieArgs, TrackedLambda(-1094527079, movie, true), 252)
                val seriesArgs = listOf(NavGraphs.argument("id", NavLambda(3)), NavGraphs.argument("src", NavLambda(4)))
                val series = DetailScreenLambda(router, onEvent, 1)
                NavGraphs.addScreen(graph, "series/{id}?src={src}", seriesArgs, TrackedLambda(-809391176, series, true), 252)
                // pid is a non-nullable string, so add-source matches only when that path segment
                // is present.
                val sourceArgs = listOf(NavGraphs.argument("pid", NavLambda(5)))
                val addSource = NavScreenLambda(router, 0)
                NavGraphs.addScreen(graph, "add-source/{pid}", sourceArgs, TrackedLambda(-524255273, addSource, true), 252)
                val player = NavScreenLambda(router, 1)
                NavGraphs.addScreen(graph, "player", null, TrackedLambda(-239119370, player, true), 254)
                val multiview = NavScreenLambda(router, 2)
                NavGraphs.addScreen(graph, "multiview", null, TrackedLambda(46016533, multiview, true), 254)
            }
            1 -> {
                val profile = o as SourceProfile
                val scope = third as ContextTaskScope
                val store = second as ApiClient2
                val text = first as String
                // The task receives the given profile together with the store and text held in the
                // slots; the work runs in the scope rather than in this call.
                Tasks.start(scope, null, null, ProfileTask(profile, store, text, null), 3)
            }
            2 -> {
                val row = o as LazyItems
                // The item count equals the list size, and no key is given, so items are
                // identified by position.
                val list = second as List<*>
                val size = list.size
                val focus = first as FocusTarget
                val selected = third as MutableState2<*>
                val content = ContentLambda(list, focus, selected, 1)
                val block = TrackedLambda(1616330865, content, true)
                row.items(size, null, LazyDefaults.defaultContentType, block)
            }
            3 -> {
                val column = o as LazyItems
                val entry = EntryLambda(3)
                val list = second as List<*>
                val size = list.size
                // Unlike the row in opcode 2, each item here also gets a key and a content type,
                // both built from the same list as the content.
                val key = KeyedEntryLambda(entry, list, 4)
                val contentType = ContentTypeLambda(list, 6)
                val onClick = first as Consumer
                val format = third as SimpleDateFormat
                val content = DatedRowLambda(list, onClick, format, 1)
                column.items(size, key, contentType, TrackedLambda(-632812321, content, true))
            }
            4 -> {
                // Gaining focus shows the keyboard and sets active only while the flag in first is
                // still false; losing focus always clears active through StateHelpers.
                val focused = (o as FocusStatus).isFocused()
                @Suppress("UNCHECKED_CAST")
                val active = third as MutableState2<Any?>
                if (focused) {
                    if (!((first as MutableState2<*>).value as Boolean)) {
                        // A null keyboard controller only skips showing the keyboard; active is
                        // still set to true.
                        val keyboard = second as KeyboardControl?
                        if (keyboard != null) {
                            (keyboard as DefaultKeyboardControl).show()
                        }
                        active.value = true
                    }
                } else {
                    StateHelpers.setFlag(active, false)
                }
            }
            else -> {
                // Each event kind goes to its own optional callback.
                val event = o as ResultEvent?
                if (event is PrimaryEvent) {
                    (first as Consumer?)?.invoke(event)
                } else if (event is SecondaryEvent) {
                    (second as Consumer?)?.invoke(event)
                } else if (event is TertiaryEvent) {
                    (third as Consumer?)?.invoke(event)
                } else if (event !is IgnoredEvent) {
                    // Any other event type, and also a null event, ends here.
                    throw UnmatchedBranchError()
                }
            }
        }
        return Unit
    }
}
