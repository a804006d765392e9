/*
 * Lazily caches values under two keys in a two-level map. getCacheEntry checks containsKeys, and
 * on a miss loadCacheEntry asks the supplied task for the value and stores it, so a key pair is
 * loaded once and then served from the map.
 */
package de.dalvorio.mQuest.base.cache;

import java.util.HashMap;
import java.util.Map;

public class DoubleKeyValueCache<F, S, R> {

	private LoadDoubleKeyCacheEntryTask<F, S, R> loadCacheEntryTask;

	private Map<F, Map<S, R>> cache;

	public DoubleKeyValueCache(LoadDoubleKeyCacheEntryTask<F, S, R> loadCacheEntryTask) {
		if (loadCacheEntryTask == null) {
			throw new IllegalArgumentException("loadCacheEntryTask must not be null");
		}
		this.loadCacheEntryTask = loadCacheEntryTask;
		cache = new HashMap<F, Map<S, R>>();
	}

	public boolean containsKeys(F firstKey, S secondKey) {
		if (firstKey == null || secondKey == null) {
			throw new IllegalArgumentException("firstKey and secondKey must not be null");
		}
		return cache.containsKey(firstKey) && cache.get(firstKey) != null && cache.get(firstKey).containsKey(secondKey);
	}

	public R getCacheEntry(F firstKey, S secondKey) {
		if (firstKey == null || secondKey == null) {
			throw new IllegalArgumentException("firstKey and secondKey must not be null");
		}
		if (!containsKeys(firstKey, secondKey)) {
			loadCacheEntry(firstKey, secondKey);
		}
		return cache.get(firstKey).get(secondKey);
	}

	private void loadCacheEntry(F firstKey, S secondKey) {
		// The inner map is created on the first miss for a given firstKey, and later second keys
		// under it share that map.
		Map<S, R> secondLevel = cache.get(firstKey);
		if (secondLevel == null) {
			secondLevel = new HashMap<S, R>();
			cache.put(firstKey, secondLevel);
		}
		// A null result from the task is stored too, so containsKeys then reports the pair as
		// present and it is not loaded again.
		secondLevel.put(secondKey, loadCacheEntryTask.loadCacheEntry(firstKey, secondKey));
	}
}
