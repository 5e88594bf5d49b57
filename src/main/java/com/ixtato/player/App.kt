package com.ixtato.player

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import app.support.AppHelpers
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CodecDiagnostics
import com.ixtato.player.data.CrashLogHandler
import com.ixtato.player.data.CrashLogUploader
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.data.LocalItemStore
import concurrency.Coroutines
import contexts.AppContextHelper
import core.ApplicationContract
import metrics.MetricsLogger
import startup.StartupTask
import app.navigation.AppProvider
import app.navigation.AppStartupTask
import app.navigation.CallbackHandler
import app.navigation.ServiceStartCoroutine
import app.navigation.StartupCoroutine
import app.navigation.SyncScheduleCoroutine

class App : Application(), ApplicationContract {
    override fun onCreate() {
        super.onCreate()
        CrashLogUploader // forces the object's initialization
        val appCtx = applicationContext
        val prevHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashLogHandler(prevHandler, appCtx))
        AppSettings2.attach(this)
        DownloadManager.initialize(
            LocalItemStore(this),
            AppProvider(this, 0),
            AppSettings2.scope,
            CallbackHandler(0, this)
        )
        Coroutines.launch(AppSettings2.scope, block = StartupCoroutine(this, null))
        // Records a device summary; a failure here is ignored.
        try {
            MetricsLogger.log("device", CodecDiagnostics.buildDeviceSummary(this))
        } catch (t: Throwable) { AppHelpers.wrapFailure(t) }
        Coroutines.launch(AppSettings2.scope, block = SyncScheduleCoroutine(this, null))
        Coroutines.launch(AppSettings2.scope, block = ServiceStartCoroutine(this, null))
        Coroutines.launch(AppSettings2.scope, block = AppStartupTask(this, null))
        ProcessLifecycleOwner.get().lifecycle.addObserver(StartupTask(1, this))
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(AppContextHelper.wrapContext(base))
    }
}
