package de.dalvorio.mQuest.questEditor.onsave;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Codings;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.Commands;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Conditions;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Text;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.ConditionsType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Save-time check that adds one warning per empty i18n text of codings, commands, questions,
 * answers and validation conditions.
 */
public class EmptyFieldChecker extends AbstractOnSaveChecker {

	private static final Logger LOGGER = Logger.getLogger(EmptyFieldChecker.class);
	private static final ICXResourceBundleEnum BUNDLE=CXResourceBundleEnumApp.questEditorI18N;
	private static final ICXResourceBundleEnum COMMANDS_BUNDLE=CXResourceBundleEnumApp.commandtypesI18N;
	
	public EmptyFieldChecker(QuestioningWrapper qningWrapper, IdFactory idFactory, Hashtable<String, String> idPositionMap) {
		super(qningWrapper, idFactory, idPositionMap);
	}
	
	/**
	 * prüft alle Felder auf leere Inhalte ab.
	 * das betrifft:
	 * - Codings.text
	 * 	- Sonderantworten Bezeichnung
	 * - Commands.text
	 * - Question.text
	 *  - Fragetext
	 *  - Answers.label
	 *  - Commands.text
	 *  - Validierungstexte
	 */
	@Override
	public void check() {
		LOGGER.debug("check4EmptyFields");
		
		// Without a questioning there is nothing to check, so this fails instead of reporting
		// nothing.
		if (null == questioning) {
			throw new IllegalArgumentException();
		}
		String location = BUNDLE.getString("Fragebogen-Informationen"); // questioning info
		
		// location wird bei den einbaupunkten gleich mit dem Namen der gesuchten Eigenschaft

		location=BUNDLE.getString("Dialog")+" "+BUNDLE.getString("Spezialantworten"); // dialog special answers
		Codings codings = questioning.getCodings();
		List<Coding> codingList = codings.getCoding();
		ListIterator<Coding> codingIterator = codingList.listIterator();
		while (codingIterator.hasNext()) {
			Coding coding = codingIterator.next();
			List<I18Ntext> i18nList = coding.getI18Ntext();
			warnings.addAll(checkEmptyI18NList(i18nList, location, String.valueOf(coding.getId())));
		}
		
		location=BUNDLE.getString("Dialog")+" "+BUNDLE.getString("Navigation");
		Commands commands = questioning.getCommands();
		List<Command> commandList = commands.getCommand();
		ListIterator<Command> commandIterator = commandList.listIterator();
		while (commandIterator.hasNext()) {
			Command command = commandIterator.next();
			List<I18Ntext> i18nList = command.getI18Ntext();
			warnings.addAll(checkEmptyI18NList(i18nList, location, COMMANDS_BUNDLE.getString(command.getType())));
		}
		
		List<Question> questionList = questioning.getQuestion();
		ListIterator<Question> questionIterator = questionList.listIterator();
		while (questionIterator.hasNext()) {
			Question question = questionIterator.next();
			String questIdKey = String.valueOf(question.getId());
			// Hashtable.get returns null for an unknown id, so the location then reads "null".
			String extQuestId = this.idPositionMap.get(questIdKey);
			// Fragetext
			location=BUNDLE.getString("Frage")+" "+extQuestId;
			Text qText = question.getText();
			List<I18Ntext> i18nList = qText.getI18Ntext();

			warnings.addAll(checkEmptyI18NList(i18nList, location, BUNDLE.getString("Frage")));
			
			// Antwortbezeichnungen for multiline text questions don't have to be set
			if ((question.getChoicetype() == null || !question.getChoicetype().equals(ChoiceType.matchType(6)))
					&& !question.getType().equals(QuestionType.matchType(11))) {
			
				// Reached when the choice type is null or not matchType(6), and the
				// type is not matchType(11).
				location=BUNDLE.getString("Frage")+" "+extQuestId;
				
				Answers answers = question.getAnswers();
				
				List<Answer> answerList = answers.getAnswer();
				ListIterator<Answer> answerIterator = answerList.listIterator();
				while (answerIterator.hasNext()) {
					Answer answer = answerIterator.next();
					i18nList = answer.getI18Ntext();
					warnings.addAll(checkEmptyI18NList(i18nList, location, BUNDLE.getString("Antworten")));
				}
				
			}
			
			// now we have to check the commands of this question
			location=BUNDLE.getString("Frage")+" "+extQuestId + " " +BUNDLE.getString("TabCommands");
			
			commands = question.getCommands();
			
			commandList = commands.getCommand();
			ListIterator<Command> questionCommandIterator = commandList.listIterator();
			while (questionCommandIterator.hasNext()) {
				Command command = questionCommandIterator.next();
				i18nList = command.getI18Ntext();
				warnings.addAll(checkEmptyI18NList(i18nList, location, COMMANDS_BUNDLE.getString(command.getType())));
			}
			
			// Check Validations whether they have any text
			Conditions conditions = question.getConditions();
			warnings.addAll(checkEmptyValidationtexts(conditions, extQuestId));
			
		}
	}
	
	/**
	 * Gives one entry per empty language text. An empty list gives none.
	 */
	private List<String> checkEmptyI18NList(List<I18Ntext> i18nList, String location, String fieldName) {
		List<String> result = new Vector<String>();
		ListIterator<I18Ntext> i18nIterator = i18nList.listIterator();
		while (i18nIterator.hasNext()) {
			I18Ntext text = i18nIterator.next();
			result.addAll(checkSingleEmptyField(text.getContent(), location, fieldName, text.getLang()));
		}
		return result;
	}
	
	private List<String> checkEmptyValidationtexts(Conditions conditions, String extQuestId) {
		List<String> result = new Vector<String>();
		
		if (conditions == null || conditions.getCondition() == null) return result;
		
		Iterator<Condition> conditionsIter = conditions.getCondition().iterator();
		String location = BUNDLE.getString("Frage")+" "+extQuestId;
		while(conditionsIter.hasNext()) {
			Condition condition = conditionsIter.next();
			// Only conditions whose type matches 2 carry validation texts. Their de and en texts
			// are checked separately.
			if (condition != null && ConditionsType.matchType(condition.getType()) == 2) {
				result.addAll(checkSingleEmptyField(condition.getDe(), location, BUNDLE.getString("empty_field_check_validation_no_text_fieldname"), "de"));
				result.addAll(checkSingleEmptyField(condition.getEn(), location, BUNDLE.getString("empty_field_check_validation_no_text_fieldname"), "en"));
			}
		}
		
		return result;
	}
	
	private List<String> checkSingleEmptyField(String content, String location, String fieldName, String lang) {
		List<String> result = new Vector<String>();
		// Only null or zero-length content counts as empty, so whitespace-only text passes.
		if (null == content || content.length() < 1) {
			if (null != lang) {
				result.add(BUNDLE.getString("questioning_emptyfield", new String[]{location, fieldName, lang}));
			} else {
				result.add(BUNDLE.getString("questioning_emptyfield_noLang", new String[]{location, fieldName}));
			}
		}
		return result;
	}
	
}
