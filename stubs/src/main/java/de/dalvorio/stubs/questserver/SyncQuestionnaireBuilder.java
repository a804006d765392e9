// Stand-in for the Quest server's questionnaire download (SyncService/{api}/questionnaire/{name}), whose
// implementation is not part of this code base: turns a stored questionnaire into the container the
// clients read, through the project's own conversions. 012's QuestioningStreamHelper writes the mobile
// stream of the questionnaire (with its images and acls, served as attachments), 004's
// MQuestObjectSerializer reads that stream back once per language into the 010 model (the sync
// wrappers); only the gathering of the texts per language is done here.
package de.dalvorio.stubs.questserver;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.core.mese.util.SortedHashtableWrapper;
import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.I18nContainer;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.sync.ChapterTransferObject;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningStreamHelper;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;
import de.dalvorio.mQuest.mese.persist.SharedReaderWriter;
import de.dalvorio.mQuest.services.sync.to.AclInfoContainer;
import de.dalvorio.mQuest.services.sync.to.SimpleQuestionnaireContainer;
import de.dalvorio.mQuest.services.sync.to.wrapper.BChoiceAnswerWrapper;
import de.dalvorio.mQuest.services.sync.to.wrapper.BQuestionWrapper;
import de.dalvorio.mQuest.services.sync.to.wrapper.BQuestionnaireWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

final class SyncQuestionnaireBuilder {

	private SyncQuestionnaireBuilder() {
	}

	/**
	 * @return the JSON of the container the clients' questionnaire download reads: the wrappers' bean
	 *         properties, the description under the name its setter reads
	 */
	static JsonNode toJson(QuestionnaireEntity stored) throws IOException {
		JsonNode container = new ObjectMapper().valueToTree(build(stored));
		ObjectNode questionnaire = (ObjectNode) container.get("questionnaire");
		questionnaire.put("rawQuestionnairedesc", questionnaire.remove("rawQuestionnairedescMap"));
		return container;
	}

