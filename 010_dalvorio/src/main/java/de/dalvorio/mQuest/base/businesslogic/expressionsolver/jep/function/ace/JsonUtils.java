/*
 * Static helpers shared by the JSON expression functions. They turn a Jep argument into a map or
 * list, walk nested maps along a key path, and build the parameter maps that expressions are
 * evaluated against. The private constructor prevents instantiation.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {

	private JsonUtils() {
	}

	@SuppressWarnings({"unchecked", "rawtypes" })
	public static Map<String, Object> processInput(Object object) {

		Map<String, Object> ret = null;
		if (object instanceof String) {
			final String jsonString = (String) object;
			final IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
			ret = env.fromJson(jsonString, Map.class);

		} else if (object instanceof Map) {
			ret = (Map) object;
		} else {
			ret = new HashMap<>();
		}

		return ret;
	}

	@SuppressWarnings({"unchecked", "rawtypes" })
	public static List<Object> processInputAsList(Object object) {

		List<Object> ret = null;
		if (object instanceof String) {
			final String jsonString = (String) object;
			final IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
			ret = env.fromJson(jsonString, List.class);

		} else if (object instanceof List) {
			ret = (List) object;
		} else if (object instanceof Object[]) {
			final Object[] arr = (Object[]) object;
			ret = Arrays.asList(arr);
		}

		return ret;
	}

	@SuppressWarnings("unchecked")
	public static Object traverse(Map<String, Object> jsonMap, String... keys) {

		Object result = jsonMap;

		for (final String key : keys) {
			if (!(result instanceof Map)) {
				return null;
			}
			result = ((Map<String, Object>) result).get(key);
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> buildParameters(Object element) {

		final Map<String, Object> parameters = new HashMap<>();

		if (element instanceof Map) {

			final Map<String, Object> map = (Map<String, Object>) element;

			for (final Map.Entry<String, Object> entry : map.entrySet()) {
				parameters.put("it." + entry.getKey(), entry.getValue());
			}
		} else {
			parameters.put("it", element);
		}

		return parameters;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> buildParametersRecursive(Map<String, Object> parameters, String key, Object element) {

		parameters.put(key, element);

		if (element instanceof Map) {

			final Map<String, Object> map = (Map<String, Object>) element;

			for (final Map.Entry<String, Object> entry : map.entrySet()) {
				final String newKey = key + "." + entry.getKey();
				buildParametersRecursive(parameters, newKey, entry.getValue());
			}
		}

		return parameters;
	}
}
