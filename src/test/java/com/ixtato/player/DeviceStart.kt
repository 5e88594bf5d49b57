package com.ixtato.player

import androidx.test.platform.app.InstrumentationRegistry
import javax.inject.Inject
import javax.inject.Named
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.manifest.AndroidManifest
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration

/**
 * Robolectric's test environment, creating the manifest's content providers (androidx.startup's, which initializes
 * WorkManager and the process lifecycle) before App.onCreate, as a device does; Robolectric leaves them out by
 * default, and sets Compose's main-thread dispatcher going again once the main looper is reset
 * ([FreshProcess.redispatchCompose]). [DeviceStartSpec] hands it to Robolectric (META-INF/services).
 */
class DeviceStartEnvironment @Inject constructor(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    plugins: Array<TestEnvironmentLifecyclePlugin>,
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, plugins) {
    init {
        setInstallContentProviders(true)
    }

    override fun setUpApplicationState(tmpDirName: String, configuration: Configuration, appManifest: AndroidManifest) {
        super.setUpApplicationState(tmpDirName, configuration, appManifest)
        FreshProcess.redispatchCompose()
        FreshProcess.clearScreenStatics()
        // A TV starts out of touch mode; Robolectric keeps the mode an earlier test's touch left for the whole JVM,
        // and in touch mode a D-pad-only view takes no focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
    }
}

class DeviceStartSpec : AndroidSandbox.TestEnvironmentSpec(DeviceStartEnvironment::class.java)
