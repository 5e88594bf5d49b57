package app.onboarding

import com.ixtato.player.data.AppSettings2

/** Whether the first start is behind the user: a profile has been signed in and is active. */
object OnboardingState {
    suspend fun isComplete(): Boolean =
        AppSettings2.profileRepository().findActiveProfile() != null
}
