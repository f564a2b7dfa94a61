/*
 * When a reader is logged, its name is looked up as a serial only if it has this connection.
 */
package com.stripe.stripeterminal.external.models

/** How a reader is connected; a reader with no Bluetooth link has none of these. */
sealed class ReaderConnection {
  data object Bluetooth : ReaderConnection()
}
