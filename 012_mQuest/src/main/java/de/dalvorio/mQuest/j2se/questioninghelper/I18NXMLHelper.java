package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class I18NXMLHelper {
	
	/**
	 * The result falls back to "en" unless some bundle language starts with the application
	 * language, compared case-insensitively. On a match the application language is returned as
	 * given, not the bundle entry.
	 */
	public static String determineDefaultLanguage() {
		String lang = "en";
		String[] langs = CXResourceBundleEnumCore.languages.getBundle().getStringArrayOrNullWithoutException("languages");
		String sysLang = QuestAppRepository.getApplicationLanguage();
		if(sysLang != null && langs != null) {
			for(int i = 0; i< langs.length; i++)
			if(langs[i].toLowerCase().startsWith(sysLang.toLowerCase())) {
				lang = sysLang;
				break;
			}
		}
		return lang;
	}
	
	/**
	 * Create a beautified Vector with all languages from a Questioning in it
	 * 
	 * @param questioning
	 * @return
	 */
	public static Vector<String[]> getBeautifiedLanguages(Questioning questioning) {
		if (questioning == null)
			return null;
		Vector languages = new Vector();
		for (int ii = 0; ii < questioning.getLanguages().size(); ii++) {
			String isoLang = questioning.getLanguages().get(ii);
			languages.add(new String[] { isoLang, I18NHelper.getBeautifiedLangString(isoLang) });
		}
		return languages;
	}

	/**
	 * Add a I18NText into a list in "best position", 
	 * so that the languages are ordered like they are ordered in
	 * the languages bundle  
	 * 
	 * @param list
	 * @param i18n
	 */
	public static void addI18N(List list, I18Ntext i18n) {
		// The new text goes before the first entry whose language comes later in the bundle order
		// or is missing from it. With order en,de,fr and list [en,fr], adding de gives [en,de,fr].
		if (list.isEmpty()) {
			list.add(i18n);
		} else {
			String[] langs = CXResourceBundleEnumCore.languages.getBundle().getStringArrayOrNullWithoutException("languages");
			List langOrderList = new ArrayList<String>();
			if (langs != null) {
				for (int i = 0; i < langs.length; i++)
					langOrderList.add(langs[i]);
			}
			if (langOrderList != null) {
				int idx = langOrderList.indexOf(i18n.getLang());
				if (idx >= 0) {
					for (int i = 0; i < list.size(); i++) {
						String lang = ((I18Ntext) list.get(i)).getLang();
						int listIdx = langOrderList.indexOf(lang);
						if ((listIdx < 0) || (idx < listIdx)) {
							list.add(i, i18n);
							break;
						}
					}
				}
			}
			// This covers languages absent from the bundle and languages that sort after every
			// existing entry. Both are appended at the end.
			if (!list.contains(i18n)) {
				list.add(i18n);
			}
		}
	}
	
	/**
	 * Sets a given String into the List of I18NText, if language 
	 * already exists in the List. If not, this language will be added into the 
	 * list first 
	 * 
	 * @param list The List into which the text will be inserted
	 * @param lang The language which will be filled, not the language of the String-content!
	 * @param str The String-text to be inserte into this language
	 * 
	 */
	public static void setStringIntoI18NText(List list, String lang, String str) {
		// Every entry with the matching language gets the content, not just the first. If there is
		// none, addI18N inserts a blank entry, and the recursion fills it in one more level
		// because that entry now matches.
		boolean added = false;
		for (int ii = 0; ii < list.size(); ii++) {
			if (((I18Ntext) list.get(ii)).getLang().equals(lang)) {
				((I18Ntext) list.get(ii)).setContent(str);
				added = true;
			}
		}
		if (!added) {
			I18Ntext i18n = new I18Ntext();
			i18n.setLang(lang);
			addI18N(list, i18n);
			setStringIntoI18NText(list, lang, str);
		}
	}
	
	/**
	 * Sets the parameter <code>text</code> into a given list <code>i18nList</code>
	 * using all languages of the questioning <code>questioning</code>.
	 *   
	 * @param questioning
	 * @param text text which will be inserted into all <code>I18NText<code> elements
	 * @param i18nList with all <code>I18NText</code> elements
	 */
	public static void setI18NForAllLanguages(Questioning questioning, String text, List<I18Ntext> i18nList){
		if(questioning==null || i18nList==null) return;
		
		
		// Existing contents are replaced. A questioning without languages leaves the list empty.
		i18nList.clear();
		if(questioning.getLanguages()!=null)
			for(String lang : questioning.getLanguages()){
				I18Ntext i18n = new I18Ntext();
				i18n.setLang(lang);
				i18n.setContent(text);
				
				i18nList.add(i18n);
			}
	}
	
	public static void setI18NForAllLanguages(Questioning questioning, ICXResourceBundleEnum bundleEnum, String key, List<I18Ntext> i18nList){
		if(questioning==null || i18nList==null) return;
		
		
		i18nList.clear();
		if(questioning.getLanguages()!=null)
			for(String lang : questioning.getLanguages()){
				// Each language's text is read from that language's own bundle.
				CXResourceBundle bundle = bundleEnum.getBundle(lang);
				
				String text = bundle.getString(key);
				
				I18Ntext i18n = new I18Ntext();
				i18n.setLang(lang);
				i18n.setContent(text);
				
				i18nList.add(i18n);
			}
	}
	

	/**
	 * Gets a String out of a I18NText-list, if language is contained
	 * 
	 * @param list
	 * @param lang
	 * @return
	 */
	public static String getStringOutofI18NText(List list, String lang) {
		// A matching entry with null content gives "". Null is returned only when no entry has the
		// language, and the first match wins.
		for (int ii = 0; ii < list.size(); ii++) {
			if (((I18Ntext) list.get(ii)).getLang().equals(lang)) {
				String back = ((I18Ntext) list.get(ii)).getContent();
				if(back == null) {
					back = "";
				}
				return back;
			}
		}
		return null;
	}

	/**
	 * Gets a String out of a I18NText-list, cuts the string down to a special size
	 * if language is contained, returns null if no string is found 
	 * 
	 * @param list the list with the information 
	 * @param lang the language to look for
	 * @param maxSize the desired maximum size of a String
	 * @return the String
	 */
	public static String getStringOutofI18NText(List list, String lang, int maxSize) {
		// Unlike the overload above, the loop keeps going, so the last matching entry wins. The
		// shortened text is maxSize long including "...": with maxSize 10, a 15-character text
		// becomes 7 characters plus "...".
		String back = null;
		for (int ii = 0; ii < list.size(); ii++) {
			if (((I18Ntext) list.get(ii)).getLang().equals(lang)) {
				back = ((I18Ntext) list.get(ii)).getContent();
				if(back == null) {
					back = "";
				}
				if (back.length() > maxSize) {
					back = ((I18Ntext) list.get(ii)).getContent().substring(0, maxSize - 3) + "...";
				}
			}
		}
		return back;
	}

	/**
	 * Indicates if the text of the question is in all languages of the questioning
	 * 
	 * @param questioning
	 * @param question
	 * @return true, if the two have all the same languages
	 */
	public static boolean hasAllLanguages(Questioning questioning, Question question) {
		// This only checks that the question's languages are a subset of the questioning's.
		// Languages the question lacks still give true.
		List i18nList = question.getText().getI18Ntext();
		List questioningLangList = questioning.getLanguages();
		if (i18nList != null) {
			if (questioningLangList != null) {
				for (int i = 0; i < i18nList.size(); i++) {
					String lang = ((I18Ntext) i18nList.get(i)).getLang();
					if (!questioningLangList.contains(lang))
						return false;
				}
			} else if (i18nList.size() > 0)
				return false;
		}
		return true;
	}

	/**
	 * 
	 * checks the elements from 'I18nList' against the contend from 'qning' and adds/deletes elements if necessary. 
	 * Afterwards the content of the first element is copied into the other elements,
	 * either always ('overwrite') or only into empty ones.
	 * 
	 * @param qning
	 * @param I18nList
	 * @param overwrite
	 */
	public static void checkI18NTextInitValue(Questioning qning, List I18nList, boolean overwrite) {
		// The first entry's content is captured before checkI18NText, because that call may remove
		// it or shift the order.
		String oldContent = null;
		if (I18nList.size() > 0)
			oldContent = ((I18Ntext) I18nList.get(0)).getContent();
		checkI18NText(qning, I18nList);
		if (I18nList != null) {
			if (oldContent != null) {
				for (int i = 0; i < I18nList.size(); i++) {
					I18Ntext i18NText = (I18Ntext) I18nList.get(i);
					if (overwrite || i18NText.getContent() == null || i18NText.getContent().equals(""))
						i18NText.setContent(oldContent);
				}
			}
		}
	}

	/**
	 * Entries whose language is not in the questioning are dropped, compared case-insensitively.
	 * They are collected first so that removing them does not disturb the index loop.
	 */
	public static void checkI18NText(Questioning qning, List I18nList) {
		List questioningLangList = qning.getLanguages();
		List toRemoveList = new Vector();
		////for removing a element
		for (int kk = 0; kk < I18nList.size(); kk++) {
			boolean exists = false;
			for (int ii = 0; ii < questioningLangList.size(); ii++) {
				if (((I18Ntext) I18nList.get(kk)).getLang().equalsIgnoreCase((String) questioningLangList.get(ii))) {
					exists = true;
					break;
				}
			}
			if (!exists)
				toRemoveList.add(I18nList.get(kk));
		}
		for (int yy = 0; yy < toRemoveList.size(); yy++) {
			I18nList.remove(toRemoveList.get(yy));
		}
		toRemoveList.clear();
		////for adding a element
		for (int ii = 0; ii < questioningLangList.size(); ii++) {
			boolean exists = false;
			for (int kk = 0; kk < I18nList.size(); kk++) {
				if (((I18Ntext) I18nList.get(kk)).getLang().equalsIgnoreCase((String) questioningLangList.get(ii))) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				I18Ntext newI18N = new I18Ntext();
				newI18N.setLang((String) questioningLangList.get(ii));
				// Each missing language is inserted at its position in the questioning's language
				// list, so the list follows that order.
				I18nList.add(ii, newI18N);
			}
		}
	}
	
	public static void checkI18NText4Chapter(Questioning qning, Chapter chapter) {
		checkI18NText(qning, chapter.getI18Ntext());
		checkI18NText(qning, chapter.getChapterText().getI18Ntext());
		checkI18NText(qning, chapter.getDynChpIterPrefix().getI18Ntext());
	}

	public static void checkI18NText4Question(Questioning qning, Question question) {
		
		if(question.getHeader()!=null)
			checkI18NText(qning, question.getHeader().getI18Ntext()); 	
		
		checkI18NText(qning, question.getText().getI18Ntext());
		checkI18NText(qning, question.getHelp().getI18Ntext());
		checkI18NText(qning, question.getHint().getI18Ntext());
		
		if(QuestionType.hasAnwers(question.getType()) ==false && question.getDefaultvalue() != null) {
			if(QuestionType.matchType(question.getType()) == 4) {
				////copy the first default value into all languages
				checkI18NTextInitValue(qning, question.getDefaultvalue().getI18Ntext(), true);
			} else {
				checkI18NText(qning, question.getDefaultvalue().getI18Ntext());
			}
		}
		// Each answer's texts are synced with the questioning's languages first, so every
		// language entry receives the attachment name.
		if(QuestionType.isTypeDragAndDrop(question.getType())) {
			////copy a non-empty attachment name into all answer texts
			for(Answer answer : question.getAnswers().getAnswer()) {
				String attachment = answer.getAttachment();
				checkI18NText(qning, answer.getI18Ntext());
				setAttachmentNameAsAnswerText(answer, attachment);
			}
		}
		List localCommandList = question.getCommands().getCommand();
		for (int kk = 0; kk < localCommandList.size(); kk++) {
			checkI18NText(qning, ((Command) localCommandList.get(kk)).getI18Ntext());
		}
		List lanswers = question.getAnswers().getAnswer();
		for (int kk = 0; kk < lanswers.size(); kk++) {
			checkI18NText(qning, ((Answer) lanswers.get(kk)).getI18Ntext());
		}
	}
	/**
	 * A null or empty attachment leaves the answer texts unchanged.
	 */
	public static void setAttachmentNameAsAnswerText(Answer answer, String attachment) {
		if(attachment != null && attachment.length() > 0) {
			for (I18Ntext answerText : answer.getI18Ntext()) {
				answerText.setContent(attachment);
			}
		}
	}
}
