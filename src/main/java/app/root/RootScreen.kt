package app.root

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.navigation.NavLambda
import app.navigation.licenceExpiryEffect
import app.navigation.licenceGateEffect
import app.navigation.pendingChannelEffect
import app.navigation.resumeLastChannelEffect
import app.navigation.startDestinationEffect
import app.theme.ThemeColors
import com.ixtato.player.licence.LicenceVerdict
import app.navigation.PlayItemAction
import app.navigation.PlaybackRouteContent
import player.PlayerScreen

/**
 * The root of MainActivity's screen: the NavHost of the graph that NavGraphLambda (opcode 0) builds, started at
 * the route that [startDestinationEffect] picks, with the start effects of StartupEffects.kt running beside it.
 */
object RootScreen {
    @JvmStatic
    @Composable
    fun Content() {
        val navController = rememberNavController()
        val start = remember { mutableStateOf<String?>(null) }
        val ready = remember { mutableStateOf(false) }
        val verdict = remember { mutableStateOf<LicenceVerdict?>(null) }
        val resumeHandled = remember { mutableStateOf(false) }
        LaunchedEffect(Unit, block = startDestinationEffect(start))
        LaunchedEffect(Unit, block = licenceGateEffect(ready, verdict, navController))
        Box(Modifier.fillMaxSize().background(ThemeColors.Background)) {
            val startRoute = start.value ?: return@Box
            NavHost(
                navController, startRoute,
                enterTransition = { NavLambda(6).invoke(this) as EnterTransition },
                exitTransition = { NavLambda(8).invoke(this) as ExitTransition },
                popEnterTransition = { NavLambda(9).invoke(this) as EnterTransition },
                popExitTransition = { NavLambda(10).invoke(this) as ExitTransition },
            ) {
                // The routes of NavGraphLambda (opcode 0), which builds only once the screens its other opcodes
                // show are in; their contents come with their screens.
                composable("onboarding") { }
                composable("onboarding-code") { }
                composable("home") { }
                composable("movie/{id}?src={src}", listOf(navArgument("id") { NavLambda(1).invoke(this) }, navArgument("src") { NavLambda(2).invoke(this) })) { PlaybackRouteContent(navController, remember(navController) { PlayItemAction(navController) }, 0)(this, it) }
                composable("series/{id}?src={src}", listOf(navArgument("id") { NavLambda(3).invoke(this) }, navArgument("src") { NavLambda(4).invoke(this) })) { PlaybackRouteContent(navController, remember(navController) { PlayItemAction(navController) }, 1)(this, it) }
                composable("add-source/{pid}", listOf(navArgument("pid") { NavLambda(5).invoke(this) })) { }
                composable("player") { PlayerScreen({}, { navController.popBackStack() }, {}, {}, { navController.popBackStack() }) }
                composable("multiview") { }
            }
        }
        val entry by navController.currentBackStackEntryAsState()
        val route = entry?.destination?.route
        LaunchedEffect(route, block = licenceExpiryEffect(route, navController))
        LaunchedEffect(route, block = resumeLastChannelEffect(route, navController, resumeHandled))
        LaunchedEffect(route, block = pendingChannelEffect(route, navController))
    }
}
