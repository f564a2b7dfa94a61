/*
 * When logged, these are renamed by position to INITIAL_CONNECTION, READER_ACTIVATION and
 * MPOS_MANDATORY_UPDATE.
 */
package com.stripe.stripeterminal.internal.common.enum_

/** How far a connection attempt got. */
internal enum class ReaderConnectingStage {
  CONNECTING_TO_READER,
  ACTIVATING_READER,
  HANDLING_MANDATORY_UPDATES,
}
