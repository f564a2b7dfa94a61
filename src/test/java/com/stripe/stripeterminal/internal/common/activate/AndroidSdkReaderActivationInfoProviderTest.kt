/*
 * Checks that activation info copies an embedded configuration's two flags unchanged and converts
 * its POS type, and that a non-embedded configuration gives NotEmbedded.
 */
package com.stripe.stripeterminal.internal.common.activate

import com.stripe.proto.api.rest.ConnectionType as ProtoConnectionType
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.internal.models.PosConnectionType
import kotlin.test.Test
import kotlin.test.assertEquals

class AndroidSdkReaderActivationInfoProviderTest {
    private fun embedded(type: PosConnectionType, offlineToken: Boolean, expandedLocation: Boolean) =
        ConnectionConfiguration.EmbeddedConnectionConfiguration(type, offlineToken, expandedLocation)

    @Test
    fun `embedded configuration gives its proto connection type and both flags`() {
        // Typed as the interface to show that the object implements it.
        val provider: ReaderActivationInfoProvider = AndroidSdkReaderActivationInfoProvider
        assertEquals(
            ReaderActivationInfo.Embedded(ProtoConnectionType.handoff, true, false),
            provider.getInfo(embedded(PosConnectionType.Handoff, true, false))
        )
        assertEquals(
            ReaderActivationInfo.Embedded(ProtoConnectionType.countertop, false, true),
            provider.getInfo(embedded(PosConnectionType.Countertop, false, true))
        )
        // Default has no proto connection type, so the result carries null while both flags stay
        // true.
        assertEquals(
            ReaderActivationInfo.Embedded(null, true, true),
            provider.getInfo(embedded(PosConnectionType.Default, true, true))
        )
    }

    @Test
    fun `other configurations are not embedded`() {
        // The Handoff connection kind is not the embedded Handoff POS type, so the result is
        // NotEmbedded.
        assertEquals(
            ReaderActivationInfo.NotEmbedded,
            AndroidSdkReaderActivationInfoProvider.getInfo(
                ConnectionConfiguration.HandoffConnectionConfiguration()
            )
        )
    }
}
