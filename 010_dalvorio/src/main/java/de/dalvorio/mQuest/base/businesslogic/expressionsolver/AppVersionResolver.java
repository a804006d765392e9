/*
 * Resolves any variable to the app version code from the shared questioning environment adaptor.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

public class AppVersionResolver implements IVariableResolver {

	@Override
	public Object solveVar(String var) {
		return AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getAppVersionCode();
	}
}
