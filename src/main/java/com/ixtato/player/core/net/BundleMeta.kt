/*
 * Holds bundle metadata decoded by kotlinx.serialization, mapping snake_case keys such as
 * catalog_version to camelCase properties, with each value read through a lenient serializer.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to false, zero or, for dl, null.
 */
@Serializable
data class BundleMeta(
    @Serializable(with = LenientBoolSerializer::class) val ok: Boolean = false,
    @SerialName("catalog_version") @Serializable(with = LenientLongSerializer::class) val catalogVersion: Long = 0,
    @SerialName("entitlement_version") @Serializable(with = LenientLongSerializer::class) val entitlementVersion: Long = 0,
    @SerialName("built_at") @Serializable(with = LenientLongSerializer::class) val builtAt: Long = 0,
    @Serializable(with = LenientBoolSerializer::class) val fresh: Boolean = false,
    @Serializable(with = LenientIntSerializer::class) val dl: Int? = null,
)
