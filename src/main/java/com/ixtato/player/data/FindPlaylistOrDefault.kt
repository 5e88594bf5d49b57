package com.ixtato.player.data

/** The viewer to treat as active: the saved active one if it is in [playlists], else the default. */
internal suspend fun resolveViewer(playlists: List<Viewer>, activeId: String?): Viewer =
    playlists.find { it.id == activeId } ?: ViewerRepository.defaultViewer
