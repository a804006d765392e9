/*
 * Groups hint and help variants in string-keyed maps; each variant carries a text map, photos and
 * a condition.
 */
package de.dalvorio.mQuest.base.businesslogic.model.audit;

import java.util.Map;

public class AdaptionsContainer {
	public static class Adaption {
		public Map<String, String> text;
		public String[] photos;
		
		public String condition;

	}
	
	public Map<String, Adaption[]> hint;
	public Map<String, Adaption[]> help;
}
