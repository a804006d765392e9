/*
 * Sets a value at a dot-separated path inside a JSON-like map and pushes the map. The arguments
 * come off the stack as value, path, then object. JsonUtils.processInput turns the object into a
 * map, and insert walks the path, creating missing intermediate maps.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

@SuppressWarnings("unchecked")
public class JsonAddFieldFunction extends PostfixMathCommand {
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(JsonAddFieldFunction.class);

	public int getNumberOfParameters() {
		return 3;
	}

	@Override
	public void run(Stack stack) {
		if (null == stack || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}

		Object value = stack.pop();
		Object path = stack.pop();
		Object object = stack.pop();
		
		Map<String, Object> jsonMap = JsonUtils.processInput(object);

		if (!(path instanceof String)) {
			log.info("Ignoring non-String input-type!");
			stack.push(jsonMap);
			return;
		}
		
		// An empty string would split into a single empty key, so it is rejected before insert.
		if(((String)path).isEmpty()) {
			log.info("Ignoring blank path");
			stack.push(jsonMap);
			return;
		}
		
		String[] parts = ((String) path).split("\\.");
		try {
			Map<String, Object> result = insert(jsonMap, parts, value);
			stack.push(result);
		} catch(IllegalArgumentException e) {
			// insert throws before writing anything. It only recurses into existing maps or new
			// empty ones, and its puts happen on the way back, so the map pushed here carries no
			// partial change.
			log.error(String.format("Invalid path %s for map", path));
			stack.push(jsonMap);
		}
	}
	
	/**
	 * Example: path ['a','b'] on {a:{c:1}} gives {a:{c:1,b:value}}; on {a:5} it throws because 'a'
	 * holds no map. A one-element path overwrites any existing value.
	 */
	private Map<String, Object> insert(Map<String, Object> map, String[] path, Object object) {
		if(path.length == 1) {
			map.put(path[0], object);
		} else {
			if(!map.containsKey(path[0])) {
				map.put(path[0], insert(new HashMap<String, Object>(), Arrays.copyOfRange(path, 1, path.length), object));
			} else {
				Object nextMap = map.get(path[0]);
				if(!(nextMap instanceof Map)) throw new IllegalArgumentException();
				map.put(path[0], insert((Map<String, Object>)nextMap, Arrays.copyOfRange(path, 1, path.length), object));
			}
		}
		return map;
	}
}
