/*
 * Hosts the player's single Compose screen and passes activity events into shared singleton state.
 * At creation and on later delivery, each intent is read for deep links and for a token-checked
 * watch request, which write into Locals, DefaultLocal and PendingChannel. Key, touch, resume,
 * stop and picture-in-picture events are forwarded to PipState, whose callbacks and flags are
 * supplied elsewhere. On destruction, the shared PlayerHolder is emptied: a queued release is
 * cancelled, the media session and player are released, and the cached fields are cleared.
 */
package com.ixtato.player

import androidx.activity.ComponentActivity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import com.ixtato.player.data.AppSettings2
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.launch
import contexts.AppContextHelper
import app.startup.PendingChannel
import androidx.compose.runtime.Composable
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import android.app.PictureInPictureParams
import app.navigation.ComposableCache
import app.navigation.DefaultLocal
import app.navigation.Locals
import app.navigation.PipState
import app.navigation.PlayerHolder
import app.navigation.sessionCheck
import java.util.UUID

class MainActivity : ComponentActivity() {
    companion object {
        @JvmStatic
        fun handleDeepLink(intent: Intent?) {
            // Intents without a data URI are ignored, so plain launcher intents change nothing.
            val uri = intent?.data ?: return
            if (uri.scheme == "iptvchecker") {
                Locals.LOCAL_PRIMARY.value = uri.getQueryParameter("host")
                Locals.LOCAL_SECONDARY.value = uri.getQueryParameter("code")
            }
            if (uri.scheme == "ixtato" && uri.host == "play") {
                try {
                    DefaultLocal.DEFAULT_LOCAL.value = uri.lastPathSegment?.takeIf { !it.isBlank() }
                } catch (t: Throwable) { Result.failure<Unit>(t) }
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every key press fires the touch callback, whether or not the key is consumed afterwards.
        if (event.action == KeyEvent.ACTION_DOWN) {
            PipState.touchCallback?.run()
        }
        // Custom key handling is skipped while an overlay tag is set; a true result from
        // keyHandler consumes the event, so the default dispatch never sees it.
        if (event.action == KeyEvent.ACTION_DOWN && PipState.overlayTag.value == null) {
            if (PipState.keyHandler?.invoke(event.keyCode) == true) return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the first finger-down of a gesture fires the callback; moves and lifts pass
        // straight through.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            PipState.touchCallback?.run()
        }
        return super.dispatchTouchEvent(ev)
    }

    // Accepts a watch URL from the intent only when its token matches the stored one;
    // a missing or blank stored token is replaced by a fresh one.
    fun loadWatchSession(intent: Intent?) {
        if (intent == null) return
        val watchToken = intent.getStringExtra("watch_token") ?: return
        if (watchToken.isBlank()) return
        val prefs = getSharedPreferences("ixtato_entry", Context.MODE_PRIVATE)
        val stored = prefs.getString("watch_token", null)
        val savedToken = if (stored != null && !stored.isBlank()) {
            stored
        } else { val t = UUID.randomUUID().toString(); prefs.edit().putString("watch_token", t).apply(); t }
        // On any mismatch, PendingChannel is left untouched.
        if (watchToken != savedToken) return
        val streamUrl = intent.getStringExtra("watch_url") ?: return
        // The URL is required, but title and key may each be null when their extra is missing.
        PendingChannel.url = streamUrl
        PendingChannel.title = intent.getStringExtra("watch_title")
        PendingChannel.key = intent.getStringExtra("watch_key")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, so the window itself applies no insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Intent state is stored before the content is set.
        handleDeepLink(intent)
        loadWatchSession(intent)
        @Suppress("UNCHECKED_CAST")
        val content = ComposableCache.LOGIN_CODE_LAMBDA as @Composable () -> Unit
        // Reuses an existing compose view, or installs a new one together with its view-tree owners.
        val existingView = window.decorView.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? ComposeView
        // Reusing the view replaces its composition instead of adding a second ComposeView under
        // the content root.
        if (existingView != null) {
            existingView.setParentCompositionContext(null)
            existingView.setContent(content)
        } else {
            val composeView = ComposeView(this)
            composeView.setParentCompositionContext(null)
            composeView.setContent(content)
            val decorView = window.decorView
            // Each view-tree owner is set only when none is found, which keeps owners that are
            // already attached; ComposeView needs them to host its content.
            if (decorView.findViewTreeLifecycleOwner() == null) {
                decorView.setViewTreeLifecycleOwner(this)
            }
            if (decorView.findViewTreeViewModelStoreOwner() == null) {
                decorView.setViewTreeViewModelStoreOwner(this)
            }
            if (decorView.findViewTreeSavedStateRegistryOwner() == null) {
                decorView.setViewTreeSavedStateRegistryOwner(this)
            }
            setContentView(composeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onDestroy() {
        // A queued delayed release is cancelled first, so it does not run after this teardown.
        val release = PlayerHolder.pendingRelease
        if (release != null) PlayerHolder.handler.removeCallbacks(release)
        PlayerHolder.pendingRelease = null
        val ref = PlayerHolder.player
        if (ref != null) {
            val engine = ref.player
            try {
                val session = PlayerHolder.session
                // The session is released here only when it wraps this same player instance
                // (identity check), and it is cleared before release so the holder never keeps a
                // released session.
                if (session != null && session.player === engine) {
                    PlayerHolder.session = null
                    session.release()
                }
            } catch (t: Throwable) { Result.failure<Unit>(t) }
        }
        // The player is released after its session; every cached field is then nulled so a later
        // activity starts from an empty holder.
        val holder = PlayerHolder.player
        if (holder != null) holder.release()
        PlayerHolder.player = null
        PlayerHolder.pendingUrl = null
        PlayerHolder.cachedSettings = null
        try {
            // Releases any session still left, such as one bound to a different player; failures
            // are swallowed so super.onDestroy still runs.
            val session = PlayerHolder.session
            PlayerHolder.session = null
            session?.release()
        } catch (t: Throwable) { Result.failure<Unit>(t) }
        super.onDestroy()
    }

    override fun onPictureInPictureModeChanged(isInPip: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPip, newConfig)
        PipState.inPip.value = isInPip
    }

    override fun onResume() {
        super.onResume()
        // resumed is true only between onResume and onStop.
        PipState.resumed = true
    }

    override fun onStop() {
        PipState.resumed = false
        // The check is launched only while something is being watched, after resumed has been
        // cleared.
        val watching = PipState.currentWatching()
        if (watching != null) {
            AppSettings2.scope.launch(block = sessionCheck(watching))
        }
        super.onStop()
    }

    override fun onUserLeaveHint() {
        // On leaving the app, picture-in-picture is entered only when enabled and on API 26 or
        // later, where PictureInPictureParams exists.
        if (PipState.pipEnabled.value && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val ratio = PipState.aspectRatio ?: Pair(16, 9)
            // Each side is clamped to 1..1000, so a stored Pair(0, 2000) becomes 1:1000 and a zero
            // never reaches Rational; with no stored ratio, 16:9 is used.
            val aspectRatio = Rational(ratio.first.coerceIn(1, 1000), ratio.second.coerceIn(1, 1000))
            try {
                // A rejected entry into picture-in-picture is swallowed.
                enterPictureInPictureMode(PictureInPictureParams.Builder()
                    .setAspectRatio(aspectRatio)
                    .build())
            } catch (t: Throwable) { Result.failure<Unit>(t) }
        }
    }

    /**
     * Wraps the base context through the same helper that the application uses.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppContextHelper.wrapContext(newBase))
    }

    /**
     * Handles intents delivered to a running instance the same way as onCreate, reading the new
     * intent directly.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
        loadWatchSession(intent)
    }

    var scale: Float = 0f
}