	/**
	 * @return the questionnaire, its questions, and its images (by image id) and acls as attachments
	 */
	static SimpleQuestionnaireContainer build(QuestionnaireEntity stored) throws IOException {
		QuestionnaireEntityWrapper entity = new QuestionnaireEntityWrapper(stored);
		DataInputStream in = stream(entity);
		byte[] header = MQuestObjectSerializer.readUnit(in);
		byte[][] questionUnits = new byte[in.readInt()][];
		for (int i = 0; i < questionUnits.length; i++) {
			in.readInt(); // the question id, also held by the unit
			questionUnits[i] = MQuestObjectSerializer.readUnit(in);
		}
		SortedHashtable tree = new SortedHashtable();
		SharedReaderWriter.readHashtable(new DataInputStream(new ByteArrayInputStream(MQuestObjectSerializer.readUnit(in))), tree);
		List<AttachmentInfoContainer> attachments = new ArrayList<AttachmentInfoContainer>();
		for (Map.Entry<String, byte[]> file : files(in).entrySet()) {
			String[] typeAndName = file.getKey().split("/", 2);
			AttachmentInfoContainer attachment = new AttachmentInfoContainer(typeAndName[1], Long.valueOf(Arrays.hashCode(file.getValue())));
			attachment.setType(typeAndName[0]);
			if ("image".equals(typeAndName[0])) {
				attachment.setAttachmentId(Long.parseLong(typeAndName[1]));
			}
			attachments.add(attachment);
		}

		String[] languages = entity.getQuestioning().getLanguages().toArray(new String[0]);
		BQuestionnaireWrapper questionnaire = new BQuestionnaireWrapper();
		BQuestionWrapper[] questions = new BQuestionWrapper[questionUnits.length];
		Hashtable<Integer, I18nContainer> commands = new Hashtable<Integer, I18nContainer>();
		Map<Integer, I18nContainer> switchedOn = new LinkedHashMap<Integer, I18nContainer>();
		Map<Integer, I18nContainer> codings = new LinkedHashMap<Integer, I18nContainer>();
		Map<String, I18nContainer> textProperties = new LinkedHashMap<String, I18nContainer>();
		Map<Integer, ChapterTransferObject> chapters = new LinkedHashMap<Integer, ChapterTransferObject>();
		I18nContainer defaultHeader = new I18nContainer();
		I18nContainer description = new I18nContainer();
		for (String language : languages) {
			BQuestionnaire read = language.equals(languages[0]) ? questionnaire : new BQuestionnaire();
			read.setCurrentLanguage(language);
			MQuestObjectSerializer.deserializeQuestionnaireData(header, read);
			add(defaultHeader, language, read.getQuestionDefaultHeader());
			add(description, language, read.getQuestionnairedesc());
			gather(commands, read.getCommands(), language, true);
			gather(codings, read.getCodings(), language, false);
			gather(textProperties, read.getTextproperties(), language, false);
			for (Object chapterId : read.getChapters().getOrder()) {
				Chapter chapter = (Chapter) read.getChapters().get(chapterId);
				ChapterTransferObject to = chapters.get(chapterId);
				if (to == null) {
					to = new ChapterTransferObject();
					to.setChapterId(chapter.getChapterId());
					to.setParent(chapter.getParent());
					to.setCount(chapter.getCount());
					to.setRequiredMOutOfN(chapter.isRequiredMOutOfN());
					to.setComplete(chapter.isComplete());
					to.setChapteroverview(chapter.isChapteroverview());
					to.setChapterpermutation(chapter.getChapterpermutation());
					to.setRotationSchedule(chapter.getRotationsSchedule());
					to.setElementProperties(chapter.getElementProperties());
					to.setRawName(new I18nContainer());
					to.setRawText(to.getRawName()); // the stream carries a chapter's name only
					chapters.put((Integer) chapterId, to);
				}
				add((I18nContainer) to.getRawName(), language, chapter.getName());
			}
			for (int i = 0; i < questionUnits.length; i++) {
				BQuestion question = new BQuestion();
				MQuestObjectSerializer.deserializeQuestionData(questionUnits[i], question);
				if (questions[i] == null) {
					questions[i] = new BQuestionWrapper();
					MQuestObjectSerializer.deserializeQuestionData(questionUnits[i], questions[i]);
					questions[i].setProperties(question.getElementProperties());
					questions[i].setChapterId(question.getChapterId());
					questions[i].setChoiceType(question.getChoiceType());
					questions[i].setRawHeader(new I18nContainer());
					questions[i].setRawText(new I18nContainer());
					questions[i].setRawHelp(new I18nContainer());
					questions[i].setRawHint(new I18nContainer());
					questions[i].setRawDefaultvalue(new I18nContainer());
					questions[i].setDirectAnswers(null); // the choices go as rawDirectAnswers
					questions[i].setRawDirectAnswers(new ArrayList<BChoiceAnswerWrapper>());
					for (IBChoiceAnswer answer : question.getDirectAnswers()) {
						questions[i].getRawDirectAnswers().add(answerWrapper((BChoiceAnswer) answer));
					}
					Map<String, I18nContainer> disabled = new LinkedHashMap<String, I18nContainer>();
					Hashtable<?, ?> questionCommands = question.getDisabledCommands();
					for (Object command : questionCommands == null ? new ArrayList<Object>() : questionCommands.keySet()) {
						if ("".equals(questionCommands.get(command))) {
							disabled.put(String.valueOf(command), new I18nContainer());
						}
					}
					questions[i].setRawDisabledQnCommands(disabled);
				}
				gather(switchedOn, question.getDisabledCommands(), language, true);
				add(questions[i].getRawHeader(), language, question.getHeader());
				add(questions[i].getRawText(), language, question.getText());
				add(questions[i].getRawHelp(), language, question.getHelp());
				add(questions[i].getRawHint(), language, question.getHint());
				add(questions[i].getRawDefaultvalue(), language, question.getDefaultvalue());
				for (int a = 0; a < question.getDirectAnswers().length; a++) {
					add(questions[i].getRawDirectAnswers().get(a).getRawText(), language, question.getDirectAnswers()[a].getText());
				}
			}
		}
		// the version the server keeps, which questionnaireInfo answers and the clients compare
		questionnaire.setVersion(stored.getVersion());
		questionnaire.setRawQuestionDefaultHeader(defaultHeader);
		questionnaire.setRawQuestionnairedesc(description);
		// the clients give each question the questionnaire's commands, less those it switches off: a
		// command only questions switch on goes with the questionnaire's, switched off for the others
		for (Map.Entry<Integer, I18nContainer> command : switchedOn.entrySet()) {
			if (commands.putIfAbsent(command.getKey(), command.getValue()) == null) {
				for (BQuestionWrapper question : questions) {
					Hashtable<?, ?> own = question.getDisabledCommands();
					if (own == null || own.get(command.getKey()) == null || "".equals(own.get(command.getKey()))) {
						question.getRawDisabledQnCommands().put(String.valueOf(command.getKey()), new I18nContainer());
					}
				}
			}
		}
		questionnaire.setRawCommands(commands);
		questionnaire.setRawCodings(codings);
		questionnaire.setRawTextProperties(textProperties);
		questionnaire.setChapterEntities(chapters.values().toArray(new ChapterTransferObject[0]));
		questionnaire.setImages(new Hashtable());
		@SuppressWarnings("unchecked")
		LinkedHashMap<String, Object> treeMap = new ObjectMapper().convertValue(new SortedHashtableWrapper(tree), LinkedHashMap.class);
		questionnaire.setQnnaireTreeAsSortedHashtable(treeMap);

		SimpleQuestionnaireContainer container = new SimpleQuestionnaireContainer();
		container.setQuestionnaireName(stored.getName());
		container.setQuestionnaire(questionnaire);
		container.setQuestions(questions.length == 0 ? null : questions);
		container.setAttachments(attachments);
		container.setAcls(new ArrayList<AclInfoContainer>());
		return container;
	}

