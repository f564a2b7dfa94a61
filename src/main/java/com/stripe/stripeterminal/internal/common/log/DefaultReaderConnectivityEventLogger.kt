/*
 * Turns reader connectivity changes into structured analytics events. While started, a coroutine
 * in the supplied scope collects the status manager's connectivity event flow. It converts each
 * event with toLoggingConnectivityEvent and sends each non-null result to the structured logger,
 * tagged with a reader serial number. Connecting and reconnecting events convert to null and are
 * dropped. start and stop guard a single collecting job, so both can be called repeatedly and the
 * logger can be restarted after stopping.
 */
package com.stripe.stripeterminal.internal.common.log

import androidx.annotation.VisibleForTesting
import com.stripe.loggingmodels.StructuredEventLogger
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.PosConnectivityEvent
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.ReaderConnection
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent
import com.stripe.stripeterminal.internal.common.enum_.InternalDisconnectReason
import com.stripe.stripeterminal.internal.common.enum_.ReaderConnectingStage
import com.stripe.stripeterminal.internal.common.extensions.loggingConnectionMode
import com.stripe.stripeterminal.internal.common.storage.BluetoothDeviceNameRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class DefaultReaderConnectivityEventLogger(
  val terminalStatusManager: TerminalStatusManager,
  val bluetoothDeviceNameRepository: BluetoothDeviceNameRepository,
  val structuredEventLogger: StructuredEventLogger,
  val scope: CoroutineScope,
) : ReaderConnectivityEventLogger {

  companion object {
    const val READER_CONNECTIVITY_EVENT_LOGGER_NAME = "ReaderConnectivityEventLogger"
  }

  /**
   * Holds the collecting coroutine; null before the first start and after stop.
   */
  private var loggingJob: Job? = null
  override fun start() {
    loggingJob?.let {
      // Returning early only while the job is still active keeps a second collector from logging
      // each event twice, while a job that finished or was cancelled is replaced by a fresh
      // launch.
      if (it.isActive) return // Connectivity logger already running
    }

    loggingJob =
      scope.launch {
        // Collection runs until the job or its scope is cancelled; an event whose conversion
        // yields null produces no log call.
        terminalStatusManager.readerConnectivityEventFlow.collect { event ->
          event.toLoggingConnectivityEvent()?.let { loggingEvent ->
            structuredEventLogger.log(loggingEvent, event.getReaderSerialNumber())
          }
        }
      }
  }

  override fun stop() {
    loggingJob?.cancel()
    // Clearing the reference lets a later start launch a new collector instead of inspecting the
    // cancelled one.
    loggingJob = null
  }

  /**
   * Returns the serial number of the reader to use for logging. For Bluetooth readers the
   * serial number is resolved from the device name when the repository knows it.
   */
  @VisibleForTesting
  internal fun ReaderConnectivityEvent.getReaderSerialNumber(): String? {
    // Non-Bluetooth readers log their serialNumber unchanged, null included.
    return if (reader.connection !is ReaderConnection.Bluetooth) {
      reader.serialNumber
    } else {
      // The Bluetooth reader's serialNumber is the lookup key; when the repository returns null
      // the key itself is logged, and a null serialNumber skips the lookup and yields null.
      reader.serialNumber
        ?.let { bluetoothDeviceNameRepository.getDeviceSerialFromName(it) }
        ?: reader.serialNumber
    }
  }
}

/**
 * Builds a PosConnectivityEvent whose mode comes from the event's configuration and whose
 * event_type sets exactly one variant, or returns null for events that are not logged.
 */
internal fun ReaderConnectivityEvent.toLoggingConnectivityEvent(): PosConnectivityEvent? =
  when (this) {
    is ReaderConnectivityEvent.Connected -> {
      PosConnectivityEvent(
        mode = this.connectionConfiguration.loggingConnectionMode,
        event_type =
          PosConnectivityEvent.ConnectivityEventType(
            connect = PosConnectivityEvent.ConnectivityEventType.Connect(),
          ),
      )
    }
    is ReaderConnectivityEvent.Disconnected -> {
      // For a disconnect, the internal reason wins when present and the public DisconnectReason is
      // the fallback; for example GRPC_HEARTBEAT_FAILURE is logged as HEARTBEAT_FAILURE whatever
      // the public reason says. is_reconnect is false to tell it apart from a failed reconnect.
      PosConnectivityEvent(
        mode = this.connectionConfiguration.loggingConnectionMode,
        event_type =
          PosConnectivityEvent.ConnectivityEventType(
            disconnect =
              PosConnectivityEvent.ConnectivityEventType.Disconnect(
                reason =
                  internalDisconnectReason?.toLoggingDisconnectReason()
                    ?: disconnectReason.toLoggingDisconnectReason(),
                is_reconnect = false,
              ),
          ),
      )
    }
    is ReaderConnectivityEvent.ConnectFailed -> {
      // A failed connect records both the reason and the stage it stopped in, so a failure at
      // ACTIVATING_READER appears as READER_ACTIVATION.
      PosConnectivityEvent(
        mode = this.connectionConfiguration.loggingConnectionMode,
        event_type =
          PosConnectivityEvent.ConnectivityEventType(
            connect_failed =
              PosConnectivityEvent.ConnectivityEventType.ConnectFailed(
                reason = disconnectReason.toLoggingDisconnectReason(),
                connection_stage = readerConnectingStage.toLoggingConnectionStage(),
              ),
          ),
      )
    }
    is ReaderConnectivityEvent.Reconnected -> {
      PosConnectivityEvent(
        mode = this.connectionConfiguration.loggingConnectionMode,
        event_type =
          PosConnectivityEvent.ConnectivityEventType(
            reconnect =
              PosConnectivityEvent.ConnectivityEventType.Reconnect(
                disconnectReason.toLoggingDisconnectReason()
              )
          ),
      )
    }
    is ReaderConnectivityEvent.ReconnectFailed -> {
      // A failed reconnect has no event type of its own and is logged as a disconnect with
      // is_reconnect set to true, using only the public reason.
      PosConnectivityEvent(
        mode = this.connectionConfiguration.loggingConnectionMode,
        event_type =
          PosConnectivityEvent.ConnectivityEventType(
            disconnect =
              PosConnectivityEvent.ConnectivityEventType.Disconnect(
                reason = disconnectReason.toLoggingDisconnectReason(),
                is_reconnect = true,
              )
          ),
      )
    }
    is ReaderConnectivityEvent.Connecting,
    is ReaderConnectivityEvent.Reconnecting, -> null // Not logged.
  }

