// Stand-in for the SDK's structured event logging sink, which can't be had here: it writes each
// event it is given, with the reader's serial number, as one line.
package com.stripe.loggingmodels

import java.io.PrintStream

class StructuredEventLogger(private val out: PrintStream = System.out) {
  fun log(event: Any, readerSerialNumber: String?) {
    out.println("reader=$readerSerialNumber $event")
  }
}
