package com.ixtato.player.data

/**
 * One home section: its key, pid, layout rows and items.
 */
class HomeSection(val key: String, val pid: String, val layout: List<HomeRow>,
                  val items: List<HomeRowData>)
