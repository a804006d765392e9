/*
 * Tells the bean comparator which property matches elements of a list between the old and new
 * questionnaire. Most questionnaire types are matched by id, and a few by another field. Strings
 * and boxed primitives are matched by their own value through a marker key, and any other type
 * falls back to its list position.
 */
package de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator;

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
import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanComparator;

public class MQuestKeyForListType implements BeanComparator.IKeyForListType {
	
	/**
	 * A pseudo-key for matching by list index; the parentheses set it apart from real property
	 * names such as id.
	 */
	public final static String POSITION_KEY = "position()";
	private final static String VALUE_KEY = "value()";

	@Override
	public String getKeyForListOutOfObjectType(final Class<?> type) {
		// Each check uses exact class equality, so a subclass of a listed type falls through to
		// position matching.
		if (Question.class.equals(type)) {
			return "id";
		}
		if (Chapter.class.equals(type)) {
			return "id";
		}
		if (Loop.class.equals(type)) {
			return "id";
		}
		if (Rotationitem.class.equals(type)) {
			return "id";
		}
		if (Answer.class.equals(type)) {
			return "id";
		}
		if (Coding.class.equals(type)) {
			return "id";
		}
		if (Block.class.equals(type)) {
			return "id";
		}
		if (QuantumCard.class.equals(type)) {
			return "id";
		}
		if (Condition.class.equals(type)) {
			return "id";
		}
		// Rotation schedules are keyed by their chapterid property, not by an id of their own.
		if (Rotationschedule.class.equals(type)) {
			return "chapterid";
		}
		if (I18Ntext.class.equals(type)) {
			return "lang";
		}
		if (Command.class.equals(type)) {
			return "type";
		}
		if (Globalvar.class.equals(type)) {
			return "varname";
		}
		if (Quota.class.equals(type)) {
			return "varname";
		}
		if (AddData.class.equals(type)) {
			return "dataname";
		}
		// These types have no identifying field, so the element value itself serves as the key;
		// primitive classes such as int.class do not match.
		if (String.class.equals(type)) {
			return VALUE_KEY;
		}
		if (Long.class.equals(type)) {
			return VALUE_KEY;
		}
		if (Integer.class.equals(type)) {
			return VALUE_KEY;
		}
		if (Boolean.class.equals(type)) {
			return VALUE_KEY;
		}
		if (Byte.class.equals(type)) {
			return VALUE_KEY;
		}
		if (Double.class.equals(type)) {
			return VALUE_KEY;
		}
		if (Short.class.equals(type)) {
			return VALUE_KEY;
		}
		if (Character.class.equals(type)) {
			return VALUE_KEY;
		}
		// Unlisted types, including Float and the primitive classes, are matched by index.
		return getKeyForListPosition();
	}

	@Override
	public String getKeyForListPosition() {
		return POSITION_KEY;
	}

	@Override
	public String getValueKey() {
		return VALUE_KEY;
	}

}
