/*
 * The result of mapping a configuration for activation. Only an embedded configuration yields
 * Embedded, and its connection type is null for the Default POS type.
 */
package com.stripe.stripeterminal.internal.common.activate

import com.stripe.proto.api.rest.ConnectionType as ProtoConnectionType

internal sealed class ReaderActivationInfo {
    data class Embedded(
        val connectionType: ProtoConnectionType?,
        val shouldGenerateOfflineSessionToken: Boolean,
        val shouldActivateWithExpandedLocation: Boolean
    ) : ReaderActivationInfo()

    data object NotEmbedded : ReaderActivationInfo()
}