/**
 * One-to-one mapping from the public disconnect reasons to the logging enum values of the same
 * names.
 */
private fun DisconnectReason.toLoggingDisconnectReason() =
  when (this) {
    DisconnectReason.UNKNOWN -> PosConnectivityEvent.DisconnectReason.UNKNOWN
    DisconnectReason.DISCONNECT_REQUESTED ->
      PosConnectivityEvent.DisconnectReason.DISCONNECT_REQUESTED
    DisconnectReason.REBOOT_REQUESTED -> PosConnectivityEvent.DisconnectReason.REBOOT_REQUESTED
    DisconnectReason.SECURITY_REBOOT -> PosConnectivityEvent.DisconnectReason.SECURITY_REBOOT
    DisconnectReason.CRITICALLY_LOW_BATTERY ->
      PosConnectivityEvent.DisconnectReason.CRITICALLY_LOW_BATTERY
    DisconnectReason.POWERED_OFF -> PosConnectivityEvent.DisconnectReason.POWERED_OFF
    DisconnectReason.BLUETOOTH_DISABLED -> PosConnectivityEvent.DisconnectReason.BLUETOOTH_DISABLED
    DisconnectReason.USB_DISCONNECTED -> PosConnectivityEvent.DisconnectReason.USB_DISCONNECTED
    DisconnectReason.IDLE_POWER_DOWN -> PosConnectivityEvent.DisconnectReason.IDLE_POWER_DOWN
  }

/**
 * Internal reasons map to logging values, with the gRPC prefixes dropped: GRPC_COMMAND_FAILURE
 * becomes COMMAND_FAILURE.
 */
private fun InternalDisconnectReason.toLoggingDisconnectReason() =
  when (this) {
    InternalDisconnectReason.GRPC_HEARTBEAT_FAILURE ->
      PosConnectivityEvent.DisconnectReason.HEARTBEAT_FAILURE
    InternalDisconnectReason.GRPC_COMMAND_FAILURE ->
      PosConnectivityEvent.DisconnectReason.COMMAND_FAILURE
    InternalDisconnectReason.BLUETOOTH_SIGNAL_LOST ->
      PosConnectivityEvent.DisconnectReason.BLUETOOTH_SIGNAL_LOST
    InternalDisconnectReason.UPDATE_COMPLETE_REBOOT ->
      PosConnectivityEvent.DisconnectReason.UPDATE_COMPLETE_REBOOT
    InternalDisconnectReason.POWER_DOWN_REQUESTED ->
      PosConnectivityEvent.DisconnectReason.POWER_DOWN_REQUESTED
    InternalDisconnectReason.IDLE_POWER_DOWN ->
      PosConnectivityEvent.DisconnectReason.IDLE_POWER_DOWN
    InternalDisconnectReason.RECOVERY_ATTEMPT ->
      PosConnectivityEvent.DisconnectReason.RECOVERY_ATTEMPT
    InternalDisconnectReason.REBOOT_REQUESTED_FROM_FIRMWARE ->
      PosConnectivityEvent.DisconnectReason.REBOOT_REQUESTED_FROM_FIRMWARE
    InternalDisconnectReason.WATCHDOG_TIMEOUT ->
      PosConnectivityEvent.DisconnectReason.WATCHDOG_TIMEOUT
  }

/**
 * Maps the connecting stage to the logging initial-connection stage; mandatory updates are
 * reported as MPOS_MANDATORY_UPDATE.
 */
private fun ReaderConnectingStage.toLoggingConnectionStage() =
  when (this) {
    ReaderConnectingStage.CONNECTING_TO_READER ->
      PosConnectivityEvent.InitialConnectionStage.INITIAL_CONNECTION
    ReaderConnectingStage.ACTIVATING_READER ->
      PosConnectivityEvent.InitialConnectionStage.READER_ACTIVATION
    ReaderConnectingStage.HANDLING_MANDATORY_UPDATES ->
      PosConnectivityEvent.InitialConnectionStage.MPOS_MANDATORY_UPDATE
  }
