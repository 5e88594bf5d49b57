package app.navigation

import androidx.navigation.NavController
import app.onboarding.OnboardingState
import kotlinx.coroutines.CoroutineScope

/** The start route's effect: opens the first screen, home once onboarding is done, onboarding otherwise. */
fun StartRouteEffect(navController: NavController): suspend CoroutineScope.() -> Unit = {
    navController.navigate(if (OnboardingState.isComplete()) "home" else "onboarding")
}

/** A route callback that takes a profile id: [kind] 2 (the start screen's pick) opens that profile's source form. */
class NavArgAction(private val kind: Int, private val navController: NavController) : (String) -> Unit {
    override fun invoke(pid: String) {
        navController.navigate("add-source/$pid")
    }
}
