/*
 * Resolves any variable name to the device model from the shared questioning environment adaptor.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

public class DeviceResolver implements IVariableResolver {

	@Override
	public Object solveVar(String var) {
		return AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDeviceModel();
	}

}
