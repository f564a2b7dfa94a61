/*
 * Tests the connectivity logger end to end, through the status manager's flow and a
 * StructuredEventLogger that writes to a byte buffer, and then tests the mapping from each event
 * kind to the logged proto. Logging runs in the runBlocking scope, so the tests yield after
 * start() to let the collector subscribe.
 */
package com.stripe.stripeterminal.internal.common.log

import com.stripe.loggingmodels.StructuredEventLogger
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent.ConnectionMode
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent.ConnectivityEventType
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent.InitialConnectionStage
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderConnection
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent
import com.stripe.stripeterminal.internal.common.enum_.InternalDisconnectReason
import com.stripe.stripeterminal.internal.common.enum_.ReaderConnectingStage
import com.stripe.stripeterminal.internal.common.storage.BluetoothDeviceNameRepository
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent.DisconnectReason as LoggedReason

class DefaultReaderConnectivityEventLoggerTest {
  private val bluetooth = ConnectionConfiguration.BluetoothConnectionConfiguration(true)
  private val terminalStatusManager = TerminalStatusManager()
  /**
   * Captures every line the event logger prints.
   */
  private val output = ByteArrayOutputStream()
  /**
   * Has no Bluetooth link, so its serial is never looked up.
   */
  private val reader = Reader("SN-1", connection = null)
  private val usb = ConnectionConfiguration.UsbConnectionConfiguration(false)

  /**
   * Takes the first token of each printed line, the reader=... part, for example reader=SERIAL-7.
   */
  private fun loggedSerials() =
    output.toString().lines().filter { it.isNotEmpty() }.map { it.substringBefore(' ') }

  /**
   * Always emits Connected, a kind that is logged, over the Bluetooth configuration; emit returns
   * once the collector has the event.
   */
  private suspend fun connect(serialNumber: String?, connection: ReaderConnection?) {
    val event = ReaderConnectivityEvent.Connected(Reader(serialNumber, connection), bluetooth)
    terminalStatusManager.readerConnectivityEventFlow.emit(event)
  }

  @Test
  fun `logs each mapped event with the reader's serial while started`() = runBlocking {
    // Built on this scope, so collection runs on the test thread and moves forward only when the
    // test suspends.
    val logger = DefaultReaderConnectivityEventLogger(
      terminalStatusManager,
      BluetoothDeviceNameRepository(mapOf("READER-7" to "SERIAL-7")),
      StructuredEventLogger(PrintStream(output)),
      this,
    )
    logger.start()
    logger.start() // already running: must not collect twice
    // Lets the single collector subscribe before the first emit.
    yield()
    // Bluetooth with a known name, so it is logged under the mapped SERIAL-7.
    connect("READER-7", ReaderConnection.Bluetooth)
    // The lookup for an unknown name gives null, so the name itself is logged.
    connect("Unknown", ReaderConnection.Bluetooth)
    // With no Bluetooth link there is no lookup, so READER-7 is logged as it is.
    connect("READER-7", null)
    // A null serial prints as reader=null.
    connect(null, ReaderConnection.Bluetooth)
    // Connecting maps to null, so nothing is logged.
    terminalStatusManager.readerConnectivityEventFlow.emit(
      ReaderConnectivityEvent.Connecting(Reader("Skipped", null), bluetooth)
    )
    logger.stop()
    yield()
    // Emitted after stop(), so this event is expected not to appear in the output.
    connect("AFTER-STOP", null)
    // A restart after stop() must subscribe again.
    logger.start()
    yield()
    connect("Restarted", null)
    logger.stop()

    // Five lines in order; a double start would have logged each event twice.
    assertEquals(
      listOf("reader=SERIAL-7", "reader=Unknown", "reader=READER-7", "reader=null", "reader=Restarted"),
      loggedSerials(),
    )
  }

  /**
   * The USB configuration gives USB mode in every expected event.
   */
  private fun logged(eventType: ConnectivityEventType) = PosConnectivityEvent(ConnectionMode.USB, eventType)

  private fun disconnect(reason: LoggedReason, isReconnect: Boolean) =
    logged(ConnectivityEventType(disconnect = ConnectivityEventType.Disconnect(reason, isReconnect)))

  @Test
  fun `each event kind maps as its comment says`() {
    // Connect carries no data, and any two Connect instances compare equal.
    assertEquals(
      logged(ConnectivityEventType(connect = ConnectivityEventType.Connect())),
      ReaderConnectivityEvent.Connected(reader, usb).toLoggingConnectivityEvent(),
    )
    // POWERED_OFF keeps its name, and HANDLING_MANDATORY_UPDATES is logged as
    // MPOS_MANDATORY_UPDATE.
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
    // ReconnectFailed is logged as a disconnect with is_reconnect true rather than as a kind of
    // its own.
    assertEquals(
      disconnect(LoggedReason.BLUETOOTH_DISABLED, isReconnect = true),
      ReaderConnectivityEvent.ReconnectFailed(reader, usb, DisconnectReason.BLUETOOTH_DISABLED)
        .toLoggingConnectivityEvent(),
    )
    // The in-progress kinds produce nothing to log.
    assertNull(ReaderConnectivityEvent.Connecting(reader, usb).toLoggingConnectivityEvent())
    assertNull(ReaderConnectivityEvent.Reconnecting(reader, usb).toLoggingConnectivityEvent())
  }

  @Test
  fun `reasons map by name without the GRPC_ prefix, and stages are renamed`() {
    // With no internal reason, each public reason is logged under its own name, so every public
    // value needs a logged value of the same name.
    assertEquals(
      DisconnectReason.entries.map { it.name },
      DisconnectReason.entries.map {
        ReaderConnectivityEvent.Disconnected(reader, usb, it, null)
          .toLoggingConnectivityEvent()!!.event_type.disconnect!!.reason.name
      },
    )
    // Each internal reason wins over UNKNOWN and loses only its GRPC_ prefix, so
    // GRPC_HEARTBEAT_FAILURE becomes HEARTBEAT_FAILURE.
    assertEquals(
      InternalDisconnectReason.entries.map { it.name.removePrefix("GRPC_") },
      InternalDisconnectReason.entries.map {
        ReaderConnectivityEvent.Disconnected(reader, usb, DisconnectReason.UNKNOWN, it)
          .toLoggingConnectivityEvent()!!.event_type.disconnect!!.reason.name
      },
    )
    // Stages map by position: CONNECTING_TO_READER, ACTIVATING_READER and
    // HANDLING_MANDATORY_UPDATES go to the three logged stages in their declared order.
    assertEquals(
      InitialConnectionStage.entries,
      ReaderConnectingStage.entries.map {
        ReaderConnectivityEvent.ConnectFailed(reader, usb, DisconnectReason.UNKNOWN, it)
          .toLoggingConnectivityEvent()!!.event_type.connect_failed!!.connection_stage
      },
    )
  }
}
