/*
 * Derives per-transport facts from a ConnectionConfiguration by matching on its concrete subtype:
 * whether the connection needs an activation step, whether it may reconnect on its own, which
 * connectivity mode analytics events carry, and which connection-type tag string applies. Each
 * property is a when expression with no else branch, so the compiler requires every subtype to be
 * handled, and a new configuration type must get a branch in each of them.
 */
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.BluetoothConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.EmbeddedConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.HandoffConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.InternetConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.TapToPayConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.UsbConnectionConfiguration

/**
 * Embedded is the only configuration answering false; every other transport reports that
 * activation is required.
 */
internal val ConnectionConfiguration.requiresActivation: Boolean
  get() =
    when (this) {
      is BluetoothConnectionConfiguration -> true
      is InternetConnectionConfiguration -> true
      is EmbeddedConnectionConfiguration -> false
      is TapToPayConnectionConfiguration -> true
      is HandoffConnectionConfiguration -> true
      is UsbConnectionConfiguration -> true
    }

/**
 * Only Bluetooth, Tap to Pay and USB can answer true, and then only when
 * autoReconnectOnUnexpectedDisconnect is set on that configuration; Internet, embedded and handoff
 * always answer false whatever their settings.
 */
internal val ConnectionConfiguration.supportsAutoReconnect: Boolean
  get() =
    when (this) {
      is BluetoothConnectionConfiguration -> autoReconnectOnUnexpectedDisconnect
      is InternetConnectionConfiguration -> false
      is EmbeddedConnectionConfiguration -> false
      is TapToPayConnectionConfiguration -> autoReconnectOnUnexpectedDisconnect
      is HandoffConnectionConfiguration -> false
      is UsbConnectionConfiguration -> autoReconnectOnUnexpectedDisconnect
    }

/**
 * Maps each configuration one-to-one to the mode field of PosConnectivityEvent; the connectivity
 * event logger reads it for every event it builds, so each logged event records its transport.
 */
internal val ConnectionConfiguration.loggingConnectionMode: PosConnectivityEvent.ConnectionMode
  get() =
    when (this) {
      is InternetConnectionConfiguration -> PosConnectivityEvent.ConnectionMode.INTERNET
      is BluetoothConnectionConfiguration -> PosConnectivityEvent.ConnectionMode.BLUETOOTH
      is UsbConnectionConfiguration -> PosConnectivityEvent.ConnectionMode.USB
      is TapToPayConnectionConfiguration -> PosConnectivityEvent.ConnectionMode.TAP_TO_PAY
      is HandoffConnectionConfiguration -> PosConnectivityEvent.ConnectionMode.HANDOFF
      is EmbeddedConnectionConfiguration -> PosConnectivityEvent.ConnectionMode.EMBEDDED
    }

/**
 * Converts ConnectionConfiguration to string value for the ConnectionTypeTag analytics tag.
 *
 * This function returns the connection type as a string based on the specific type of configuration:
 * - Bluetooth connections return "bluetooth"
 * - Internet (IP) connections return "ip"
 * - USB connections return "usb"
 * - For other connection types (embedded, handoff, tapToPay), returns null.
 */
internal val ConnectionConfiguration.connectionTypeTagValue: String?
  get() =
    when (this) {
      is BluetoothConnectionConfiguration -> "bluetooth"
      is InternetConnectionConfiguration -> "ip"
      is UsbConnectionConfiguration -> "usb"
      is EmbeddedConnectionConfiguration,
      is HandoffConnectionConfiguration,
      is TapToPayConnectionConfiguration -> null // no tag value
    }
