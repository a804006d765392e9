package de.dalvorio.mQuest.questCore.changehistory.external.resolver.id;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementType;

/**
 * The factory class to get the {@link IIDResolver}
 *
 */
public class IDResolverFactory {

	/**
	 * Position is 1-based, so this reads the first path parameter. It holds no state per
	 * difference, so one instance is shared.
	 */
	private final static PathParameterIDResolver FIRST_PARAMETER_ID_RESOLVER = new PathParameterIDResolver(1);

	private final CodingsIDResolver codingsIdResolver;
	private final QuestionIDResolver questionIDResolver;
	private final ChapterIDResolver chapterIDResolver;
	private final ChapterRotationScheduleIdResolver chapterRotationScheduleIdResolver;
	
	/**
	 * All resolvers share this wrapper and are reused for every difference, so none may keep state
	 * from one call to the next.
	 */
	public IDResolverFactory(QuestioningWrapper newQningWrapper) {
		questionIDResolver = new QuestionIDResolver(newQningWrapper);
		chapterIDResolver = new ChapterIDResolver(newQningWrapper);
		chapterRotationScheduleIdResolver = new ChapterRotationScheduleIdResolver(newQningWrapper);
		codingsIdResolver = new CodingsIDResolver(newQningWrapper);
	}
	

	/**
	 * Returns the suiting resolver for the Extid of a difference.
	 * <p>
	 * Not every Element in a Questionnaire has a Extid, so for these the default resolver returns an empty String.<br>
	 * The Elements of the Questionnaire has to be in the switch-case.
	 * 
	 * @param difference
	 *            The Difference
	 * @return The IIDResolver for the difference
	 */
	public IIDResolver getIDResolver(Difference difference) {
		// Any element type without a case below keeps this resolver and shows an empty id. A new
		// type needs its own case.
		IIDResolver idResolver = new DefaultIDResolver();

		switch (ElementType.getElementType(difference)) {
		case QUESTION:
			idResolver = questionIDResolver;
			break;
		case CHAPTER:
		// Loops resolve like chapters, through the chapter id in the first path parameter.
		case LOOP:
			idResolver = chapterIDResolver;
			break;
		case ROTATIONSCHEDULE:
			idResolver = chapterRotationScheduleIdResolver;
			break;
		case LANGUAGES:
		case GLOBALVAR:
		case GLOBAL_NAVI:
		case QUOTAS:
			// returns the first path parameter as Extid
			idResolver = FIRST_PARAMETER_ID_RESOLVER;
			break;
		case CODINGS:
			idResolver = codingsIdResolver;
			break;
		default:
			break;
		}

		return idResolver;
	}

}
