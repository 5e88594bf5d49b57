package app.home

/** Moves the home hero on to the next title every 10 s while it is attached and shows at least two. */
class HeroRotateTask(val hero: HomeHeroView) : Runnable {
    override fun run() {
        // Dropping any queued copy first keeps at most one pending rotation when run is
        // posted more than once.
        hero.removeCallbacks(this)
        if (hero.isAttachedToWindow && hero.heroItems.size >= 2) {
            val holder = hero.findHeroHolder()
            val container = holder?.container
            // The hero only advances while its container lacks focus, but it re-posts
            // every 10 s as long as it is attached and has at least two items.
            if (holder == null || container == null || !container.hasFocus()) {
                hero.selectHero(hero.nextHeroIndex(hero.heroIndex))
            }
            hero.postDelayed(this, 10_000L)
        }
    }
}
