/*
 * Draws the screen for one navigation route, picked by the index fixed at construction. The
 * choices are a source form in three variants, a start screen, or a prompt. Each callback is bound
 * to the shared NavController and remembered per controller, so recomposition reuses it.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.navigation.NavigationAction
import screens.PromptScreen
import sources.SourceFormScreen
import start.StartScreen

class NavRouteContent(private val navController: NavController, private val index: Int) {
	@Composable
	operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
		when (index) {
		0 -> {
			// pid may be missing, and then SourceFormScreen receives null.
			val pid = entry.arguments?.getString("pid")
			val onBack = remember(navController) { NavigationAction(navController, 4) }
			SourceFormScreen(onBack, pid)
		}
		1 -> {
			// With no primary local value, the route shows nothing and launches StartRouteEffect
			// once, keyed on Unit; otherwise it prompts with both local values.
			if (Locals.LOCAL_PRIMARY.value == null) {
				val effect = remember(navController) { StartRouteEffect(navController) }
				LaunchedEffect(Unit, effect)
			} else {
				val value = Locals.LOCAL_PRIMARY.value
				val extra = Locals.LOCAL_SECONDARY.value
				val onAccept = remember(navController) { NavigationAction(navController, 5) }
				val onDismiss = remember(navController) { NavigationAction(navController, 6) }
				PromptScreen(value, extra, onAccept, onDismiss)
			}
		}
		2 -> {
			val onContinue = remember(navController) { NavigationAction(navController, 7) }
			val onSelect = remember(navController) { NavArgAction(2, navController) }
			StartScreen(onContinue, onSelect)
		}
		3 -> {
			val onBack = remember(navController) { NavigationAction(navController, 3) }
			SourceFormScreen(onBack)
		}
		else -> {
			val onBack = remember(navController) { NavigationAction(navController, 8) }
			SourceFormScreen(onBack, firstRun = true)
		}
		}
	}
}
