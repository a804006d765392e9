package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.ResolverHelper;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

/**
 * Returns the title of the chaper, if the Id is still available. If the chapter
 * ID is not available in the chapters, it returns a place holder text.
 *
 */
class ChapterIdValueResolver implements IValueResolver {

	/**
	 * Bundle used to get the text, which should be displayed for deleted
	 * Objects.
	 */
	private ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questionnaireCompareI18N;

	/**
	 * Questioning wrapper to get chapters title from id and questionnaire
	 * object, if the id is still available.
	 */
	private QuestioningWrapper qningWrapper;

	public ChapterIdValueResolver(QuestioningWrapper qningWrapper) {
		super();
		this.qningWrapper = qningWrapper;
	}

	@Override
	public String getStringValue(Object value) {
		String result = "-";

		// Anything other than an Integer id, null included, shows "-".
		if (value != null && value instanceof Integer) {
			Integer intValue = (Integer) value;
			Chapter chapter = qningWrapper.getChapter(intValue);
			// The title comes from the default or first i18n text of the chapter. A chapter that
			// is gone shows the deleted-object text instead of a stale id.
			if (chapter != null) {
				result = ResolverHelper.getDefaultOrFirstI18NText(qningWrapper, chapter.getI18Ntext());
			} else {
				result = bundle.getString("deletedObject");
			}
		}

		return result;
	}

}
