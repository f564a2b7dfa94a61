/*
 * Supplies simulator discovery metadata shared by subclasses. Internet and USB discovery each get
 * a Supported result holding a timeout, the reader types to simulate, whether a timeout is
 * recoverable and the error to report. Any other configuration gets NotSupported. Subclasses
 * override create, handle their own configurations first and fall back to this method, reusing the
 * protected mobile reader list.
 */
package com.stripe.stripeterminal.internal.common.adapter

import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * A [SimulatorMetadataProvider] implementation that contains the common [SimulatorMetadata].
 */
internal open class CommonSimulatorMetadataProvider(
    val shopifyReadersEnabled: () -> Boolean
) : SimulatorMetadataProvider {
    /**
     * This list is built once at construction, so shopifyReadersEnabled is read only then and
     * later changes to the flag leave the list as it is. With the flag on the list has five types,
     * and with it off it has three.
     */
    protected val simulatedMobileReaderTypes: List<DeviceType> =
        buildList {
            add(DeviceType.CHIPPER_2X)
            add(DeviceType.STRIPE_M2)
            add(DeviceType.WISEPAD_3)

            if (shopifyReadersEnabled()) {
                add(DeviceType.WISECUBE)
                add(DeviceType.CHIPPER_1X)
            }
        }

    override fun create(configuration: DiscoveryConfiguration): SimulatorMetadata {
        val supported =
            when (configuration) {
                is DiscoveryConfiguration.InternetDiscoveryConfiguration -> {
                    // Internet readers are a fixed list of three that the Shopify flag does not
                    // affect. Unlike Bluetooth and USB, an Internet timeout is not recoverable.
                    SimulatorMetadata.Supported(
                        timeout = configuration.timeout.toDuration(DurationUnit.SECONDS),
                        discoverableReaderDeviceTypes = listOf(
                            DeviceType.STRIPE_S700,
                            DeviceType.WISEPOS_E,
                            DeviceType.VERIFONE_P400
                        ),
                        timeoutShouldBeRecoverable = false,
                        discoveryErrorToReturn =
                            TerminalErrorCode.REQUEST_TIMED_OUT to "Internet discovery timed out."
                    )
                }

                is DiscoveryConfiguration.UsbDiscoveryConfiguration -> {
                    // CHIPPER_1X is removed from the mobile list, so with the flag on USB offers
                    // CHIPPER_2X, STRIPE_M2, WISEPAD_3 and WISECUBE. With the flag off the
                    // subtraction removes nothing.
                    SimulatorMetadata.Supported(
                        timeout = configuration.timeout.toDuration(DurationUnit.SECONDS),
                        discoverableReaderDeviceTypes = simulatedMobileReaderTypes - DeviceType.CHIPPER_1X,
                        timeoutShouldBeRecoverable = true,
                        discoveryErrorToReturn =
                            TerminalErrorCode.USB_DISCOVERY_TIMED_OUT to "USB discovery timed out."
                    )
                }

                else -> null
            }
        // A configuration that matches no branch leaves supported null, and the elvis operator
        // turns that into NotSupported.
        return supported ?: SimulatorMetadata.NotSupported
    }
}
