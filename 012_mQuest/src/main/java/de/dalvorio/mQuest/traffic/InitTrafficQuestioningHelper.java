/*
 * Prepares a new questioning for traffic use by appending three global variables, setting
 * per-language category text and a default question header, and replacing its element properties
 * and, if configured, its type. Everything is written into the passed Questioning, through
 * QuestioningWrapper for text properties and I18NXMLHelper for header texts. The resource bundle
 * supplies the per-language texts and the optional type.
 */
package de.dalvorio.mQuest.traffic;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.InitQuestioningHelperInterface;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.Globalvars;
import de.dalvorio.mQuest.jaxb.questioning.QuestionDefaultHeader;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

public class InitTrafficQuestioningHelper implements InitQuestioningHelperInterface
{
	
	private static CXResourceBundle res = CXResourceBundle.getBundle("QuestCore");
	
	@Override
	public void initQuestioning(Questioning questioning)
	{
		// create global vars		
		addGlobalVar(questioning, "DeviceID");
		addGlobalVar(questioning, "Ridenumber");
		addGlobalVar(questioning, "nextStop");

		QuestioningWrapper qWrapper = new QuestioningWrapper(questioning);		
		// Each available language gets its own "manning_" text from the bundle; a language with no
		// entry falls back to the English one.
		for ( int i = 0; i < qWrapper.getAvailableLanguage().size(); i++ ) 
		{
			String language = qWrapper.getAvailableLanguage().get(i);
			String manning = res.getString("manning_" + language);
			if ( null == manning ) {
				manning = res.getString("manning_en");
			}
			qWrapper.setTextProperty("categories", language, manning);
			// The header is replaced only on the first pass, so every language writes its text
			// into that one header; with no languages the existing header stays untouched.
			if ( i == 0 ) {
				questioning.setQuestionDefaultHeader(new QuestionDefaultHeader());
			}
			I18NXMLHelper.setStringIntoI18NText(questioning.getQuestionDefaultHeader().getI18Ntext() , language, "$G{nextStop}");
		}
			
		// Configure ElementProperties
		StringBuffer elementPropertiesBuffer = new StringBuffer();
		addElementProperty("custom_qning_modules", "de.dalvorio.mQuestSurvey.traffic.CountModule", elementPropertiesBuffer);
		addElementProperty("custom_pre_qning_action", "de.dalvorio.mQuestSurvey.traffic.RidenumberPreQningModule", elementPropertiesBuffer);
		addElementProperty("custom_post_qning_action", "de.dalvorio.mQuestSurvey.traffic.PostRideAction", elementPropertiesBuffer);
		addElementProperty("product_name", "traffic", elementPropertiesBuffer);
		addElementProperty("questioning_adopt_results_enabled", "true", elementPropertiesBuffer);
		addElementProperty("questioning_next_qnnaire", "", elementPropertiesBuffer);
		addElementProperty("questioning_user_start_enabled", "true", elementPropertiesBuffer);
		addElementProperty("traffic_mode", "default", elementPropertiesBuffer);
		addElementProperty("questioning_results_view", "true", elementPropertiesBuffer);
		questioning.setElementproperties(elementPropertiesBuffer.toString());

		// The type is changed only when the bundle defines "initQuestioningType"; otherwise the
		// questioning keeps its current type.
		String fbType = res.getStringOrNullWithoutException("initQuestioningType", false);
		if (fbType != null) {
			questioning.setType(fbType);
		}
	}
	
	private void addElementProperty(String key, String value, StringBuffer buffer)
	{
		buffer.append(key);
		buffer.append("=");
		buffer.append(value);
		buffer.append('\n');
	}
	
	/**
	 * The container is created on first use; names are not checked, so adding an existing name
	 * again appends a duplicate entry.
	 */
	private void addGlobalVar(Questioning questioning, String globalVarName)
	{
		Globalvars globalvars = questioning.getGlobalvars();
		if (null == globalvars)
		{
			globalvars = new Globalvars();
			questioning.setGlobalvars(globalvars);
		}
		Globalvar gvar = new Globalvar();
		gvar.setVarname(globalVarName);
		globalvars.getGlobalvar().add(gvar);
	}
}
