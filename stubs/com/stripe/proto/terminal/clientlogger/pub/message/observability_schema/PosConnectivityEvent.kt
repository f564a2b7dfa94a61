// Stand-in for the generated client-logger proto message, which can't be had here: only the
// fields and enum values that the connectivity logging code names, with value equality.
package com.stripe.proto.terminal.clientlogger.pub.message.observability_schema

data class PosConnectivityEvent(
  val mode: ConnectionMode,
  val event_type: ConnectivityEventType,
) {
  enum class ConnectionMode { INTERNET, BLUETOOTH, USB, TAP_TO_PAY, HANDOFF, EMBEDDED }

  enum class DisconnectReason {
    UNKNOWN,
    DISCONNECT_REQUESTED,
    REBOOT_REQUESTED,
    SECURITY_REBOOT,
    CRITICALLY_LOW_BATTERY,
    POWERED_OFF,
    BLUETOOTH_DISABLED,
    USB_DISCONNECTED,
    IDLE_POWER_DOWN,
    HEARTBEAT_FAILURE,
    COMMAND_FAILURE,
    BLUETOOTH_SIGNAL_LOST,
    UPDATE_COMPLETE_REBOOT,
    POWER_DOWN_REQUESTED,
    RECOVERY_ATTEMPT,
    REBOOT_REQUESTED_FROM_FIRMWARE,
    WATCHDOG_TIMEOUT,
  }

  enum class InitialConnectionStage { INITIAL_CONNECTION, READER_ACTIVATION, MPOS_MANDATORY_UPDATE }

  /** One of the four is set. */
  data class ConnectivityEventType(
    val connect: Connect? = null,
    val disconnect: Disconnect? = null,
    val connect_failed: ConnectFailed? = null,
    val reconnect: Reconnect? = null,
  ) {
    class Connect {
      override fun equals(other: Any?) = other is Connect

      override fun hashCode() = 0

      override fun toString() = "Connect()"
    }

    data class Disconnect(val reason: DisconnectReason, val is_reconnect: Boolean)

    data class ConnectFailed(
      val reason: DisconnectReason,
      val connection_stage: InitialConnectionStage,
    )

    data class Reconnect(val reason: DisconnectReason)
  }
}
