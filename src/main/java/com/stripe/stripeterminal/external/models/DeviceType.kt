/*
 * Reader models the simulator can report as discoverable for a discovery kind.
 */
package com.stripe.stripeterminal.external.models

enum class DeviceType {
    CHIPPER_2X,
    STRIPE_M2,
    WISEPAD_3,
    WISECUBE,
    CHIPPER_1X,
    STRIPE_S700,
    WISEPOS_E,
    VERIFONE_P400,
}
