package com.ixtato.player.data

/** EPG titles by id and the time they last until. */
data class EpgNow(val titles: Map<Long, String>, val until: Long)
