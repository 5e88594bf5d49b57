package com.ixtato.player.data

/** 同步器对外暴露的状态(供 UI 观察：进度/结束/失败)。 */
data class SyncStatus(
    val running: Boolean = false,
    val phase: PrewarmStage = PrewarmStage.Idle,
    val label: String = "",
    val failed: Boolean = false,
)
