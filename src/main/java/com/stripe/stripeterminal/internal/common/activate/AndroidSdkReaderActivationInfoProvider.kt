/*
 * Turns a connection configuration into reader activation info. An embedded configuration yields
 * Embedded, which carries its POS connection type mapped to a proto type, its offline session
 * token flag and its expanded location flag. Every other configuration yields NotEmbedded.
 */
package com.stripe.stripeterminal.internal.common.activate

import com.stripe.proto.api.rest.ConnectionType as ProtoConnectionType
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.internal.models.PosConnectionType

internal data object AndroidSdkReaderActivationInfoProvider : ReaderActivationInfoProvider {
    /**
     * Only the embedded subtype has activation details. Any other ConnectionConfiguration subtype
     * falls to the else branch and gets no data.
     */
    override fun getInfo(connectionConfiguration: ConnectionConfiguration) =
        when (connectionConfiguration) {
            is ConnectionConfiguration.EmbeddedConnectionConfiguration ->
                ReaderActivationInfo.Embedded(
                    getConnectionType(connectionConfiguration.posConnectionType),
                    connectionConfiguration.shouldGenerateOfflineSessionToken,
                    connectionConfiguration.shouldActivateWithExpandedLocation
                )

            else -> ReaderActivationInfo.NotEmbedded
        }

    // The default connection type has no explicit proto connection type.
    private fun getConnectionType(connectionType: PosConnectionType) =
        when (connectionType) {
            PosConnectionType.Default -> null
            // This when has no else branch, so it must cover every PosConnectionType value, and
            // adding a value makes this stop compiling until it is mapped.
            PosConnectionType.Handoff -> ProtoConnectionType.handoff
            PosConnectionType.Countertop -> ProtoConnectionType.countertop
        }
}
