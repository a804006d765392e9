/*
 * Adds four named global variables to a questioning when it is initialized, in the order Rotation,
 * Split, Proband, ProbandNr, and creates the global variable container first if the questioning
 * has none.
 */
package de.dalvorio.mQuest.custom.p040001;

import de.dalvorio.mQuest.j2se.questioninghelper.InitQuestioningHelperInterface;
import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.Globalvars;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

public class TNSCarClinicInitQningModule implements
		InitQuestioningHelperInterface {

	public void initQuestioning(Questioning questioning) {
		addGlobalVar(questioning, TNSCarClinicConstants.ROTATION_GLOBAL_VAR);
		addGlobalVar(questioning, TNSCarClinicConstants.SPLIT_GLOBAL_VAR);
		addGlobalVar(questioning, TNSCarClinicConstants.PROBAND_GLOBAL_VAR);
		addGlobalVar(questioning, TNSCarClinicConstants.PROBAND_NUMBER_GLOBAL_VAR);
	}

	/**
	 * Appends a new Globalvar that carries only the name; existing entries are not checked, so
	 * running initQuestioning twice on one questioning lists each name twice.
	 */
	private void addGlobalVar(Questioning questioning, String globalVarName) {
		Globalvars globalvars = questioning.getGlobalvars();
		if (null == globalvars) {
			globalvars = new Globalvars();
			questioning.setGlobalvars(globalvars);
		}
		Globalvar gvar = new Globalvar();
		gvar.setVarname(globalVarName);
		globalvars.getGlobalvar().add(gvar);
	}

}
