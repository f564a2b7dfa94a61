package com.stripe.stripeterminal.internal.common.log

import androidx.annotation.VisibleForTesting
import com.stripe.loggingmodels.StructuredEventLogger
import com.stripe.stripeterminal.external.models.ReaderConnection
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent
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
   * Null while stopped. A job that has completed or been cancelled also counts as not running, so
   * start() launches a new one.
   */
  private var loggingJob: Job? = null
  override fun start() {
    // Calling start() again while the job is active does nothing, so the flow is never collected
    // twice.
    loggingJob?.let {
      if (it.isActive) return // Connectivity logger already running
    }

    loggingJob =
      scope.launch {
        terminalStatusManager.readerConnectivityEventFlow.collect { event ->
          event.toLoggingConnectivityEvent()?.let { loggingEvent ->
            structuredEventLogger.log(loggingEvent, event.getReaderSerialNumber())
          }
        }
      }
  }

  override fun stop() {
    // Cancelling ends the collect. Clearing the reference lets a later start() launch a fresh job.
    loggingJob?.cancel()
    loggingJob = null
  }

  /**
   * Returns the serial number of the reader to use for logging. For Bluetooth readers the
   * serial number is resolved from the device name when the repository knows it.
   */
  @VisibleForTesting
  internal fun ReaderConnectivityEvent.getReaderSerialNumber(): String? {
    return if (reader.connection !is ReaderConnection.Bluetooth) {
      reader.serialNumber
    } else {
      // For Bluetooth, the serial number is looked up as a device name. If the repository has no
      // match, the raw serial number is used, and a null serial stays null.
      reader.serialNumber
        ?.let { bluetoothDeviceNameRepository.getDeviceSerialFromName(it) }
        ?: reader.serialNumber
    }
  }
}
