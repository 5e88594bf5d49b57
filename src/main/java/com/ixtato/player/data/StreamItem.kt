package com.ixtato.player.data

/** A playable item of a user list (favourites, recents, search hits); other versions called [MediaRef] so. */
typealias StreamItem = MediaRef
