package com.stripe.stripeterminal.internal.common.log

import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent.ConnectionMode
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent.ConnectivityEventType
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent.InitialConnectionStage
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent
import com.stripe.stripeterminal.internal.common.enum_.InternalDisconnectReason
import com.stripe.stripeterminal.internal.common.enum_.ReaderConnectingStage
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent.DisconnectReason as LoggedReason

class DefaultReaderConnectivityEventLoggerKtTest {
  private val reader = Reader("SN-1", connection = null)
  private val usb = ConnectionConfiguration.UsbConnectionConfiguration(false)

  private fun logged(eventType: ConnectivityEventType) = PosConnectivityEvent(ConnectionMode.USB, eventType)

  private fun disconnect(reason: LoggedReason, isReconnect: Boolean) =
    logged(ConnectivityEventType(disconnect = ConnectivityEventType.Disconnect(reason, isReconnect)))

  @Test
  fun `each event kind maps as its comment says`() {
    assertEquals(
      logged(ConnectivityEventType(connect = ConnectivityEventType.Connect())),
      ReaderConnectivityEvent.Connected(reader, usb).toLoggingConnectivityEvent(),
    )
    assertEquals(
      logged(
        ConnectivityEventType(
          connect_failed =
            ConnectivityEventType.ConnectFailed(
              LoggedReason.POWERED_OFF,
              InitialConnectionStage.MPOS_MANDATORY_UPDATE,
            )
        )
      ),
      ReaderConnectivityEvent.ConnectFailed(
          reader, usb, DisconnectReason.POWERED_OFF, ReaderConnectingStage.HANDLING_MANDATORY_UPDATES)
        .toLoggingConnectivityEvent(),
    )
    assertEquals(
      logged(ConnectivityEventType(reconnect = ConnectivityEventType.Reconnect(LoggedReason.USB_DISCONNECTED))),
      ReaderConnectivityEvent.Reconnected(reader, usb, DisconnectReason.USB_DISCONNECTED)
        .toLoggingConnectivityEvent(),
    )
    // The internal reason wins over the public one.
    assertEquals(
      disconnect(LoggedReason.HEARTBEAT_FAILURE, isReconnect = false),
      ReaderConnectivityEvent.Disconnected(
          reader, usb, DisconnectReason.UNKNOWN, InternalDisconnectReason.GRPC_HEARTBEAT_FAILURE)
        .toLoggingConnectivityEvent(),
    )
    assertEquals(
      disconnect(LoggedReason.BLUETOOTH_DISABLED, isReconnect = true),
      ReaderConnectivityEvent.ReconnectFailed(reader, usb, DisconnectReason.BLUETOOTH_DISABLED)
        .toLoggingConnectivityEvent(),
    )
    assertNull(ReaderConnectivityEvent.Connecting(reader, usb).toLoggingConnectivityEvent())
    assertNull(ReaderConnectivityEvent.Reconnecting(reader, usb).toLoggingConnectivityEvent())
  }

  @Test
  fun `reasons map by name without the GRPC_ prefix, and stages are renamed`() {
    assertEquals(
      DisconnectReason.entries.map { it.name },
      DisconnectReason.entries.map {
        ReaderConnectivityEvent.Disconnected(reader, usb, it, null)
          .toLoggingConnectivityEvent()!!.event_type.disconnect!!.reason.name
      },
    )
    assertEquals(
      InternalDisconnectReason.entries.map { it.name.removePrefix("GRPC_") },
      InternalDisconnectReason.entries.map {
        ReaderConnectivityEvent.Disconnected(reader, usb, DisconnectReason.UNKNOWN, it)
          .toLoggingConnectivityEvent()!!.event_type.disconnect!!.reason.name
      },
    )
    assertEquals(
      InitialConnectionStage.entries,
      ReaderConnectingStage.entries.map {
        ReaderConnectivityEvent.ConnectFailed(reader, usb, DisconnectReason.UNKNOWN, it)
          .toLoggingConnectivityEvent()!!.event_type.connect_failed!!.connection_stage
      },
    )
  }
}
