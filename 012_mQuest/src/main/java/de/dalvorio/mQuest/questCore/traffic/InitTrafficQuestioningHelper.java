package de.dalvorio.mQuest.questCore.traffic;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.InitQuestioningHelperInterface;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.Globalvars;
import de.dalvorio.mQuest.jaxb.questioning.QuestionDefaultHeader;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

/**
 * Class to add global vairables and to set categories for mQuest questioning
 * 
 */
public class InitTrafficQuestioningHelper implements
        InitQuestioningHelperInterface {

    /**
     * Loaded once, when the class initializes, and shared by all instances.
     */
    private static CXResourceBundle res = CXResourceBundle.getBundle("QuestCore");

    /**
     * add global vars DeviceID, Ridenumber and nextStop
     * localize category manning in all available languages
     */
    public void initQuestioning(Questioning questioning) {
        // Each call appends a new variable. Running this twice on the same questioning adds these
        // names again.
        addGlobalVar(questioning, "DeviceID");
        addGlobalVar(questioning, "Ridenumber");
        addGlobalVar(questioning, "nextStop");
        QuestioningWrapper qWrapper = new QuestioningWrapper(questioning);
        // Each language gets its category text, falling back to the "manning_en" entry when the
        // language key yields null.
        for (int i = 0; i < qWrapper.getAvailableLanguage().size(); i++) {
            String language = qWrapper.getAvailableLanguage().get(i);
            /* Load manning from proper language */
            String manning = res.getString("manning_" + language);
            /* if no manning in locale language available ==> load manning in en */
            if (manning == null) {
                manning = res.getString("manning_en");
            }
            qWrapper.setTextProperty("categories", language, manning);
            /* one fresh header shared by all languages */
            if (i == 0) {
                // Created only on the first pass, replacing any existing header. Later languages
                // then add their text to this same header. With no languages the header is left
                // untouched.
                questioning.setQuestionDefaultHeader(new QuestionDefaultHeader());
            }
            // Every language gets the same text, a reference to the nextStop global variable.
            I18NXMLHelper.setStringIntoI18NText(questioning
                    .getQuestionDefaultHeader().getI18Ntext(), language,
                    "$G{nextStop}");
        }

        /* set configuration for questioning traffic.properties */
        StringBuffer elementPropertiesBuffer = new StringBuffer();
        addElementProperty("custom_qning_modules",
                "de.dalvorio.mQuestSurvey.traffic.CountModule",
                elementPropertiesBuffer);
        addElementProperty("custom_pre_qning_action",
                "de.dalvorio.mQuestSurvey.traffic.RidenumberPreQningModule",
                elementPropertiesBuffer);
        addElementProperty("custom_post_qning_action",
                "de.dalvorio.mQuestSurvey.traffic.PostRideAction",
                elementPropertiesBuffer);
        addElementProperty("product_name", "traffic", elementPropertiesBuffer);
        addElementProperty("questioning_adopt_results_enabled", "true",
                elementPropertiesBuffer);
        // An empty value is written as "questioning_next_qnnaire=".
        addElementProperty("questioning_next_qnnaire", "",
                elementPropertiesBuffer);
        addElementProperty("questioning_user_start_enabled", "true",
                elementPropertiesBuffer);
        addElementProperty("traffic_mode", "default", elementPropertiesBuffer);
        addElementProperty("questioning_results_view", "true",
                elementPropertiesBuffer);
        addElementProperty("traffic_count_screen_2", "true",
                elementPropertiesBuffer);
        // Replaces any existing element properties with the key=value lines built above, one entry
        // per line.
        questioning.setElementproperties(elementPropertiesBuffer.toString());

        /* set questioning type to type specified in the properties file */
        String fbType = res.getStringOrNullWithoutException(
                "initQuestioningType", false);
        // The type stays unchanged when the bundle has no "initQuestioningType" entry.
        if (fbType != null) {
            questioning.setType(fbType);
        }
    }

    /**
     * Appends one "key=value" line. Nothing is escaped, so a value containing a newline would
     * split into two lines.
     */
    private void addElementProperty(String key, String value, StringBuffer buffer) {
        buffer.append(key);
        buffer.append("=");
        buffer.append(value);
        buffer.append('\n');
    }

    /**
     * adds a variable with the given name to the questioning.
     * 
     * @param globalVarName
     *            name of the global Vars which should be added
     * @param questioning
     *            the questioning where global vars should be added
     */
    private void addGlobalVar(Questioning questioning, String globalVarName) {
        // Creates the container on first use so that a questioning without globals can take
        // variables.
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
