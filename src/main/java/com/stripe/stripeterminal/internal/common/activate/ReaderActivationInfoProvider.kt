/*
 * Every configuration gets a result, never null: either Embedded or NotEmbedded.
 */
package com.stripe.stripeterminal.internal.common.activate

import com.stripe.stripeterminal.external.models.ConnectionConfiguration

internal interface ReaderActivationInfoProvider {
    fun getInfo(connectionConfiguration: ConnectionConfiguration): ReaderActivationInfo
}
