/*
 * Builds simulator discovery metadata for the Android SDK. Bluetooth discovery is handled here,
 * while Tap to Pay, embedded and handoff discovery are reported as not supported. Every other
 * configuration goes to the common provider through super.create. The Shopify flag is passed to
 * the parent, which uses it to build the simulated mobile reader list.
 */
package com.stripe.stripeterminal.internal.common.adapter

import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * A [SimulatorMetadataProvider] used for our simulator in Android SDK.
 */
internal class AndroidSdkSimulatorMetadataProvider(
    shopifyReadersEnabled: () -> Boolean
) : CommonSimulatorMetadataProvider(shopifyReadersEnabled) {
    override fun create(configuration: DiscoveryConfiguration): SimulatorMetadata {
        return when (configuration) {
            // Supported and not common to other providers.
            is DiscoveryConfiguration.BluetoothDiscoveryConfiguration -> {
                // The timeout is read as seconds, so a value of 15 becomes a 15-second Duration. A
                // Bluetooth timeout is recoverable and reports BLUETOOTH_SCAN_TIMED_OUT over the
                // shared mobile reader list.
                SimulatorMetadata.Supported(
                    timeout = configuration.timeout.toDuration(DurationUnit.SECONDS),
                    discoverableReaderDeviceTypes = simulatedMobileReaderTypes,
                    timeoutShouldBeRecoverable = true,
                    discoveryErrorToReturn = TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT to "Bluetooth discovery timed out."
                )
            }

            // These are currently unsupported.
            is DiscoveryConfiguration.TapToPayDiscoveryConfiguration,
            DiscoveryConfiguration.EmbeddedDiscoveryConfiguration,
            is DiscoveryConfiguration.HandoffDiscoveryConfiguration -> {
                // EmbeddedDiscoveryConfiguration is matched by equality as a single instance
                // rather than by type. None of these three configurations get simulated readers.
                SimulatorMetadata.NotSupported
            }

            // Defer to the common provider.
            else -> super.create(configuration)
        }
    }
}
