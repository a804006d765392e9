/*
 * Follows an ElementPath of the kind BeanComparator builds back into a bean graph and returns the
 * object it points to, if it has the requested type. getValue strips the root and final entries,
 * then getInternalValue consumes the remaining entries one by one, reading each property through
 * BeanMap and, for keyed entries, picking a list element by index or by key property. A step that
 * cannot be followed yields null.
 */
package de.dalvorio.mQuest.questCore.changehistory.beancomparator;

import de.dalvorio.mQuest.questCore.changehistory.model.ElementPath;
import de.dalvorio.mQuest.questCore.reflection.BeanMap;

import java.util.List;

import org.apache.log4j.Logger;

public class BeanValueResolver {

	private static final Logger LOGGER = Logger.getLogger(BeanValueResolver.class);

	public <T> T getValue(final Class<T> targetclz, final Object bean, final ElementPath valuePath) {
		// The walk removes entries from the path it gets, so it runs on the result of
		// BeanCopier.copy instead of valuePath. Dropping the last entry makes the result the
		// object holding the final entry, not that entry's value.
		final ElementPath elementPath = BeanCopier.copy(valuePath);
		// cut off first and last entry
		elementPath.getAndRemoveFirstElementPathEntry();
		elementPath.getAndRemoveLastElementPathEntry();
		final Object result = getInternalValue(bean, elementPath);
		// A null or wrongly typed result gives null.
		if (targetclz.isInstance(result)) {
			return (T) result;
		}
		else {
			LOGGER.trace("result object is no instance of target class " + targetclz.getName() + ". Result was: " + result);
		}
		return null;
	}

	private Object getInternalValue(final Object bean, final ElementPath elementPath) {
		if (bean == null) {
			return null;
		}

		Object resultObject = null;

		final ElementPath.ElementPathEntry elementPathEntry = elementPath.getAndRemoveFirstElementPathEntry();

		// An exhausted path means the current bean is the target.
		if (elementPathEntry == null) {
			return bean;
		}

		resultObject = getValue(bean, elementPathEntry.toStringWithOutParams());

		if (elementPathEntry.hasKey() && isListObject(resultObject)) {
			final List<?> list = (List<?>) resultObject;
			resultObject = null;

			// Keyed lookup compares String.valueOf of each element's key property with the key
			// text, matching how BeanComparator built the keys; the first match wins.
			if (!elementPathEntry.getKeyName().equals(BeanComparator.IKeyForListType.POSITION_KEY)) {
				for (final Object listObj : list) {
					final Object value = getValue(listObj, elementPathEntry.getKeyName());
					final String stringValue = String.valueOf(value);
					final String keyValue = elementPathEntry.getKeyValue();
					if (keyValue.equals(stringValue)) {
						// found matching object
						resultObject = listObj;
						break;
					}
				}

			}
			else {
				// The key text is an index here; parseInt throws on non-numeric text, and an index
				// past the end leaves the result null.
				final int position = Integer.parseInt(elementPathEntry.getKeyValue());
				if (list.size() > position) {
					resultObject = list.get(position);
				}

			}
		}
		else if (elementPathEntry.hasKey() || isListObject(resultObject)) {
			return null;
		}
		// A null resultObject ends the recursion with null.
		return getInternalValue(resultObject, elementPath);
	}

	/**
	 * Returns null when the property is absent or its value is null.
	 */
	private Object getValue(final Object bean, final String property) {
		Object resultObject = null;
		final BeanMap map = new BeanMap(bean);

		if (map.containsKey(property)) {
			resultObject = map.get(property);
		}
		else {
			// property not present in bean
			System.out.println("test");
		}

		return resultObject;
	}

	private boolean isListObject(final Object object) {
		return object instanceof List;
	}
}
