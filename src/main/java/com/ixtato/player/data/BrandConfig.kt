/*
 * Holds optional branding values; only appName is non-null and has a default.
 */
package com.ixtato.player.data

data class BrandConfig(
    /** 强调色 */
    val accentColor: String? = null,
    val appName: String = "M3UTool",
    /** 品牌 logo，可选 */
    val logoUrl: String? = null,
)
