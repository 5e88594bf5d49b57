package com.ixtato.player

import javax.inject.Inject
import javax.inject.Named
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric's test environment, creating the manifest's content providers (androidx.startup's, which initializes
 * WorkManager and the process lifecycle) before App.onCreate, as a device does; Robolectric leaves them out by
 * default. [DeviceStartSpec] hands it to Robolectric (META-INF/services).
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
}

class DeviceStartSpec : AndroidSandbox.TestEnvironmentSpec(DeviceStartEnvironment::class.java)
