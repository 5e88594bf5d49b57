/*
 * Builds suspend blocks, each capturing its inputs in a returned lambda, for choosing the first
 * screen, gating on the licence and opening the player from home. They share state through the
 * NowPlaying, PendingItems and PendingChannel singletons and through the repositories reached via
 * AppSettings2. The licence gate publishes a cached verdict before refreshing, and the expiry
 * effect sends a dead licence back to onboarding. Two effects fill NowPlaying before navigating to
 * the player: one from the recents list and one from a handed-over channel.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import androidx.navigation.navOptions
import androidx.navigation.NavOptionsBuilder
import metrics.Logger
import app.onboarding.OnboardingState
import app.state.NowPlaying
import app.startup.PendingChannel
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.LicenceStatus
import com.ixtato.player.data.StreamItem
import com.ixtato.player.licence.LicenceVerdict
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Picks the first screen: home once onboarding is done, onboarding otherwise. */
fun startDestinationEffect(destination: MutableState<String?>): suspend CoroutineScope.() -> Unit = {
    destination.value = if (OnboardingState.isComplete()) "home" else "onboarding"
}

/** Checks the licence, publishes the verdict and opens home once a profile turns up. */
fun licenceGateEffect(
    ready: MutableState<Boolean>,
    verdict: MutableState<LicenceVerdict?>,
    navController: NavController
): suspend CoroutineScope.() -> Unit = {
    AppSettings2.licenceRepository().classifyActiveProfile()
    if (!AppSettings2.licenceRepository().gateApplies()) {
        // When the gate does not apply, no verdict is published, so the verdict state keeps
        // whatever it held.
        ready.value = true
    } else {
        verdict.value = AppSettings2.licenceRepository().evaluateCached()
        // Ready becomes true right after the cached verdict is set and before the refresh, so
        // ready never waits on the refresh.
        ready.value = true
        // Captured before the refresh, so a profile that the refresh brings in can be told apart
        // from one that was already active.
        val hadProfile = AppSettings2.profileRepository().findActiveProfile() != null
        val refreshed = AppSettings2.licenceRepository().refresh()
        // A null refresh result leaves the cached verdict in place.
        if (refreshed != null) {
            verdict.value = refreshed
        }
        // Only navigate when no profile was active before the refresh.
        if (!hadProfile && AppSettings2.profileRepository().findActiveProfile() != null) {
            navController.navigate("home", navOptions { NavLambda(11).invoke(this) })
        }
    }
}

/** Sends the user back to onboarding when the licence on home is dead. */
fun licenceExpiryEffect(route: String?, navController: NavController): suspend CoroutineScope.() -> Unit = {
    if (route == "home" && AppSettings2.licenceStatus() == LicenceStatus.Dead) {
        // Fires only while the route is home; any other route or licence status leaves navigation
        // alone.
        navController.navigate("onboarding", navOptions { NavLambda(15).invoke(this) })
    }
}

/** Reopens the last watched live channel in fullscreen when resume on start is on. */
fun resumeLastChannelEffect(
    route: String?,
    navController: NavController,
    resumeHandled: MutableState<Boolean>
): suspend CoroutineScope.() -> Unit = resume@{
    // The handled flag is set only after the setting is found to be on. With resume off, every
    // return to home reads the settings and logs again.
    if (route != "home" || resumeHandled.value) return@resume
    val resumeOnStart = AppSettings2.settings().readSettings().resumeOnStart
    Logger.log("resume", "dest=home resumeOnStart=$resumeOnStart")
    if (!resumeOnStart) return@resume
    // The flag is marked before any lookup, so a missing profile, empty recents or a failed fetch
    // still blocks later attempts.
    resumeHandled.value = true
    val profileId = AppSettings2.profileRepository().findActiveProfile()?.id
    if (profileId == null) {
        Logger.log("resume", "no active profile")
        return@resume
    }
    // Only the first emission of the recents flow is read, and the first live entry in its order
    // is taken.
    val channel = AppSettings2.userLists().createRecentFlow(AppSettings2.profileKey(profileId)).first()
        .firstOrNull { it.type == "live" }
    if (channel == null) {
        Logger.log("resume", "no live channel in recents")
        return@resume
    }
    Logger.log("resume", "opening fullscreen -> ${channel.title}")
    var queue: List<StreamItem> = emptyList()
    val client = AppSettings2.activeRepository()
    if (client != null) {
        // Any exception from the fetch yields an empty list, which leads to the fallback below.
        // With no active client, the list also stays empty.
        val streams = runCatching { client.fetchLiveStreams(null) }
            .getOrDefault(emptyList())
        // Keys are built as live: plus the stream id so they can match the recents key. Blank
        // quality and fps below 1 become null, and the archive and adult flags count only when
        // equal to 1.
        queue = streams.map { stream ->
            StreamItem(
                key = "live:" + stream.streamId,
                title = stream.name,
                icon = client.profile.sizedImageUrl(160, stream.icon),
                url = client.getLiveUrl(stream.streamId),
                type = "live",
                quality = stream.quality.takeUnless { it.isBlank() },
                fps = stream.fps.toInt().takeIf { it >= 1 },
                catchup = stream.tvArchive == 1,
                catchupDays = stream.tvArchiveDuration,
                isAdult = stream.isAdult == 1,
                audioChannels = stream.audioChannels
            )
        }
    }
    // For example, with queue keys live:1 and live:7 and a recents key of live:7, the index is 1,
    // so the player gets the whole list positioned on its second item.
    val index = queue.indexOfFirst { it.key == channel.key }
    if (index >= 0) {
        PendingItems.items = queue
        PendingItems.count = index
        NowPlaying.current = queue[index]
    } else {
        // When the channel is not in the fetched list, the pending queue is cleared and the
        // recents entry plays alone.
        PendingItems.reset()
        NowPlaying.current = channel
    }
    // URL, title and key always come from the recents entry, even when current holds the freshly
    // fetched item.
    NowPlaying.url = channel.url
    NowPlaying.title = channel.title
    NowPlaying.key = channel.key
    NowPlaying.kind = "live"
    navController.navigate("player")
}

/** Opens a channel that was handed over before home was shown. */
fun pendingChannelEffect(route: String?, navController: NavController): suspend CoroutineScope.() -> Unit = {
    val pendingUrl = PendingChannel.url
    if (route == "home" && pendingUrl != null) {
        NowPlaying.url = pendingUrl
        NowPlaying.title = PendingChannel.title
        NowPlaying.key = PendingChannel.key
        NowPlaying.kind = "live"
        // The handed-over channel is the item that plays (the player's logo, programme and recent list read it).
        NowPlaying.current = StreamItem(PendingChannel.key ?: "", PendingChannel.title ?: "", null, pendingUrl, "live")
        // Any queue left over from earlier is cleared, so this channel plays without neighbours.
        PendingItems.reset()
        // The handed-over fields are cleared before navigating, so a later run of this effect on
        // home finds no URL and does nothing.
        PendingChannel.url = null
        PendingChannel.title = null
        PendingChannel.key = null
        navController.navigate("player")
    }
}
