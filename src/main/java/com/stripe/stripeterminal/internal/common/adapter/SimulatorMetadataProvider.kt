/*
 * The tested implementation takes a readers flag when it is built and reads it only at that point.
 */
package com.stripe.stripeterminal.internal.common.adapter

import com.stripe.stripeterminal.external.models.DiscoveryConfiguration

/**
 * Tells how the simulator answers a discovery with the given configuration.
 */
internal interface SimulatorMetadataProvider {
    fun create(configuration: DiscoveryConfiguration): SimulatorMetadata
}
