package com.ixtato.player.data

/**
 * The local changes one app-state sync sends: viewer, document, progress and favourite records
 * (each a wire object), and the favourite order sent for each scoped key.
 */
internal class PushBatch {
    val viewers = ArrayList<Map<String, Any?>>()
    val docs = ArrayList<Map<String, Any?>>()
    val progress = ArrayList<Map<String, Any?>>()
    val favourites = ArrayList<Map<String, Any?>>()
    val favOrders = LinkedHashMap<String, List<String>>()

    fun isEmpty(): Boolean = viewers.isEmpty() && docs.isEmpty() && progress.isEmpty() && favourites.isEmpty()

    fun summary(): String =
        "viewers=${viewers.size} docs=${docs.size} progress=${progress.size} favourites=${favourites.size}"
}
