/*
 * Logged under the same name with any GRPC_ prefix removed, so GRPC_COMMAND_FAILURE becomes
 * COMMAND_FAILURE.
 */
package com.stripe.stripeterminal.internal.common.enum_

/** Finer disconnect reasons than the public DisconnectReason, for logging. */
internal enum class InternalDisconnectReason {
  GRPC_HEARTBEAT_FAILURE,
  GRPC_COMMAND_FAILURE,
  BLUETOOTH_SIGNAL_LOST,
  UPDATE_COMPLETE_REBOOT,
  POWER_DOWN_REQUESTED,
  IDLE_POWER_DOWN,
  RECOVERY_ATTEMPT,
  REBOOT_REQUESTED_FROM_FIRMWARE,
  WATCHDOG_TIMEOUT,
}
