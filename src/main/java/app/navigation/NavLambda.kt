package app.navigation

import animation.EnterTransitions
import animation.ExitTransitions
import androidx.compose.ui.unit.IntOffset
import com.ixtato.player.core.net.Category
import com.ixtato.player.data.HomeRow
import functions.Consumer
import nav.Joins
import nav.NavArgumentScope
import nav.NavTypes
import nav.NavigateOptions
import nav.PopUpDefaults
import nav.PopUpOptions

/** Small navigation and formatting callbacks, chosen by [opcode]. */
class NavLambda(
    val opcode: Int
) : Consumer {

    /**
     * Every opcode casts o to its own type, so handing a lambda the wrong argument throws
     * ClassCastException. Configuring opcodes return Unit.
     */
    override fun invoke(o: Any?): Any? {
        return when (opcode) {
            0 -> {
                // Reads OverlayOffset x and y each time it is invoked, so the result follows their
                // current values.
                IntOffset(OverlayOffset.x.intValue(), OverlayOffset.y.intValue())
            }
            1 -> {
                val argument = (o as NavArgumentScope).builder
                // Opcodes 1 and 3 type the required id argument of the movie and series routes.
                argument.type = NavTypes.Long
                Unit
            }
            2 -> {
                // Opcodes 2 and 4 make src optional: nullable with a null default, so a route
                // without ?src= still matches and src arrives as null.
                val argument = (o as NavArgumentScope).builder
                argument.type = NavTypes.Text
                argument.nullable = true
                argument.defaultValue = null
                argument.hasDefault = true
                Unit
            }
            3 -> {
                val argument = (o as NavArgumentScope).builder
                argument.type = NavTypes.Long
                Unit
            }
            4 -> {
                val argument = (o as NavArgumentScope).builder
                argument.type = NavTypes.Text
                argument.nullable = true
                argument.defaultValue = null
                argument.hasDefault = true
                Unit
            }
            5 -> {
                // The pid argument is required text, with no default.
                val argument = (o as NavArgumentScope).builder
                argument.type = NavTypes.Text
                Unit
            }
            6 -> EnterTransitions.none
            7 -> {
                (o as NavigateOptions).popUpToId(0, PopUpDefaults.NONE)
                Unit
            }
            8 -> ExitTransitions.none
            9 -> EnterTransitions.none
            10 -> ExitTransitions.none
            11 -> {
                (o as NavigateOptions).popUpToId(0, NavLambda(12))
                Unit
            }
            12 -> {
                (o as PopUpOptions).launchSingleTop = true
                Unit
            }
            13 -> {
                (o as NavigateOptions).popUpToId(0, NavLambda(14))
                Unit
            }
            14 -> {
                (o as PopUpOptions).launchSingleTop = true
                Unit
            }
            15 -> {
                (o as NavigateOptions).popUpToId(0, NavLambda(16))
                Unit
            }
            16 -> {
                (o as PopUpOptions).launchSingleTop = true
                Unit
            }
            17 -> {
                (o as NavigateOptions).popUpToId(0, PopUpDefaults.NONE)
                Unit
            }
            18 -> {
                (o as NavigateOptions).popUpToRoute("onboarding", NavLambda(19))
                Unit
            }
            19 -> {
                (o as PopUpOptions).launchSingleTop = true
                Unit
            }
            20 -> {
                (o as NavigateOptions).popUpToRoute("multiview", NavLambda(21))
                Unit
            }
            21 -> {
                (o as PopUpOptions).launchSingleTop = true
                Unit
            }
            22 -> {
                (o as NavigateOptions).popUpToRoute("home", NavLambda(23))
                Unit
            }
            23 -> {
                (o as PopUpOptions).launchSingleTop = true
                Unit
            }
            // Keep the first group of the match and mask the rest.
            24 -> (o as MatchResult).groupValues[1] + "***/***"
            25 -> (o as MatchResult).groupValues[1] + "***/***"
            // Uses a single *** mask with no slash.
            26 -> (o as MatchResult).groupValues[1] + "***"
            27 -> Unit
            // Rows are keyed by their id.
            28 -> (o as HomeRow).id
            else -> Joins.prefix("l", (o as Category).id)
        }
    }
}
