package de.dalvorio.mQuest.base.config;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;

/**
 * Adaptor Factory interface for the Logging Bridge.
 * 
 */
public abstract class AbstractLoggingAdaptorFactory {

    /**
     * Name of the event logger
     */
    private static final String SURVEY_EVENT_LOGGER = "MQuestEventLogger";

    /**
     * Statisches Factory Objekt für die LoggingAdaptor
     * 
     * @param clazz
     *            Klasse, deren Name als Loggername verwendet wird.
     * @return LoggingAdaptor
     */
    public static IMQuestLoggingAdaptor get(final Class clazz) {
        // The fully qualified class name becomes the logger name, so a null class throws
        // NullPointerException. Like the other helpers here, it throws IllegalStateException until
        // the base factory is set.
        return AbstractQuestioningBaseFactory.getInstance().getLoggingAdaptor(clazz.getName());
    }

    /**
     * Statisches Factory Objekt für die LoggingAdaptor
     * 
     * @param name
     *            Name des Loggers, der zurückgegeben wird.
     * @return LoggingAdaptor
     */
    public static IMQuestLoggingAdaptor getLoggingAdaptor(final String name) {
        return AbstractQuestioningBaseFactory.getInstance().getLoggingAdaptor(name);
    }


    /**
     * Statisches Factory Objekt für den LoggingAdaptor für Survey Events. Erzeugt
     * einen Logger mit dem Namen SURVEY_EVENT_LOGGER.
     * 
     * @return LoggingAdaptor
     */
    public static IMQuestLoggingAdaptor getSurveyEventLoggingAdapter() {
        // All survey event logging shares the single name "MQuestEventLogger".
        return AbstractQuestioningBaseFactory.getInstance().getLoggingAdaptor(SURVEY_EVENT_LOGGER);
    }



}
