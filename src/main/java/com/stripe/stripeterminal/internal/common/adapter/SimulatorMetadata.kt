/*
 * Describes what a simulated discovery returns. Supported holds the configured timeout as a
 * Duration, the device types found and the error to end with; in the tests the timeout is
 * recoverable for Bluetooth and USB but not for internet. NotSupported covers the other kinds.
 */
package com.stripe.stripeterminal.internal.common.adapter

import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import kotlin.time.Duration

internal sealed class SimulatorMetadata {
    /**
     * The simulator discovers these reader types; once [timeout] passes, discovery ends with
     * [discoveryErrorToReturn].
     */
    data class Supported(
        val timeout: Duration,
        val discoverableReaderDeviceTypes: List<DeviceType>,
        val timeoutShouldBeRecoverable: Boolean,
        val discoveryErrorToReturn: Pair<TerminalErrorCode, String>
    ) : SimulatorMetadata()

    data object NotSupported : SimulatorMetadata()
}
