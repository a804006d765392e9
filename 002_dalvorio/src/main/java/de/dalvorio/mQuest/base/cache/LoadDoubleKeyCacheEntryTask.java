/*
 * Callback that produces the value for a key pair on a cache miss.
 */
package de.dalvorio.mQuest.base.cache;

public interface LoadDoubleKeyCacheEntryTask<F, S, R> {
	R loadCacheEntry(F firstKey, S secondKey);
}
