/*
 * Fixes the four traits derived from each connection configuration, one row per kind, and covers
 * both values of the Bluetooth auto-reconnect flag.
 */
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent.ConnectionMode
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.BluetoothConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.EmbeddedConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.HandoffConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.InternetConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.TapToPayConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.UsbConnectionConfiguration
import com.stripe.stripeterminal.internal.models.PosConnectionType
import kotlin.test.Test
import kotlin.test.assertEquals

class ConnectionConfigurationExtensionsTest {
  /**
   * Read across the rows: every kind except embedded requires activation, and auto-reconnect is on
   * only where the flag is true, so Internet, Handoff and embedded are always off. Tags exist only
   * for Bluetooth, USB and internet, which uses ip.
   */
  @Test
  fun `each configuration kind has its traits`() {
    // configuration to (requiresActivation, supportsAutoReconnect, loggingConnectionMode, tag)
    val table = listOf(
      BluetoothConnectionConfiguration(true) to listOf(true, true, ConnectionMode.BLUETOOTH, "bluetooth"),
      BluetoothConnectionConfiguration(false) to listOf(true, false, ConnectionMode.BLUETOOTH, "bluetooth"),
      TapToPayConnectionConfiguration(true) to listOf(true, true, ConnectionMode.TAP_TO_PAY, null),
      UsbConnectionConfiguration(true) to listOf(true, true, ConnectionMode.USB, "usb"),
      InternetConnectionConfiguration() to listOf(true, false, ConnectionMode.INTERNET, "ip"),
      HandoffConnectionConfiguration() to listOf(true, false, ConnectionMode.HANDOFF, null),
      EmbeddedConnectionConfiguration(PosConnectionType.Default, true, true) to
        listOf(false, false, ConnectionMode.EMBEDDED, null),
    )
    // The traits are compared as one list, so a row fails as a whole, and the message names the
    // configuration class.
    for ((config, traits) in table) {
      assertEquals(
        traits,
        listOf(
          config.requiresActivation,
          config.supportsAutoReconnect,
          config.loggingConnectionMode,
          config.connectionTypeTagValue,
        ),
        config::class.simpleName,
      )
    }
  }
}
