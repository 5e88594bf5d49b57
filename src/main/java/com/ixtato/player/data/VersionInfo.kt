package com.ixtato.player.data

data class VersionInfo(
    val id: Long,
    val name: String,
    val icon: String?,
    val ext: String,
    val lgRelease: String,
    val videoQuality: String,
    val videoProfile: String,
    val videoRevision: Int,
) {
    /**
     * Uses short labels lg, vq, vp and vr instead of the generated field names.
     */
    override fun toString(): String =
        "Version(id=$id, name=$name, icon=$icon, ext=$ext, lg=$lgRelease, vq=$videoQuality, vp=$videoProfile, vr=$videoRevision)"

    /** The video quality as a label shows it, e.g. "fhd" gives "FHD"; blank when unknown. */
    fun qualityLabel(): String = videoQuality.trim().uppercase(java.util.Locale.ROOT)
}
