package de.dalvorio.mQuest.questCore.changehistory.external.resolver.id;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedule;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedules;
import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanValueResolver;
import de.dalvorio.mQuest.questCore.changehistory.external.resolver.ResolverHelper;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

/**
 * The IDResolver determines the value of a rotationschedule regarding to the extID, this means, the text-content of a defined chapter.
 * 
 */
public class ChapterRotationScheduleIdResolver implements IIDResolver {

	private  ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questionnaireCompareI18N;
	private final QuestioningWrapper qningWrapper;
	
	public ChapterRotationScheduleIdResolver(QuestioningWrapper qningWrapper) {
		this.qningWrapper = qningWrapper;
	}
	
	/**
	 * Returns the IDRowObject of a referencedChapterId in a RotationSchedule-Object.
	 * @param difference needed.
	 * @return The IDRowObject
	 */
	public IDRowObject getValue(Difference difference) {
		Object object = getObjectOutOfDifference(difference);
		// A Rotationschedules object with a null or empty list is still not a Rotationschedule
		// here, so it is looked up by element path instead.
		if (!(object instanceof Rotationschedule)) {
			object = getObjectOutOfQning(difference);
		}
		
		String str;
		// After the fallback, object is either a Rotationschedule or null. The "deletedObject"
		// text appears only when no schedule is found at all.
		if (object != null) {
			str = getStringValue(difference, object);			
		} else {
			str = bundle.getString("deletedObject");
		}
		return new IDRowObject(str);
	}

	/**
	 * Retrieves the rotationSchedule from a Qningwrapper with the help of the element path.
	 * @param difference Containing the path to the object.
	 * @return The Rotationschedule
	 */
	private Rotationschedule getObjectOutOfQning(Difference difference) {
		// Resolves the schedule in the current questioning along the difference's element path.
		Rotationschedule result = new BeanValueResolver().
				getValue(Rotationschedule.class, qningWrapper.getQuestioning(), difference.getElementPath());
		return result;
	}

	/**
	 * Determines the rotationschedule out of the difference object.
	 * @param difference
	 * @return The first rotationschedule of a Rotationschedules object, otherwise the object itself.
	 */
	private Object getObjectOutOfDifference(Difference difference) {
		Object object = difference.getObjectForId();
		if (object instanceof Rotationschedules) {
			Rotationschedules rs = (Rotationschedules) object;
			if (rs.getRotationschedule() != null && rs.getRotationschedule().size() > 0) {
				// Only the first schedule of the list is used for the id. Any further schedules
				// are ignored.
				object = rs.getRotationschedule().get(0);
			}
		}
		return object;
	}

	/**
	 * Yields an empty string, not the "deletedObject" text, when the schedule's chapter id has no
	 * chapter in the wrapper.
	 */
	private String getStringValue(Difference difference, Object object) {		
		Chapter chapter = null;
		if (object instanceof Rotationschedule) {
			chapter = qningWrapper.getChapter(((Rotationschedule) object).getChapterid());
		} 
		String str;
		if (chapter != null) {
			str = ResolverHelper.getDefaultOrFirstI18NText(qningWrapper, chapter.getI18Ntext());
		} else {
			str = "";
		}

		return str;
	}
}
