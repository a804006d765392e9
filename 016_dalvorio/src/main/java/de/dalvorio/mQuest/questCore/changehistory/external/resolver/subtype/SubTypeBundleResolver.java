package de.dalvorio.mQuest.questCore.changehistory.external.resolver.subtype;

import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementPathType;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

/**
 * A simple resolving mechanism that takes the subtype from a string array (path parameters) and replaces
 * this part with a text from the specified bundle.
 *
 */
public class SubTypeBundleResolver extends DefaultSubTypeResolver {

	private ICXResourceBundleEnum bundle;
	private int keyPosition;

	public SubTypeBundleResolver(ICXResourceBundleEnum bundle, int keyPosition) {
		// The constructor takes a one-based position and stores it zero-based, e.g. 2 addresses
		// pathParams[1].
		this.keyPosition = keyPosition - 1;
		this.bundle = bundle;
	}

	@Override
	public String getStringValue(Difference difference) {

		String[] pathParams = difference.getPathParameter();
		// A path too short for the key position is passed on unchanged rather than failing.
		if (keyPosition < pathParams.length) {
			String bundleKey = pathParams[keyPosition];
			pathParams[keyPosition] = bundle.getString(bundleKey);
		}

		ElementPathType constant = ElementPathType.getConstant(difference);
		return getElementSubType(constant, pathParams);
	}

}
