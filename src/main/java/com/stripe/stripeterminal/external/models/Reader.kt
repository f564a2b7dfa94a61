package com.stripe.stripeterminal.external.models

/** For a Bluetooth reader, serialNumber may hold the device name that it advertises. */
class Reader(val serialNumber: String?, val connection: ReaderConnection?)
