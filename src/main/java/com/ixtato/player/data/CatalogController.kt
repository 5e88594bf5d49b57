package com.ixtato.player.data

/** The catalogue of one playlist as a screen holds it (`ActionRunner` label 11 makes one per repository). */
class CatalogController(val repository: XtreamCatalogRepository)
