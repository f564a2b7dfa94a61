package com.stripe.stripeterminal.internal.common.log

import com.stripe.loggingmodels.StructuredEventLogger
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderConnection
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent
import com.stripe.stripeterminal.internal.common.storage.BluetoothDeviceNameRepository
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield

class DefaultReaderConnectivityEventLoggerTest {
  private val bluetooth = ConnectionConfiguration.BluetoothConnectionConfiguration(true)
  private val terminalStatusManager = TerminalStatusManager()
  private val output = ByteArrayOutputStream()

  private fun loggedSerials() =
    output.toString().lines().filter { it.isNotEmpty() }.map { it.substringBefore(' ') }

  private suspend fun connect(serialNumber: String?, connection: ReaderConnection?) {
    val event = ReaderConnectivityEvent.Connected(Reader(serialNumber, connection), bluetooth)
    terminalStatusManager.readerConnectivityEventFlow.emit(event)
  }

  @Test
  fun `logs each mapped event with the reader's serial while started`() = runBlocking {
    val logger = DefaultReaderConnectivityEventLogger(
      terminalStatusManager,
      BluetoothDeviceNameRepository(mapOf("READER-7" to "SERIAL-7")),
      StructuredEventLogger(PrintStream(output)),
      this,
    )
    logger.start()
    logger.start() // already running: must not collect twice
    yield()
    connect("READER-7", ReaderConnection.Bluetooth)
    connect("Unknown", ReaderConnection.Bluetooth)
    connect("READER-7", null)
    connect(null, ReaderConnection.Bluetooth)
    terminalStatusManager.readerConnectivityEventFlow.emit(
      ReaderConnectivityEvent.Connecting(Reader("Skipped", null), bluetooth)
    )
    logger.stop()
    yield()
    connect("AFTER-STOP", null)
    logger.start()
    yield()
    connect("Restarted", null)
    logger.stop()

    assertEquals(
      listOf("reader=SERIAL-7", "reader=Unknown", "reader=READER-7", "reader=null", "reader=Restarted"),
      loggedSerials(),
    )
  }
}
