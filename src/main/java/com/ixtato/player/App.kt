/*
 * Sets up process-wide services when the app starts, provides Coil's image loader, and wraps the
 * base context. Startup order matters: the crash handler is installed first, then settings are
 * attached, and only then is AppSettings2.scope used. The download manager, the startup coroutines
 * and the lifecycle observer are all started from that point on.
 */
package com.ixtato.player

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CodecDiagnostics
import com.ixtato.player.data.CrashLogHandler
import com.ixtato.player.data.CrashLogUploader
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.data.LocalItemStore
import com.ixtato.player.playback.DownloadService
import contexts.AppContextHelper
import kotlinx.coroutines.launch
import metrics.ImageMetricsListener
import metrics.Logger
import startup.StartupTask
import app.navigation.AppProvider
import app.navigation.AppStartupTask
import app.navigation.startup
import app.navigation.syncSchedule
import app.navigation.uploadCrashLog

class App : Application(), ImageLoaderFactory {
    override fun onCreate() {
        super.onCreate()
        CrashLogUploader // forces the object's initialization
        val appCtx = applicationContext
        val prevHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The new handler is given the handler that was installed before it, so the earlier one
        // stays reachable.
        Thread.setDefaultUncaughtExceptionHandler(CrashLogHandler(prevHandler, appCtx))
        AppSettings2.attach(this)
        DownloadManager.initialize(
            LocalItemStore(this),
            AppProvider(this, 0),
            AppSettings2.scope
        ) { booleanValue: Boolean ->
            val application: Context = this
            // The callback starts the service only when it gets true and DownloadService is not
            // already running, so repeated true signals do not start it twice.
            if (booleanValue && !DownloadService.isRunning) {
                val intent = Intent(application, DownloadService::class.java)
                runCatching {
                    // From API 26 on, a service started from the background must be started with
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= 26) {
                        application.startForegroundService(intent)
                    } else {
                        application.startService(intent)
                    }
                }.exceptionOrNull()?.let { throwable: Throwable ->
                    Logger.log(
                        "download",
                        "service not started: " + throwable.javaClass.simpleName,
                    )
                }
            }
            Unit
        }
        // These launches run at the same time on the shared scope, so nothing here sets the order
        // in which they run, and onCreate returns without waiting for them.
        AppSettings2.scope.launch { startup(this@App) }
        // Records a device summary; a failure here is ignored.
        try {
            Logger.log("device", CodecDiagnostics.buildDeviceSummary(this))
        } catch (t: Throwable) { Result.failure<Unit>(t) }
        AppSettings2.scope.launch { syncSchedule(this@App) }
        AppSettings2.scope.launch { uploadCrashLog(this@App) }
        AppSettings2.scope.launch { AppStartupTask(this@App).run() }
        ProcessLifecycleOwner.get().lifecycle.addObserver(StartupTask(this))
    }

    /** Coil's image loader for the whole app: the memory and disk caches of [AppProvider]. */
    override fun newImageLoader(): ImageLoader {
        // Casts to generic function types cannot be checked at runtime, so the warning is
        // suppressed.
        @Suppress("UNCHECKED_CAST")
        return ImageLoader.Builder(this)
            .memoryCache(AppProvider(this, 1) as () -> MemoryCache)
            .diskCache(AppProvider(this, 2) as () -> DiskCache)
            .eventListener(ImageMetricsListener)
            .build()
    }

    override fun attachBaseContext(base: Context) {
        // Contexts the app later gets from its base come from this wrapped context.
        super.attachBaseContext(AppContextHelper.wrapContext(base))
    }
}
