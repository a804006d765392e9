package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Simple implementation of the {@link IValueResolver} interface to get a
 * string representation of an object by getting a text from an resource bundle.
 *
 */
class BundleValueResolver implements IValueResolver {

	private static final Logger LOGGER = Logger.getLogger(BundleValueResolver.class);

	private final ICXResourceBundleEnum bundle;

	/**
	 * Create a simple resolver to get a string for a given value
	 * through a resource bundle.
	 * @param bundle a resource bundle used for getting the text for the given value.
	 */
	public BundleValueResolver(ICXResourceBundleEnum bundle) {
		this.bundle = bundle;
	}
	
	/**
	 * Get a string value representation for the value using the resource bundle the resolver was initialized with.
	 * If the object is an instance of Enum, the bundle key is resolved by calling the method <code>value()</code>.
	 * This is the default way for enumeration types for getting the string value it represents.
	 */
	public String getStringValue(Object value) {
		// Non-enum values use toString() as the key, so a null value throws here.
		String bundleKey = value.toString();
		// if instanceof Enum
		if (value instanceof Enum) {
			final String bundleKeyMethodName = "value";
			Method method;
			try {
				// Enums are keyed by their value() result rather than by toString(). If the
				// reflective call fails for any reason, this is logged at debug level and the
				// toString() key is kept.
				method = value.getClass().getMethod(bundleKeyMethodName, (Class<?>[])null);
				bundleKey = (String) method.invoke(value, (Object[])null);
			} catch (Exception e) {
				LOGGER.debug("problem while invoking " + bundleKeyMethodName + "() method of enumeration type: " + value.getClass());
			}
		}
		return bundle.getString(bundleKey);
	}

}