	/** @return the attachment of the given type and name ("image" by image id, "acl"), null if there is none */
	static byte[] attachment(QuestionnaireEntity stored, String type, String name) throws IOException {
		DataInputStream in = stream(new QuestionnaireEntityWrapper(stored));
		MQuestObjectSerializer.readUnit(in);
		for (int i = in.readInt(); i > 0; i--) {
			in.readInt();
			MQuestObjectSerializer.readUnit(in);
		}
		MQuestObjectSerializer.readUnit(in);
		return files(in).get(type + "/" + name);
	}

	/** The mobile stream of the questionnaire, as the admin's client preparation gets it. */
	private static DataInputStream stream(QuestionnaireEntityWrapper entity) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		new QuestioningStreamHelper().write2Stream(entity, new DataOutputStream(stream), entity.getAclData());
		return new DataInputStream(new ByteArrayInputStream(stream.toByteArray()));
	}

	/** @return the files that end the stream, "image/" + image id and "acl/" + name */
	private static Map<String, byte[]> files(DataInputStream in) throws IOException {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		for (int i = in.readInt(); i > 0; i--) {
			files.put("image/" + in.readInt(), MQuestObjectSerializer.readUnit(in));
		}
		for (int i = in.readInt(); i > 0; i--) {
			files.put("acl/" + in.readUTF(), MQuestObjectSerializer.readUnit(in));
		}
		return files;
	}

	private static BChoiceAnswerWrapper answerWrapper(BChoiceAnswer answer) {
		BChoiceAnswerWrapper wrapper = new BChoiceAnswerWrapper();
		wrapper.setChoiceAnswerId(answer.getChoiceId());
		wrapper.setQuestionId(answer.getQuestionId());
		wrapper.setSelected(answer.isSelected());
		wrapper.setTextConatinsLink(answer.isTextConatinsLink());
		wrapper.setCode(answer.getCode());
		wrapper.setCoordinates(answer.getCoordinates());
		wrapper.setSingleAnswer(answer.isSingleAnswer());
		wrapper.setFixedPosition(answer.isFixedPosition());
		wrapper.setMore(answer.getMore());
		wrapper.setAttachment(answer.getAttachment());
		wrapper.setRawText(new I18nContainer());
		return wrapper;
	}

	/** Adds each text of one language to the container of its key; disabled commands (no text) are left out. */
	@SuppressWarnings("unchecked")
	private static <K> void gather(Map<K, I18nContainer> raw, Hashtable<?, ?> texts, String language, boolean skipDisabled) {
		if (texts != null) {
			for (Map.Entry<?, ?> text : texts.entrySet()) {
				if (!(skipDisabled && "".equals(text.getValue()))) {
					raw.computeIfAbsent((K) text.getKey(), key -> new I18nContainer());
					add(raw.get(text.getKey()), language, (String) text.getValue());
				}
			}
		}
	}

	private static void add(I18nContainer container, String language, String text) {
		if (text != null) {
			container.addI18nText(language, text);
		}
	}
}
