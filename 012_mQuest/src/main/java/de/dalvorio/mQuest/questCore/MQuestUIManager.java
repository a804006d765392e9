package de.dalvorio.mQuest.questCore;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Look and feel and locale of the desktop programs. The locale of the machine is kept as it was
 * when the program started; the application locale is the language chosen in the language
 * settings (preference "applicationLanguage"), which takes effect at the next start, when the
 * program's main method calls {@link #setUIDefaults()}.
 */
public class MQuestUIManager {

	private static final Locale SYSTEM_LOCALE = Locale.getDefault();

	/**
	 * @return the locale of the machine, as it was before the program set its own
	 */
	public static Locale getSystemLocate() {
		return SYSTEM_LOCALE;
	}

	/**
	 * @return the locale of the application language, or the machine's if none is chosen yet
	 */
	public static Locale getApplicationLocate() {
		String appLanguage = QuestAppRepository.getApplicationLanguage();
		if (appLanguage == null || appLanguage.trim().length() == 0) {
			return SYSTEM_LOCALE;
		}
		return new Locale(appLanguage);
	}

	/**
	 * Sets the application locale as the default locale, so that the bundles and Swing's own
	 * texts are loaded in the application language, and the look and feel of the system.
	 */
	public static void setUIDefaults() throws Exception {
		Locale appLocale = getApplicationLocate();
		Locale.setDefault(appLocale);
		JComponent.setDefaultLocale(appLocale);
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
}
