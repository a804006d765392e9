/*
 * Names the property the bean comparator uses to match list entries of a given element type
 * between two questionnaires. Known questionnaire element classes map to an identifying property
 * such as id, lang or varname. String and the boxed primitive classes map to the value marker, and
 * any other type falls back to the position marker.
 */
package de.dalvorio.mQuest.qe.changehistory.qnnairecomparator;

import de.dalvorio.mQuest.jaxb.questioning.AddData;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Block;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCard;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Quota;
import de.dalvorio.mQuest.jaxb.questioning.Rotationitem;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedule;
import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanComparator.IKeyForListType;

/**
 * Implements the {@link IKeyForListType}
 */
public class MQuestKeyForListType implements IKeyForListType {

	/**
	 * Fallback key, returned for every type that getKeyForListOutOfObjectType does not list.
	 */
	public static final String POSITION_KEY = "position()";
	/**
	 * Key for lists of String or boxed primitive entries; getValueKey returns the same string.
	 */
	private static final String VALUE_KEY = "value()";

	/**
	 * Returns the key for the given class
	 */
	public String getKeyForListOutOfObjectType(Class<?> type) {
		// Types are compared with Class.equals, so a subclass of a listed class gets no match and
		// falls through to the position key, and a null type does the same.
		if (Question.class.equals(type)) {
			return "id";
		}
		else if (Chapter.class.equals(type)) {
			return "id";
		}
		else if (Loop.class.equals(type)) {
			return "id";
		}
		else if (Rotationitem.class.equals(type)) {
			return "id";
		}
		else if (Answer.class.equals(type)) {
			return "id";
		}
		else if (Coding.class.equals(type)) {
			return "id";
		}
		else if (Block.class.equals(type)) {
			return "id";
		}
		else if (QuantumCard.class.equals(type)) {
			return "id";
		}
		else if (Condition.class.equals(type)) {
			return "id";
		}
		else if (Rotationschedule.class.equals(type)) {
			// Rotation schedules are the one type matched on chapterid.
			return "chapterid";
		}
		else if (I18Ntext.class.equals(type)) {
			return "lang";
		}
		else if (Command.class.equals(type)) {
			return "type";
		}
		else if (Globalvar.class.equals(type)) {
			// Globalvar and Quota share the varname key, so entries of each are matched by that
			// property.
			return "varname";
		}
		else if (Quota.class.equals(type)) {
			return "varname";
		}
		else if (AddData.class.equals(type)) {
			return "dataname";
		}
		else if (String.class.equals(type)) {
			// Only String and these boxed classes use the value key; primitive classes such as
			// int.class are not equal to Integer.class and so get the position key.
			return VALUE_KEY;
		}
		else if (Long.class.equals(type)) {
			return VALUE_KEY;
		}
		else if (Integer.class.equals(type)) {
			return VALUE_KEY;
		}
		else if (Boolean.class.equals(type)) {
			return VALUE_KEY;
		}
		else if (Byte.class.equals(type)) {
			return VALUE_KEY;
		}
		else if (Double.class.equals(type)) {
			return VALUE_KEY;
		}
		else if (Short.class.equals(type)) {
			return VALUE_KEY;
		}
		else if (Character.class.equals(type)) {
			return VALUE_KEY;
		}
		// die Liste kann noch beliebig erweitert werden

		return getKeyForListPosition();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getKeyForListPosition() {
		// Also the result for any unlisted type in getKeyForListOutOfObjectType.
		return POSITION_KEY;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getValueKey() {
		// Same constant that getKeyForListOutOfObjectType returns for String and boxed types.
		return VALUE_KEY;
	}

}
