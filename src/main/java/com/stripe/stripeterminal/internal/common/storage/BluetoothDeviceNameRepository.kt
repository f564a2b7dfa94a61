/*
 * Lookup is by exact name. An unknown name gives null, and the logger then logs the name itself.
 */
package com.stripe.stripeterminal.internal.common.storage

/** The serial numbers of known Bluetooth readers, by the device name each advertises. */
internal class BluetoothDeviceNameRepository(private val serialsByName: Map<String, String>) {
  fun getDeviceSerialFromName(name: String): String? = serialsByName[name]
}
