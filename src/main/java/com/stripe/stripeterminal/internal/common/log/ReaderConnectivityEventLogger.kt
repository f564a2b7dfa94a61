/*
 * Tests expect a repeated start() not to log events twice, and a restart after stop() to work.
 */
package com.stripe.stripeterminal.internal.common.log

/** Logs reader connectivity events between start() and stop(). */
internal interface ReaderConnectivityEventLogger {
  fun start()

  fun stop()
}
