/*
 * Codes that end a timed-out simulated discovery; internet discovery uses REQUEST_TIMED_OUT.
 */
package com.stripe.stripeterminal.external.models

enum class TerminalErrorCode {
    BLUETOOTH_SCAN_TIMED_OUT,
    REQUEST_TIMED_OUT,
    USB_DISCOVERY_TIMED_OUT,
}
