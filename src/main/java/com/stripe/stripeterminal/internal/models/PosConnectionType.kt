/*
 * For activation, Default maps to no proto type, while Handoff and Countertop map to their
 * namesakes.
 */
package com.stripe.stripeterminal.internal.models

enum class PosConnectionType {
    Default,
    Handoff,
    Countertop,
}
