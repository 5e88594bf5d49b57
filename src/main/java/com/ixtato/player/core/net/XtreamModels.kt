/*
 * Series and VOD metadata both expose similar-title lists, parsed by the same SimilarTitle.parse
 * call.
 */
package com.ixtato.player.core.net

fun SeriesInfoMeta.similarTitles(): List<SimilarTitle> = SimilarTitle.parse(similar)

fun VodInfoMeta.similarTitles(): List<SimilarTitle> = SimilarTitle.parse(similar)
