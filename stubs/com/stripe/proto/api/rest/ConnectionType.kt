// Stand-in for the generated proto enum of the SDK's REST API, which can't be had here: only the
// values that activation maps to.
package com.stripe.proto.api.rest

enum class ConnectionType {
    handoff,
    countertop,
}
