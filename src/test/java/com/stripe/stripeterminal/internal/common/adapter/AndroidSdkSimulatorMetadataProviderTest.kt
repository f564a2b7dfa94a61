/*
 * Fixes the simulator's answer for each discovery kind and shows how the readers flag shapes the
 * device lists. With the flag on, Bluetooth finds five types, USB four and internet three. With it
 * off, WISECUBE and CHIPPER_1X drop out, which leaves three types each for Bluetooth and USB.
 */
package com.stripe.stripeterminal.internal.common.adapter

import com.stripe.stripeterminal.external.models.DeviceType.CHIPPER_1X
import com.stripe.stripeterminal.external.models.DeviceType.CHIPPER_2X
import com.stripe.stripeterminal.external.models.DeviceType.STRIPE_M2
import com.stripe.stripeterminal.external.models.DeviceType.STRIPE_S700
import com.stripe.stripeterminal.external.models.DeviceType.VERIFONE_P400
import com.stripe.stripeterminal.external.models.DeviceType.WISECUBE
import com.stripe.stripeterminal.external.models.DeviceType.WISEPAD_3
import com.stripe.stripeterminal.external.models.DeviceType.WISEPOS_E
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds

class AndroidSdkSimulatorMetadataProviderTest {
    @Test
    fun `with Shopify readers, Bluetooth, USB and internet discovery are supported`() {
        // The lambda returns true, so the longer device lists apply.
        val provider: SimulatorMetadataProvider = AndroidSdkSimulatorMetadataProvider { true }
        // The timeout passes through as seconds, so 30 becomes 30.seconds, and a timeout here is
        // recoverable.
        assertEquals(
            SimulatorMetadata.Supported(
                30.seconds,
                listOf(CHIPPER_2X, STRIPE_M2, WISEPAD_3, WISECUBE, CHIPPER_1X),
                true,
                TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT to "Bluetooth discovery timed out."
            ),
            provider.create(DiscoveryConfiguration.BluetoothDiscoveryConfiguration(30))
        )
        // Unlike Bluetooth, USB has no CHIPPER_1X and uses its own error code.
        assertEquals(
            SimulatorMetadata.Supported(
                15.seconds,
                listOf(CHIPPER_2X, STRIPE_M2, WISEPAD_3, WISECUBE),
                true,
                TerminalErrorCode.USB_DISCOVERY_TIMED_OUT to "USB discovery timed out."
            ),
            provider.create(DiscoveryConfiguration.UsbDiscoveryConfiguration(15))
        )
        // Internet discovery lists STRIPE_S700, WISEPOS_E and VERIFONE_P400, and its timeout is
        // not recoverable.
        assertEquals(
            SimulatorMetadata.Supported(
                10.seconds,
                listOf(STRIPE_S700, WISEPOS_E, VERIFONE_P400),
                false,
                TerminalErrorCode.REQUEST_TIMED_OUT to "Internet discovery timed out."
            ),
            provider.create(DiscoveryConfiguration.InternetDiscoveryConfiguration(10))
        )
    }

    @Test
    fun `tap to pay, embedded and handoff discovery are not supported`() {
        // Each of the three kinds gives the same NotSupported object.
        val provider = AndroidSdkSimulatorMetadataProvider { true }
        listOf(
            DiscoveryConfiguration.TapToPayDiscoveryConfiguration(),
            DiscoveryConfiguration.EmbeddedDiscoveryConfiguration,
            DiscoveryConfiguration.HandoffDiscoveryConfiguration(),
        ).forEach { assertEquals(SimulatorMetadata.NotSupported, provider.create(it)) }
    }

    @Test
    fun `the Shopify flag is read once, at construction`() {
        // Starts false, so the provider is built with the flag off; flipping it afterwards must
        // not change the lists.
        var shopifyReadersEnabled = false
        val provider = AndroidSdkSimulatorMetadataProvider { shopifyReadersEnabled }
        shopifyReadersEnabled = true
        // The flag-off list for both kinds, without WISECUBE and CHIPPER_1X.
        val types = listOf(CHIPPER_2X, STRIPE_M2, WISEPAD_3)
        for (config in listOf(
            DiscoveryConfiguration.BluetoothDiscoveryConfiguration(5),
            DiscoveryConfiguration.UsbDiscoveryConfiguration(5),
        )) {
            // The cast throws if the kind is NotSupported, which fails the test.
            val metadata = provider.create(config) as SimulatorMetadata.Supported
            assertEquals(types, metadata.discoverableReaderDeviceTypes)
        }
    }
}
