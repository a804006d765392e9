/*
 * Computes a DiffModel between two object graphs, typically an old and a new version of the same
 * bean. Each bean is wrapped in a BeanMap, the union of their property names is walked, and each
 * property is either recursed into, compared element by element as a list, or recorded as a
 * changed, added or removed difference at an ElementPath. ICompareChildsIndicator decides, per
 * class and path, whether to record a change, recurse, or both. IKeyForListType decides how list
 * elements are matched between the two sides. All differences go into the diffModel field, which
 * each public entry point replaces before it starts.
 */
package de.dalvorio.mQuest.questCore.changehistory.beancomparator;

import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.changehistory.model.ElementPath;
import de.dalvorio.mQuest.questCore.reflection.BeanMap;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeanComparator {

	/**
	 * Collects the differences of one comparison and is replaced at the start of compare and
	 * compareMemberOfBean, so a returned model holds only the results of the call that returned
	 * it.
	 */
	private DiffModel diffModel = new DiffModel();

	private final ICompareChildsIndicator compareChildsIndicator;

	private final IKeyForListType keyForListType;

	/**
	 * When true, an object present on only one side is also walked through checkChilds, in
	 * addition to the added or removed difference recorded for it.
	 */
	private boolean doDeepCheckIfOneElementIsNull = false;

	public BeanComparator(final ICompareChildsIndicator compareChildsIndicator, final IKeyForListType keyForListType,
			final boolean doDeepCheckIfOneElementIsNull) {
		this.compareChildsIndicator = compareChildsIndicator;
		this.keyForListType = keyForListType;
		this.doDeepCheckIfOneElementIsNull = doDeepCheckIfOneElementIsNull;
	}

	/**
	 * Returns an empty model when either bean is null. The root path entry is the lowercased
	 * simple class name of bean1, e.g. "questioning" for a Questioning bean; BeanValueResolver
	 * drops this first entry when it walks a path back into a bean.
	 */
	public DiffModel compare(final Object bean1, final Object bean2) {
		diffModel = new DiffModel();
		if (bean1 != null && bean2 != null) {
			compare(new ElementPath().createChildNode(bean1.getClass().getSimpleName().toLowerCase()), bean1, bean2);
		}
		return diffModel;
	}

	/**
	 * Compares two values directly under the given path without adding a node name; either value
	 * may be null.
	 */
	public DiffModel compareMemberOfBean(final ElementPath elementPath, final Object bean1, final Object bean2) {
		diffModel = new DiffModel();
		compareMemberOfBean(elementPath, null, bean1, bean2);
		return diffModel;
	}

	private void compare(final ElementPath actElementPath, final Object bean1, final Object bean2) {
		final BeanMap beanMap1 = new BeanMap(bean1);
		final BeanMap beanMap2 = new BeanMap(bean2);
		compareBeanMaps(actElementPath, beanMap1, beanMap2);
	}

	private void compareBeanMaps(final ElementPath actElementPath, final BeanMap beanMap1, final BeanMap beanMap2) {
		// Taking keys from both maps lets a property known to only one side still yield an added
		// or removed difference; the visiting order follows HashSet iteration.
		final Set<String> allKeys = getAllKeysOfBothMaps(beanMap1, beanMap2);
		for (final String key : allKeys) {
			final Object actMemberOfBean1 = beanMap1.get(key);
			final Object actMemberOfBean2 = beanMap2.get(key);
			compareMemberOfBean(actElementPath, key, actMemberOfBean1, actMemberOfBean2);
		}
	}

	private Set<String> getAllKeysOfBothMaps(final AbstractMap<String, ?> beanMap1, final AbstractMap<String, ?> beanMap2) {
		final Set<String> allKeys = new HashSet<String>();
		allKeys.addAll(beanMap1.keySet());
		allKeys.addAll(beanMap2.keySet());
		return allKeys;
	}

	/**
	 * Exactly one handler acts: the first needs both values non-null, the second needs at least
	 * one null; when both are null nothing is recorded.
	 */
	private void compareMemberOfBean(final ElementPath path, final String nodeName, final Object memberOfBean1, final Object memberOfBean2) {
		handleBothElementsArePresent(path, nodeName, memberOfBean1, memberOfBean2);
		handleOneElementIsMissing(path, nodeName, memberOfBean1, memberOfBean2);
	}

	private void handleBothElementsArePresent(final ElementPath actElement, final String actNodeName, final Object memberOfBean1, final Object memberOfBean2) {
		if (bothObjectsArePresent(memberOfBean1, memberOfBean2)) {
			final ElementPath newPathElement = actElement.createChildNode(actNodeName);

			// Only the first value is tested for being a list. Lists get keyed paths built by
			// compareListObjects from the parent path, not newPathElement.
			if (isListObject(memberOfBean1)) {
				compareListObjects(actElement, actNodeName, (List<Object>) memberOfBean1, (List<Object>) memberOfBean2);
			}
			else {
				checkChilds(memberOfBean1, memberOfBean2, newPathElement);
			}
		}
	}

	private void checkChilds(final Object memberOfBean1, final Object memberOfBean2, final ElementPath newPathElement) {
		Class<?> classOfBean = null;
		if (memberOfBean1 != null) {
			classOfBean = memberOfBean1.getClass();
		}
		else if (memberOfBean2 != null) {
			classOfBean = memberOfBean2.getClass();
		}
		final ICompareChildsIndicator.CheckChildsResult childsHaveToBeChecked = compareChildsIndicator.compareChilds(classOfBean, newPathElement);

		/* Add difference between elements */
		switch (childsHaveToBeChecked) {
		case checkChildsAndAddElementDifference:
		case onlyAddElementDifference:
			if (isObjectChanged(memberOfBean1, memberOfBean2)) {
				diffModel.newChangedDifference(newPathElement, memberOfBean1, memberOfBean2);
			}
			break;
		}

		/* Check childs */
		switch (childsHaveToBeChecked) {
		case checkChildsAndAddElementDifference:
		case checkChilds:
			compare(newPathElement, memberOfBean1, memberOfBean2);
			break;
		}
	}

	private void handleOneElementIsMissing(final ElementPath parentPath, final String nodeName, final Object memberOfBean1, final Object memberOfBean2) {
		if (oneObjectIsMissing(memberOfBean1, memberOfBean2)) {
			// Old side null means added, new side null means removed. Lists are not recorded as a
			// whole: compareListObjects treats the null list as empty, so each element of the
			// present list becomes its own difference. Example: old null, new [a, b] keyed by
			// position gives added differences under keys "0" and "1".
			final boolean firstElementIsMissing = (memberOfBean1 == null);
			final boolean secondElementIsMissing = (memberOfBean2 == null);
			final ElementPath newPath = parentPath.createChildNode(nodeName);
			Object objectThatIsNotNull = null;
			if (firstElementIsMissing && !secondElementIsMissing) {
				objectThatIsNotNull = memberOfBean2;
				if (!isListObject(objectThatIsNotNull)) {
					diffModel.newAddedDifference(newPath, memberOfBean2);
				}
			}
			if (!firstElementIsMissing && secondElementIsMissing) {
				objectThatIsNotNull = memberOfBean1;
				if (!isListObject(objectThatIsNotNull)) {
					diffModel.newRemovedDifference(newPath, memberOfBean1);
				}
			}

			if (isListObject(objectThatIsNotNull)) {
				compareListObjects(parentPath, nodeName, (List<Object>) memberOfBean1, (List<Object>) memberOfBean2);
			}
			else if (objectThatIsNotNull != null && doDeepCheckIfOneElementIsNull) {
				checkChilds(memberOfBean1, memberOfBean2, parentPath.createChildNode(nodeName));
			}

		}
	}

	private boolean oneObjectIsMissing(final Object object1, final Object object2) {
		return !bothObjectsArePresent(object1, object2);
	}

	private boolean bothObjectsArePresent(final Object object1, final Object object2) {
		return object1 != null && object2 != null;
	}

	private boolean isListObject(final Object object) {
		return object instanceof List;
	}

	private boolean isObjectChanged(final Object object1, final Object object2) {
		return bothObjectsArePresent(object1, object2) && !object1.equals(object2);
	}

	/**
	 * Both lists become maps keyed by the configured key and are matched key by key, so reordering
	 * keyed elements yields no difference, while position keys compare index by index.
	 */
	private void compareListObjects(final ElementPath actElementPath, final String nodeName, final List<Object> list1, final List<Object> list2) {
		// The element type, and so the key name, comes from the first element of the first
		// non-empty list; Object.class when both are empty or null.
		final Class<?> listType = getListType(list1, list2);
		final String keyName = keyForListType.getKeyForListOutOfObjectType(listType);
		final HashMap<String, Object> map1 = getHashMapForListWithKey(list1, keyName);
		final HashMap<String, Object> map2 = getHashMapForListWithKey(list2, keyName);

		final Set<String> allKeys = getAllKeysOfBothMaps(map1, map2);
		for (final String key : allKeys) {
			final Object actListElement1 = map1.get(key);
			final Object actListElement2 = map2.get(key);
			final ElementPath newElementPath = actElementPath.createChildNodeWithKey(nodeName, keyName, key);
			compareMemberOfBean(newElementPath, null, actListElement1, actListElement2);
		}
	}

	private Class<?> getListType(final List<Object> list1, final List<Object> list2) {
		if (list1 != null && list1.size() > 0) {
			return list1.get(0).getClass();
		}
		else if (list2 != null && list2.size() > 0) {
			return list2.get(0).getClass();
		}

		return Object.class;
	}

	/**
	 * Keys are the list index as a string, the element's own toString, or the named property read
	 * through BeanMap, where String.valueOf turns a null value into "null". Elements sharing a key
	 * overwrite each other, so only the last is compared; a null list gives an empty map.
	 */
	private HashMap<String, Object> getHashMapForListWithKey(final List<Object> list, final String keyName) {
		final HashMap<String, Object> hashMap = new HashMap<String, Object>();
		if (list != null) {
			if (positionIsKeyOfMap(keyName)) {
				for (int i = 0; i < list.size(); i++) {
					hashMap.put(Integer.toString(i), list.get(i));
				}
			}
			else if (valueIsKeyOfMap(keyName)) {
				for (int i = 0; i < list.size(); i++) {
					hashMap.put(list.get(i).toString(), list.get(i));
				}
			}
			else {
				for (final Object object : list) {
					final BeanMap map = new BeanMap(object);
					final String keyValue = String.valueOf(map.get(keyName));
					hashMap.put(keyValue, object);
				}
			}
		}
		return hashMap;
	}

	private boolean positionIsKeyOfMap(final String keyName) {
		return keyName.equals(keyForListType.getKeyForListPosition());
	}

	private boolean valueIsKeyOfMap(final String keyName) {
		return keyName.equals(keyForListType.getValueKey());
	}

	public interface ICompareChildsIndicator {
		public enum CheckChildsResult {
			/** check childs only, without a difference for the actual object */
			checkChilds,
			/** create difference for actual object and check childs */
			checkChildsAndAddElementDifference,
			/** create difference for actual object but don't check childs */
			onlyAddElementDifference
		}

		/**
		 * Receives the class of the non-null value (the first value's when both are present) and
		 * the path where its difference would be recorded.
		 */
		public CheckChildsResult compareChilds(Class<?> clazzOfObject, final ElementPath elementPath);
	}

	public interface IKeyForListType {
		/**
		 * BeanValueResolver resolves a keyed entry by index only when its key name equals this
		 * constant, so position paths resolve only if getKeyForListPosition returns it.
		 */
		public final static String POSITION_KEY = "position()";

		public String getKeyForListOutOfObjectType(Class<?> objectType);

		public String getKeyForListPosition();

		public String getValueKey();
	}
}
