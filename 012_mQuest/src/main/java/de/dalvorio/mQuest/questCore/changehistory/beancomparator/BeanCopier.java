package de.dalvorio.mQuest.questCore.changehistory.beancomparator;

import java.io.Serializable;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Makes deep copies of beans, so that a stored difference or path is not changed when the bean it
 * was taken from changes. The beans are serializable; the copy is made by serializing and reading
 * them back, so it shares no object with the original.
 */
public class BeanCopier {

	/**
	 * @param bean a serializable bean, or null
	 * @return a deep copy of the bean, or null for null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copy(final T bean) {
		if (bean == null) {
			return null;
		}
		return (T) SerializationUtils.clone((Serializable) bean);
	}
}
