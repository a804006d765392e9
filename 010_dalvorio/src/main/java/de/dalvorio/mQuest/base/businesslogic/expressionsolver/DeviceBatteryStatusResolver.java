/*
 * Resolves any variable to the device battery status from the shared environment adaptor, boxed as
 * a Double so formulas receive a number.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

public class DeviceBatteryStatusResolver implements IVariableResolver {

	@Override
	public Object solveVar(String var) {
		IQuestioningEnvAdaptor instance = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
		return new Double(instance.getDeviceBatteryStatus());
	}

}
