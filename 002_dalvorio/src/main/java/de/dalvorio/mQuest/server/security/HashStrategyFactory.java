package de.dalvorio.mQuest.server.security;

public class HashStrategyFactory {

	private static IHashStrategy hashStrategy = null;
	
	public static IHashStrategy getHashStrategy() {
		// Lazily creates one shared instance, which every later call returns.
		if (HashStrategyFactory.hashStrategy == null) {
			HashStrategyFactory.hashStrategy = new CXVernamHashStrategy();
		}
		return HashStrategyFactory.hashStrategy;
	}
	
}
