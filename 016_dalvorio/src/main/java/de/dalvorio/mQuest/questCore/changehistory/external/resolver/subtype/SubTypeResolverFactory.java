/*
 * Chooses how the subtype of a difference is turned into text, based on its element path type.
 * Command elements get a bundle lookup of the command type, and condition elements get the
 * condition resolver. Answer elements get a resolver bound to this factory's questioning wrapper.
 * Every other type falls back to the plain default resolver.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.subtype;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementPathType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

public class SubTypeResolverFactory {

	private static final ISubTypeResolver DEFAULT_SUBTYPE_RESOLVER = new DefaultSubTypeResolver();

	private static final ISubTypeResolver CONDITION_SUBTYPE_RESOLVER = new ConditionSubTypeResolver();

	/**
	 * The 2 is one-based: SubTypeBundleResolver subtracts one, so path parameter index 1 is the
	 * key looked up in the command types bundle.
	 */
	private static final ISubTypeResolver COMMAND_SUBTYPE_RESOLVER = new SubTypeBundleResolver(CXResourceBundleEnumCore.commandtypesI18N, 2);

	/**
	 * Held per factory rather than static because it reads the answer id maps of the wrapper
	 * passed to the constructor.
	 */
	private final ISubTypeResolver answerSubTypeResolver;

	public SubTypeResolverFactory(QuestioningWrapper qningWrapper) {
		this.answerSubTypeResolver = new AnswerSubTypeResolver(qningWrapper);
	}

	/**
	 * Returns a specialized ISubTypeResolver for the given difference. If no Subtyperesolver is specialized for the
	 * difference, the default one will be returned.
	 * @param difference
	 *            the difference to resolve.
	 * @return the specialized SubtypeResolver or if no specialized resolver exists the default one.
	 */
	public ISubTypeResolver getSubTypeResolver(Difference difference) {

		ISubTypeResolver subTypeResolver = DEFAULT_SUBTYPE_RESOLVER;

		ElementPathType constant = ElementPathType.getConstant(difference);
		switch (constant) {
		case QUESTION_COMMANDS_COMMAND:
		case QUESTION_COMMANDS_COMMAND_DISABLED:
		case QUESTION_COMMANDS_COMMAND_I18NTEXT:
		case QUESTION_COMMANDS_COMMAND_I18NTEXT_CONTENT:
		case QUESTION_COMMANDS_COMMAND_I18NTEXT_LANG:
		case QUESTION_COMMANDS_COMMAND_TYPE:
			subTypeResolver = COMMAND_SUBTYPE_RESOLVER;
			break;
		case QUESTION_CONDITIONS_CONDITION:
		case QUESTION_CONDITIONS_CONDITION_DE:
		case QUESTION_CONDITIONS_CONDITION_EN:
		case QUESTION_CONDITIONS_CONDITION_EXPECTED:
		case QUESTION_CONDITIONS_CONDITION_GOTO:
			subTypeResolver = CONDITION_SUBTYPE_RESOLVER;
			break;
		case QUESTION_ANSWERS_ANSWER_CODE:
		case QUESTION_ANSWERS_ANSWER:
		case QUESTION_ANSWERS_ANSWER_FIXEDPOSITION:
		case QUESTION_ANSWERS_ANSWER_SINGLEANSWER:
		case QUESTION_ANSWERS_ANSWER_I18NTEXT_LANG:
		case QUESTION_ANSWERS_ANSWER_I18NTEXT_CONTENT:
			subTypeResolver = answerSubTypeResolver;
			break;
		// Any other constant keeps the default resolver set above, so this method never returns
		// null.
		default:
			break;
		}

		return subTypeResolver;

	}

}
