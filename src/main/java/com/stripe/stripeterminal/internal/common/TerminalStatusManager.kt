/*
 * Carries connectivity events to the loggers. The flow has no replay or buffer, so emit waits for
 * every current collector, and an event emitted with no collector is lost.
 */
package com.stripe.stripeterminal.internal.common

import com.stripe.stripeterminal.internal.common.connectivity.ReaderConnectivityEvent
import kotlinx.coroutines.flow.MutableSharedFlow

internal class TerminalStatusManager {
  /** The SDK emits each connectivity event here; an event reaches only the current collectors. */
  val readerConnectivityEventFlow = MutableSharedFlow<ReaderConnectivityEvent>()
}
