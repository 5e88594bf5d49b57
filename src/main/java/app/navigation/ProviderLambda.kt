/*
 * Maps an integer index to a zero-argument provider. Depending on the index, a call builds an
 * OkHttp client, creates a boolean or string state holder, clears shared focus or overlay slots,
 * reads a clock or setting value, or returns a fixed object, and unlisted indexes give null. The
 * lambda keeps no state of its own, so every index that builds something returns a new object on
 * each call. ScreenLambda remembers index 7 as a click action that clears the pending overlay.
 */
package app.navigation

import android.os.SystemClock
import okhttp3.Dispatcher
import app.epg.EpgView
import app.home.AppStarter
import okhttp3.OkHttpClient
import okhttp3.OkHttpClient.Builder
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import app.account.SettingsView
import app.theme.ThemeColors
import app.theme.Accents
import com.ixtato.player.core.net.HttpEngine
import com.ixtato.player.core.net.Ipv4FirstDns
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.LanguageTrackResolver
import java.io.File
import java.util.concurrent.TimeUnit

/** Capture-free provider lambdas selected by [indexOf]. */
class ProviderLambda(
    val indexOf: Int,
) : () -> Any? {
    /**
     * Indexes 15 to 19, values above 28 and negative values fall to else and give null. Several
     * indexes share one effect: 1 and 5 both clear the two focus slots, 3 and 7 clear the pending
     * overlay, and 4 and 6 clear the active one.
     */
    override fun invoke(): Any? {
        when (indexOf) {
            // At most 16 requests run at once on this client. A connect attempt gives up after 5
            // seconds and each read after 15.
            0 -> { // HTTP client with IPv4-first DNS
                val builder = Builder()
                val disp = Dispatcher()
                disp.maxRequests = 16
                builder.dispatcher(disp)
                val dns = Ipv4FirstDns
                builder.dns(dns)
                val tu = TimeUnit.SECONDS
                builder.connectTimeout(5L, tu)
                builder.readTimeout(15L, tu)
                return builder.build()
            }
            1 -> {
                FocusLocals.primary.value = null
                FocusLocals.secondary.value = null
                return Unit
            }
            // Each call makes a new holder that starts at false, so indexes 2, 10 and 11 never
            // share one.
            2, 10, 11 -> return mutableStateOf(false, structuralEqualityPolicy())
            3 -> { OverlayState.pending.value = null; return Unit }
            4 -> { OverlayState.active.value = null; return Unit }
            5 -> {
                FocusLocals.primary.value = null
                FocusLocals.secondary.value = null
                return Unit
            }
            6 -> { OverlayState.active.value = null; return Unit }
            7 -> { OverlayState.pending.value = null; return Unit }
            8 -> return Unit
            // Starts from AppStarter.section, or from "HOME" when that is null.
            9 -> return mutableStateOf(
                (AppStarter.section) ?: "HOME", structuralEqualityPolicy())
            12 -> {
                // reading the field initializes its class
                val index = EpgView.defaultIndex
                return Unit
            }
            13 -> return Unit
            14 -> {
                // Same as index 12: the value is read only for that side effect and then dropped.
                val index = SettingsView.DEFAULT_INDEX
                return Unit
            }
            20 -> return SystemClock.elapsedRealtime()
            21 -> return HttpEngine.getSharedClient()
            22 -> return File(System.getProperty("java.io.tmpdir"), "player-downloads")
            23 -> return AppSettings2.currentTimeMs()
            // Any exception thrown by isAvailable is caught and reported as false.
            24 -> return runCatching { AppSettings2.isAvailable() }.getOrDefault(false)
            25 -> return System.currentTimeMillis()
            26 -> return LanguageTrackResolver.buildIso3ToIso2Map()
            27 -> return Accents(ThemeColors.primary, ThemeColors.secondary)
            // A plain client, without the dispatcher limit, DNS or timeouts that index 0 sets.
            28 -> return OkHttpClient()
            else -> return null
        }
    }
}
