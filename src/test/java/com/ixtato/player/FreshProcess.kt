package com.ixtato.player

import android.os.Handler
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.startup.AppInitializer
import app.navigation.PendingItems
import app.navigation.PipState
import app.navigation.PlayerHolder
import app.player.ui2.BrowseStateCache
import app.ui.CacheRegistry
import startup.StartupFlags
import app.state.NowPlaying
import androidx.work.impl.WorkManagerImpl
import com.ixtato.player.data.DownloadManager
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Jdk9Platform
import okhttp3.internal.platform.Platform
import org.robolectric.annotation.ConscryptMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import java.lang.reflect.Modifier
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.cancelChildren
import com.ixtato.player.data.AppSettings2

/**
 * Robolectric runs every test in one JVM, each with a new App, where a device would start a new process. Before each
 * test's App is created, this empties the process-wide singletons that the start sets up once a process (androidx
 * startup's initializers and the WorkManager they make, the download engine of App.onCreate, the preferences DataStores, the statics the screens hand each other), lets OkHttp pick its
 * TLS platform afresh (Conscrypt or the JDK's, as the test's ConscryptMode has it) and, once Robolectric has
 * reset the main looper, sets Compose's main-thread dispatcher going again ([redispatchCompose], called by
 * [DeviceStartEnvironment]), so that every test starts the program as a device does. Registered in META-INF/services.
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // The work an earlier test's App left running on the app's scope ends with it, as with its process: it would
        // otherwise reach the stores below through that test's context once they are dropped.
        AppSettings2.scope.coroutineContext.cancelChildren()
        clear(AppInitializer::class.java, "sInstance")
        // Android's process lifecycle, made once a process: a new one starts with no activity started and no observers.
        val process = ProcessLifecycleOwner.get()
        for ((name, value) in listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true,
                "registry" to LifecycleRegistry(process))) {
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(process, value)
        }
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) clear(WorkManagerImpl::class.java, name)
        clear(DownloadManager::class.java, "engine")
        // The preferences DataStores, made once a process over the first test's files: a new process makes its own
        // over this test's App (a store kept from an earlier test would hand on that test's settings, profiles and
        // lists, and one a finished test left half-read, its reader waiting on that test's main looper, would hold
        // its lock for good).
        for (name in listOf("SettingsStoreKt", "SyncStoreKtKt", "SearchStoreKtKt", "GroupStoreKtKt", "ViewerStoresKt",
                "RecordingStoreKt", "DownloadStoreKtKt", "ReminderStoreKtKt", "SmbStoreKt", "SportsStoreKtKt",
                "LicenceStoresKt", "HomeStoreKt", "ProfileStoreKt", "BrandStoreKt", "ProgressStoreKt", "WebRecentsStores",
                "LibraryStores")) {
            val owner = Class.forName("com.ixtato.player.data.$name")
            for (field in owner.declaredFields) if (Modifier.isStatic(field.modifiers)) clearDataStore(owner, field.name)
        }
        val conscrypt = ConfigurationRegistry.get(ConscryptMode.Mode::class.java) != ConscryptMode.Mode.OFF
        Platform.resetForTests(if (conscrypt) ConscryptPlatform.buildIfSupported()!! else Jdk9Platform.buildIfSupported()!!)
    }

    private fun clear(owner: Class<*>, field: String) =
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

    /** Drops the DataStore a `preferencesDataStore` delegate in [field] made, so the test's App makes its own. */
    private fun clearDataStore(owner: Class<*>, field: String) {
        val delegate = owner.getDeclaredField(field).apply { isAccessible = true }.get(null) ?: return
        if (delegate.javaClass.simpleName != "PreferenceDataStoreSingletonDelegate") return
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
    }

    companion object {
        /** Empties what the screens hand each other in statics (the channel playing, its queue, what is watched and the heartbeat's kick, the mini-player's
         *  channel, the live and browse screens' last state and the live screen's fresh-launch flag); PlayerHolder's handler needs the main
         *  looper, so this too runs after Robolectric's reset. */
        fun clearScreenStatics() {
            NowPlaying.apply { url = null; title = null; key = null; kind = null; current = null }
            PendingItems.reset()
            PipState.apply { watching = null; pipEnabled.value = false; kickMessage.value = null; pendingMessage.value = null }
            PlayerHolder.cachedSettings = null
            PlayerHolder.pendingUrl = null
            BrowseStateCache.valid = false
            CacheRegistry.snapshots.clear()
            CacheRegistry.restorePositions.clear()
            StartupFlags.freshLaunch = true
        }

        /**
         * Compose runs its main-thread work (recompositions, effects, the global snapshot's apply notifications) on
         * AndroidUiDispatcher.Main, made once a process. It posts its one dispatch callback to the main looper and the
         * choreographer and sets a flag until that callback runs. After each test Robolectric empties the main looper's
         * queue and the choreographer's callbacks, so a test that ended with Compose work queued (a state written and
         * not yet applied) left the flags set with nothing to clear them: no later test's screen would compose or
         * update. This posts the callback again to the fresh looper and choreographer (so it must run after
         * Robolectric's reset of them, which comes after [onSetupApplicationState]); when it runs, the dispatcher runs
         * what it holds and clears its flags itself. Where nothing was left, it finds nothing to do.
         */
        fun redispatchCompose() {
            val main = AndroidUiDispatcher::class.java.getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
            if (!main.isInitialized()) return
            val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.get(dispatcher)
            val callback = field("dispatchCallback")
            (field("handler") as Handler).post(callback as Runnable)
            dispatcher.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
        }
    }
}
