/*
 * Holds one popular title: numeric id, name, optional icon and ext string.
 */
package com.ixtato.player.data

data class PopularTitle(val id: Long, val name: String, val icon: String?, val ext: String)
