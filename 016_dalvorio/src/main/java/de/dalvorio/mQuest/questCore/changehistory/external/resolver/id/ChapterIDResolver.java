/*
 * Turns a chapter difference into a readable row label: the chapter's default or first localized
 * text, or the bundle's deleted-object text when no chapter can be found. The chapter is first
 * looked up in the shared wrapper by the difference's first integer path parameter, and the object
 * the difference carries is used only when that lookup gives nothing.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.id;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.ResolverHelper;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.model.ParameterException;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import org.apache.log4j.Logger;

public class ChapterIDResolver implements IIDResolver {

	
	private static final Logger LOGGER = Logger.getLogger(ChapterIDResolver.class);

	private  ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questionnaireCompareI18N;
	private final QuestioningWrapper qningWrapper;
	
	public ChapterIDResolver(QuestioningWrapper qningWrapper) {
		this.qningWrapper = qningWrapper;
	}
	
	public IDRowObject getValue(Difference difference) {
		Chapter chapter = null;
		try {
			int chapterId = difference.getIntPathParameterWithException(0);
			chapter = qningWrapper.getChapter(chapterId);
		} catch (ParameterException e) {
			LOGGER.error("Wrong parameter choosen " + difference, e);
		}
		
		// Covers both a parameter error and an id for which the wrapper returns no chapter, as
		// long as the difference itself holds a Chapter.
		if (chapter == null && difference.getObjectForId() instanceof Chapter) {
			chapter = (Chapter) difference.getObjectForId();
		}
		
		String resultText = bundle.getString("deletedObject");
		if (chapter != null) {
			resultText = ResolverHelper.getDefaultOrFirstI18NText(qningWrapper, chapter.getI18Ntext());
		}
		return new IDRowObject(resultText);
	}

	

}
