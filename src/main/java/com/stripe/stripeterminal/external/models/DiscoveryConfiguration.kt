/*
 * The simulator supports only the three kinds that carry a timeout and turns the seconds into a
 * Duration (30 becomes 30.seconds). TapToPay, Handoff and Embedded give NotSupported.
 */
package com.stripe.stripeterminal.external.models

/**
 * How to discover readers. Where a timeout is given, it is in seconds.
 */
sealed class DiscoveryConfiguration {
    class BluetoothDiscoveryConfiguration(val timeout: Int) : DiscoveryConfiguration()

    class InternetDiscoveryConfiguration(val timeout: Int) : DiscoveryConfiguration()

    class UsbDiscoveryConfiguration(val timeout: Int) : DiscoveryConfiguration()

    class TapToPayDiscoveryConfiguration : DiscoveryConfiguration()

    class HandoffDiscoveryConfiguration : DiscoveryConfiguration()

    data object EmbeddedDiscoveryConfiguration : DiscoveryConfiguration()
}
