/*
 * Runs the activation, simulator, configuration-trait and connectivity-logging helpers on fixed
 * input and prints each result. The logging part depends on call order: the logger gets this
 * runBlocking scope, start() precedes a yield that lets it subscribe to the status manager's
 * shared flow, and only events emitted between start() and stop() reach the StructuredEventLogger,
 * which prints each with the reader's serial.
 */
package com.stripe.stripeterminal.example

import com.stripe.loggingmodels.StructuredEventLogger
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.BluetoothConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.EmbeddedConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.InternetConnectionConfiguration
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderConnection
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.activate.AndroidSdkReaderActivationInfoProvider
import com.stripe.stripeterminal.internal.common.adapter.AndroidSdkSimulatorMetadataProvider
import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent
import com.stripe.stripeterminal.internal.common.enum_.InternalDisconnectReason
import com.stripe.stripeterminal.internal.common.extensions.connectionTypeTagValue
import com.stripe.stripeterminal.internal.common.extensions.loggingConnectionMode
import com.stripe.stripeterminal.internal.common.extensions.requiresActivation
import com.stripe.stripeterminal.internal.common.extensions.supportsAutoReconnect
import com.stripe.stripeterminal.internal.common.log.DefaultReaderConnectivityEventLogger
import com.stripe.stripeterminal.internal.common.log.toLoggingConnectivityEvent
import com.stripe.stripeterminal.internal.common.storage.BluetoothDeviceNameRepository
import com.stripe.stripeterminal.internal.models.PosConnectionType
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield

/** Runs each job on sample input and prints what it returns or logs. */
fun main() = runBlocking {
  val bluetooth = BluetoothConnectionConfiguration(autoReconnectOnUnexpectedDisconnect = true)
  val internet = InternetConnectionConfiguration()
  // A Handoff POS type with an offline token and no expanded location; per the provider tests this
  // gives Embedded(handoff, true, false), and bluetooth gives NotEmbedded.
  val embedded = EmbeddedConnectionConfiguration(PosConnectionType.Handoff, true, false)

  println("== Reader activation info")
  for (config in listOf(embedded, bluetooth)) {
    println("${config::class.simpleName}: ${AndroidSdkReaderActivationInfoProvider.getInfo(config)}")
  }

  println("== Simulated reader discovery (Shopify readers enabled)")
  // The lambda is the readers flag, read when the provider is built; true adds WISECUBE to
  // Bluetooth and USB discovery and CHIPPER_1X to Bluetooth.
  val simulator = AndroidSdkSimulatorMetadataProvider { true }
  // Per the tests, Bluetooth 30 gives Supported with 30.seconds and five types, USB 15 gives four
  // types, internet 10 gives three types with a non-recoverable timeout, and embedded gives
  // NotSupported.
  for (config in listOf(
    DiscoveryConfiguration.BluetoothDiscoveryConfiguration(timeout = 30),
    DiscoveryConfiguration.UsbDiscoveryConfiguration(timeout = 15),
    DiscoveryConfiguration.InternetDiscoveryConfiguration(timeout = 10),
    DiscoveryConfiguration.EmbeddedDiscoveryConfiguration,
  )) {
    println("${config::class.simpleName}: ${simulator.create(config)}")
  }

  println("== Connection configuration traits")
  // Per the tests, bluetooth prints true, true, BLUETOOTH, bluetooth; internet prints true, false,
  // INTERNET, ip; embedded prints false, false, EMBEDDED, null.
  for (config in listOf(bluetooth, internet, embedded)) {
    println(
      "${config::class.simpleName}: requiresActivation=${config.requiresActivation} " +
        "supportsAutoReconnect=${config.supportsAutoReconnect} " +
        "mode=${config.loggingConnectionMode} tag=${config.connectionTypeTagValue}"
    )
  }

  // This reader has a Bluetooth link, so the logger looks its name up in the device-name
  // repository and logs the mapped serial. s700 has no link and is logged under its own serial.
  val m2 = Reader(serialNumber = "STRIPE-M2-4711", connection = ReaderConnection.Bluetooth)
  val s700 = Reader(serialNumber = "S700-0001", connection = null)
  // Connecting maps to null and is never logged. The Disconnected event is logged as
  // HEARTBEAT_FAILURE because the internal reason takes precedence over UNKNOWN.
  val events = listOf(
    ReaderConnectivityEvent.Connecting(m2, bluetooth),
    ReaderConnectivityEvent.Connected(m2, bluetooth),
    ReaderConnectivityEvent.Disconnected(
      s700, internet, DisconnectReason.UNKNOWN, InternalDisconnectReason.GRPC_HEARTBEAT_FAILURE
    ),
  )

  println("== Connectivity event -> logging event")
  events.forEach { println("${it::class.simpleName}: ${it.toLoggingConnectivityEvent()}") }

  println("== Connectivity event logging")
  val terminalStatusManager = TerminalStatusManager()
  val logger = DefaultReaderConnectivityEventLogger(
    terminalStatusManager,
    BluetoothDeviceNameRepository(mapOf("STRIPE-M2-4711" to "STRM26138002474")),
    StructuredEventLogger(),
    this,
  )
  logger.start()
  yield() // lets the logger begin collecting
  events.forEach { terminalStatusManager.readerConnectivityEventFlow.emit(it) }
  logger.stop()
}
