package com.ixtato.player.data

/** The programme airing now and the one after it; either may be missing. */
data class NowNext(val now: Programme?, val next: Programme?)
