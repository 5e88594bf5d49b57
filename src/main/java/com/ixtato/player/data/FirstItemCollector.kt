/*
 * Suspend function returning owner.buildHeroDetails(source, filter), or throwing
 * NoSuchElementException when that returns null.
 */
package com.ixtato.player.data

import java.util.NoSuchElementException

internal class FirstItemCollector(private val owner: HeroRepository, private val source: XtreamCatalogRepository, private val filter: HeroTitle) : suspend () -> HeroDetails {

	override suspend fun invoke(): HeroDetails {
		return (owner.buildHeroDetails(source, filter) ?: throw NoSuchElementException())
	}

}
