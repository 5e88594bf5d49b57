/*
 * Supplies small single-purpose callbacks for navigation setup and text formatting, all selected
 * by opcode inside one invoke. Some configure the route arguments used by the NavGraphLambda
 * graph, some return screen transitions, and some configure back-stack popping. In the popping
 * pairs, the odd opcode's popUpTo block delegates to the next opcode, which only sets inclusive.
 * The last few mask regex matches or build list keys.
 */
package app.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder
import com.ixtato.player.core.net.Category
import com.ixtato.player.data.HomeRow

/** Small navigation and formatting callbacks, chosen by [opcode]. */
class NavLambda(
    val opcode: Int
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        return when (opcode) {
            0 -> {
                // Reads OverlayOffset on every call, so each returned offset reflects the values
                // at that moment.
                IntOffset(OverlayOffset.x.intValue, OverlayOffset.y.intValue)
            }
            1 -> {
                // Opcodes 1 and 2 set up the movie route's id and src, 3 and 4 do the same for
                // series, and 5 sets up the add-source pid.
                val argument = o as NavArgumentBuilder
                argument.type = NavType.LongType
                Unit
            }
            2 -> {
                val argument = o as NavArgumentBuilder
                argument.type = NavType.StringType
                // Being nullable with a null default lets the src query parameter be left out of
                // the route.
                argument.nullable = true
                argument.defaultValue = null
                Unit
            }
            3 -> {
                val argument = o as NavArgumentBuilder
                argument.type = NavType.LongType
                Unit
            }
            4 -> {
                val argument = o as NavArgumentBuilder
                argument.type = NavType.StringType
                argument.nullable = true
                argument.defaultValue = null
                Unit
            }
            5 -> {
                val argument = o as NavArgumentBuilder
                argument.type = NavType.StringType
                Unit
            }
            6 -> EnterTransition.None
            7 -> {
                (o as NavOptionsBuilder).popUpTo(0) {}
                Unit
            }
            8 -> ExitTransition.None
            9 -> EnterTransition.None
            10 -> ExitTransition.None
            11 -> {
                (o as NavOptionsBuilder).popUpTo(0) { NavLambda(12).invoke(this) }
                Unit
            }
            12 -> {
                (o as PopUpToBuilder).inclusive = true
                Unit
            }
            13 -> {
                (o as NavOptionsBuilder).popUpTo(0) { NavLambda(14).invoke(this) }
                Unit
            }
            14 -> {
                (o as PopUpToBuilder).inclusive = true
                Unit
            }
            15 -> {
                (o as NavOptionsBuilder).popUpTo(0) { NavLambda(16).invoke(this) }
                Unit
            }
            16 -> {
                (o as PopUpToBuilder).inclusive = true
                Unit
            }
            17 -> {
                (o as NavOptionsBuilder).popUpTo(0) {}
                Unit
            }
            18 -> {
                (o as NavOptionsBuilder).popUpTo("onboarding") { NavLambda(19).invoke(this) }
                Unit
            }
            19 -> {
                (o as PopUpToBuilder).inclusive = true
                Unit
            }
            20 -> {
                (o as NavOptionsBuilder).popUpTo("multiview") { NavLambda(21).invoke(this) }
                Unit
            }
            21 -> {
                (o as PopUpToBuilder).inclusive = true
                Unit
            }
            22 -> {
                (o as NavOptionsBuilder).popUpTo("home") { NavLambda(23).invoke(this) }
                Unit
            }
            23 -> {
                (o as PopUpToBuilder).inclusive = true
                Unit
            }
            // Keep the first group of the match and mask the rest.
            24 -> (o as MatchResult).groupValues[1] + "***/***"
            25 -> (o as MatchResult).groupValues[1] + "***/***"
            26 -> (o as MatchResult).groupValues[1] + "***"
            27 -> Unit
            // Opcode 28 keys home rows by their id, while any other opcode keys a category as l
            // followed by its id, so an id of 7 gives l7.
            28 -> (o as HomeRow).id
            else -> "l" + (o as Category).id
        }
    }
}
