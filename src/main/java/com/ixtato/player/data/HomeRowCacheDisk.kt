package com.ixtato.player.data

// Left out of the build (build/excluded-sources.txt): the disk snapshot of the home rows of another
// version of HomeRowCache, which wrote each stored section to AppSettings2.homeCacheStore() and
// restored it once per process, checked against AppSettings2.signatureFor, accountRepo() and
// contentPolicy(), with the hero rows of HeroRows. HomeSnapshot's store, HeroRows and those
// locator members exist nowhere; the built HomeRowCache keeps its rows in memory only.
// These members of that HomeRowCache stand here as they were.

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object HomeRowCacheDisk {
  fun store(stored: HomeSection) {
      // Only the latest snapshot should reach disk, so an earlier pending write is cancelled.
      refreshJob?.cancel()
      refreshJob = AppSettings2.appScope().launch { AppSettings2.homeCacheStore().write(stored) }
  }

  // Restores the persisted rows once per process, provided the snapshot is younger than a day
  // and still matches the current profile signature.
  suspend fun restoreFromDisk() {
    if (refreshStarted) return
    globalLock.withLock {
      // Checked again under the lock. The flag is set before reading, so a missing or rejected
      // snapshot is not retried in this process.
      if (refreshStarted) return
      refreshStarted = true
      val snapshot = withContext(Dispatchers.IO) { AppSettings2.homeCacheStore().read() } ?: return
      val age = System.currentTimeMillis() - snapshot.savedAt
      // A negative age, for example after the clock moves back, is rejected like one of a day or
      // more.
      if (age !in 0L until DAY_MS) return
      // If the account cannot be loaded, the signature is computed with an empty account key.
      val account = runCatching { AppSettings2.accountRepo().current() }.getOrNull()
      val policyRestricted = runCatching { AppSettings2.contentPolicy().load().restricted }.getOrDefault(false)
      val restricted = policyRestricted || account?.restricted == true
      if (snapshot.signature != AppSettings2.signatureFor(snapshot.pid, account?.accountKey ?: "") ||
        restricted && !snapshot.allowsRestricted) return
      // putIfAbsent keeps any section loaded before the restore finished.
      rowCache.putIfAbsent(snapshot.key, HomeSection(snapshot.key, snapshot.pid, snapshot.layout,
        snapshot.rows.map { it.copy(progressMin = 0) }))
      HeroRows.restore(snapshot.pid, snapshot.heroes)
      // Seeding happens only when the restore yields no hero rows for the profile.
      if (HeroRows.countFor(snapshot.pid, snapshot.heroes) == 0) {
        HeroRows.seed(snapshot.heroSeed, snapshot.pid, snapshot.heroes)
      }
    }
  }
}
