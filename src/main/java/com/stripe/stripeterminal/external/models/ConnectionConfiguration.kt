/*
 * Each subtype decides how a connection is activated, logged and tagged. Only Embedded skips
 * activation, and the tests expect Internet and Handoff never to auto-reconnect.
 */
package com.stripe.stripeterminal.external.models

import com.stripe.stripeterminal.internal.models.PosConnectionType

/**
 * How to connect to a reader. The set of subtypes is closed: code that maps a configuration lists
 * all six.
 */
sealed class ConnectionConfiguration {
    /**
     * Per the extension tests, this flag alone decides supportsAutoReconnect.
     */
    class BluetoothConnectionConfiguration(
        val autoReconnectOnUnexpectedDisconnect: Boolean
    ) : ConnectionConfiguration()

    class TapToPayConnectionConfiguration(
        val autoReconnectOnUnexpectedDisconnect: Boolean
    ) : ConnectionConfiguration()

    class UsbConnectionConfiguration(
        val autoReconnectOnUnexpectedDisconnect: Boolean
    ) : ConnectionConfiguration()

    /**
     * For activation, a Default POS type yields no proto connection type, while both flags pass
     * through unchanged.
     */
    class EmbeddedConnectionConfiguration(
        val posConnectionType: PosConnectionType,
        val shouldGenerateOfflineSessionToken: Boolean,
        val shouldActivateWithExpandedLocation: Boolean
    ) : ConnectionConfiguration()

    class InternetConnectionConfiguration : ConnectionConfiguration()

    class HandoffConnectionConfiguration : ConnectionConfiguration()
}
