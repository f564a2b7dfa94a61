/*
 * Events travel through the status manager's shared flow to the logger, which converts each one
 * into a logging event whose mode comes from the configuration. The subclass-specific reasons and
 * stage determine the logged event type.
 */
package com.stripe.stripeterminal.internal.common.connectivity

import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.internal.common.enum_.InternalDisconnectReason
import com.stripe.stripeterminal.internal.common.enum_.ReaderConnectingStage

/** A change in a reader's connection, made over the given configuration. */
internal sealed class ReaderConnectivityEvent(
  val reader: Reader,
  val connectionConfiguration: ConnectionConfiguration,
) {
  /**
   * Converts to null and is never logged; Reconnecting behaves the same way.
   */
  class Connecting(reader: Reader, connectionConfiguration: ConnectionConfiguration) :
    ReaderConnectivityEvent(reader, connectionConfiguration)

  class Connected(reader: Reader, connectionConfiguration: ConnectionConfiguration) :
    ReaderConnectivityEvent(reader, connectionConfiguration)

  /**
   * Logged as connect_failed, with the reason mapped by name and the stage renamed; for example,
   * HANDLING_MANDATORY_UPDATES becomes MPOS_MANDATORY_UPDATE.
   */
  class ConnectFailed(
    reader: Reader,
    connectionConfiguration: ConnectionConfiguration,
    val disconnectReason: DisconnectReason,
    val readerConnectingStage: ReaderConnectingStage,
  ) : ReaderConnectivityEvent(reader, connectionConfiguration)

  /**
   * Logged as a disconnect with is_reconnect false. A non-null internal reason replaces the public
   * one.
   */
  class Disconnected(
    reader: Reader,
    connectionConfiguration: ConnectionConfiguration,
    val disconnectReason: DisconnectReason,
    val internalDisconnectReason: InternalDisconnectReason?,
  ) : ReaderConnectivityEvent(reader, connectionConfiguration)

  class Reconnecting(reader: Reader, connectionConfiguration: ConnectionConfiguration) :
    ReaderConnectivityEvent(reader, connectionConfiguration)

  class Reconnected(
    reader: Reader,
    connectionConfiguration: ConnectionConfiguration,
    val disconnectReason: DisconnectReason,
  ) : ReaderConnectivityEvent(reader, connectionConfiguration)

  /**
   * Also logged as a disconnect, but with is_reconnect true.
   */
  class ReconnectFailed(
    reader: Reader,
    connectionConfiguration: ConnectionConfiguration,
    val disconnectReason: DisconnectReason,
  ) : ReaderConnectivityEvent(reader, connectionConfiguration)
}
