/*
 * Converts questionnaires, questions, results and responses between their model objects and a
 * binary layout written with DataOutput and read back with DataInput, and also wraps plain Java
 * object serialization for rotation schedules, dynamic chapter results and survey element
 * contexts. The binary layout carries no field tags, so each writer and its reader must agree on
 * the exact sequence and type of every field. Localized texts take one UTF string per
 * questionnaire language and are read back through I18NReader. serializeQuestionnaire frames the
 * questionnaire, each question and the branch table as length-prefixed units through
 * UnitDataOutputStream, and readUnit reads one such frame back. The byte-array helpers open a
 * stream over the array, call the matching stream method and close the stream.
 */
package de.dalvorio.mQuest.mese.persist;

import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.json.JSONException;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterValidation;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterValidationEntry;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.And;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.Condition;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.Or;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.Precondition;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationItem;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationSchedule;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.I18nContainer;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.sync.BRotationScheduleWrapper;
import de.dalvorio.mQuest.base.sync.ChapterTransferObject;
import de.dalvorio.mQuest.mese.types.CommandType;
import de.dalvorio.mQuest.mese.types.OrderType;
import de.dalvorio.mQuest.services.sync.to.SimpleQuestionnaireContainer;
import de.dalvorio.mQuest.services.sync.to.wrapper.BChoiceAnswerWrapper;
import de.dalvorio.mQuest.services.sync.to.wrapper.BQuestionWrapper;
import de.dalvorio.mQuest.services.sync.to.wrapper.BQuestionnaireWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

public class MQuestObjectSerializer {
	
	 
	/**
	 * Class-wide logger; readUnit only builds its debug message when debug output is enabled.
	 */
	private static final IMQuestLoggingAdaptor log = 
		AbstractLoggingAdaptorFactory.getLoggingAdaptor(MQuestObjectSerializer.class.getName());
	
	
	/**
	 * reading a unit from a inputstream. it will return a byte array containing binary data
	 * 
	 * @param in
	 * @throws IOException
	 */
	public static byte[] readUnit(DataInputStream in) throws IOException {
		
		// A unit is a 4-byte length followed by that many bytes, the framing
		// UnitDataOutputStream.flush produces. A negative length makes the array allocation throw
		// NegativeArraySizeException, and a stream that ends early makes readFully throw
		// EOFException.
		final int unitBytes = in.readInt();
		byte[] byteArray = new byte[unitBytes];
		in.readFully(byteArray);
		
		if(log.isDebugEnabled()) {
			log.debug("perform unit (" +byteArray.length+" bytes)");
		}
		
		return byteArray;
		
	}
	
	/**
	 * Write a Hashtable to a byte-array.
	 * For example to store the results Hashtable on the sd-card.
	 * NOTE: this method is only suitable for Hashtables in this serializer!
	 * 
	 * @param hashtable Hashtable to serialize
	 * @return byte-array
	 */
	public static byte[] asByteArray(Hashtable hashtable){
		// Stays null if writeHashtable or toByteArray throws: the exception is only logged, so
		// callers get null instead of an exception and must check for it.
		byte[] byteArray = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(baos);
		
		try {
			SharedReaderWriter.writeHashtable(hashtable, dout);
			byteArray = baos.toByteArray();
		}catch (Exception ex) {
			log.error("asByteArray(..)", ex);
			
		}finally {
			try{dout.close();}catch(Exception ex){}
			dout = null;
			baos = null;
			hashtable = null;
		}
		return byteArray;
	}
	
	/**
	 * reading a questionnaire into a Bquestionnaire object
	 * 
	 * @param in
	 * @throws IOException
	 */
	public static void deserializeQuestionnaire(final DataInput in, final BQuestionnaire questionnaire) throws IOException {
		
		// Fields are read strictly in the sequence serializeQuestionnaire writes them; reading one
		// field too many or too few shifts every later value.
		int icount = -1;
		
		Hashtable codings = null;
		Hashtable textproperties = null;
		Hashtable quotas = null;
		
		I18NReader i18nreader = null;
		String[] languages = null;
		
		// Any EOFException in this block becomes an unchecked IllegalStateException, while other
		// IOExceptions propagate unchanged.
		try {
			
			// version (not just QM version)
			questionnaire.setVersion(in.readInt());
			
			 // uuid
			questionnaire.setUuid(in.readUTF());
			
			// created
			questionnaire.setCreated(in.readLong());
			
			// lastsaved
			questionnaire.setLastSaved(in.readLong());
			
			// checksum
			questionnaire.setChecksum(in.readInt());
			
			// password
			questionnaire.setPassword(in.readUTF());
			
			// type
			questionnaire.setType(in.readInt());
			
			// keepCanceledResult
			questionnaire.setKeepCanceledResult(in.readBoolean());
			
			// startquest
			questionnaire.setStartquest(in.readInt());
			
			// providing code
			questionnaire.setProvidingCode(in.readUTF());

			// serializeQuestionnaire writes empty strings for the upload url and host and -1 for
			// the media port, so these come back as empty or -1 for questionnaires it produced.
			questionnaire.setUploadurl(in.readUTF());
			
			questionnaire.setUploadHost(in.readUTF());
			
			questionnaire.setUploadMediaPort(in.readInt());
			
			// languages
			languages = SharedReaderWriter.readStringArray(in);
			questionnaire.setLanguages(languages);
			
			// The reader is built from the language list just read, because every localized field
			// that follows consists of one UTF string per language.
			i18nreader = I18NReader.getI18Reader(languages);
			
			// Chooses the language texts resolve to. If none is set yet, the application language
			// from the properties DAO is used, and if that lookup or setCurrentLanguage throws
			// NoSuchElementException the first questionnaire language is used. An empty language
			// array makes that fallback throw ArrayIndexOutOfBoundsException.
			if (questionnaire.getCurrentLanguage() == null){
				try {
					questionnaire.setCurrentLanguage(AbstractQuestioningBaseFactory
							.getInstance().getMQuestPropertiesDAO().
							getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true));
					i18nreader.setCurrentLanguage(questionnaire.getCurrentLanguage());
				} catch (NoSuchElementException e) {
					questionnaire.setCurrentLanguage(languages[0]);
					i18nreader.setCurrentLanguage(questionnaire.getCurrentLanguage());
				}
			}else{
				// With a language already set, it is tried first, then the application language,
				// then the first questionnaire language, each step only reached when the previous
				// one throws NoSuchElementException.
				try {
					i18nreader.setCurrentLanguage(questionnaire.getCurrentLanguage());
				} catch (NoSuchElementException e) {
					try {
						questionnaire.setCurrentLanguage(AbstractQuestioningBaseFactory
								.getInstance().getMQuestPropertiesDAO().
								getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true));
						i18nreader.setCurrentLanguage(questionnaire.getCurrentLanguage());
					} catch (NoSuchElementException ex) {
						/* if language is not available 
						* => switch to first language in questionnaire */
						questionnaire.setCurrentLanguage(languages[0]);
						i18nreader.setCurrentLanguage(questionnaire.getCurrentLanguage());
					}
				}
			}
			
			// questiondefaultheader (Map)
			questionnaire.setQuestionDefaultHeader(i18nreader.getText(in));
			
			// questionnairedesc (Map)
			questionnaire.setQuestionnairedesc(i18nreader.getText(in));
			
			// commands (Hashtable)
			questionnaire.setCommands(SharedReaderWriter.readCommands(in, i18nreader));
			
			// codings (Map)
			icount = in.readInt();
			// Codings are only replaced when the count is positive; a count of zero leaves
			// whatever codings the questionnaire already holds. Keys are Integer ids, values the
			// text in the current language.
			if (icount > 0) {
				codings = new Hashtable();
				for(int i=0; i<icount; i++) {
					final int codingID = in.readInt();
					final String codingText = i18nreader.getText(in);
					codings.put(new Integer(codingID), codingText);
				}
				questionnaire.setCodings(codings);
			}
	
			
			// textproperties (Map)
			icount = in.readInt();
			if (icount > 0) {
				textproperties = new Hashtable();
				for(int i=0; i<icount; i++){				
					String textpropertyKey = in.readUTF();
					String textpropertyText = i18nreader.getText(in);
					textproperties.put(textpropertyKey, textpropertyText);
				}		
				questionnaire.setTextproperties(textproperties);
			}
			
			// quotas
			int numberOfQuotas = in.readInt();
			// Quota conditions are plain UTF strings rather than localized texts, so exactly two
			// strings are read per quota.
			if (numberOfQuotas > 0) {
				quotas = new Hashtable();
				for(int i=0; i<numberOfQuotas; i++){
					 String quotaVarname = in.readUTF();
					 String quotaCondition = in.readUTF();
					 quotas.put(quotaVarname, quotaCondition);
				}
				questionnaire.setQuotas(quotas);
			}
	
			// global variables
			questionnaire.setGlobalvars(SharedReaderWriter.readStringArray(in));
			
			// more
			questionnaire.setMore(in.readUTF());
			
			// Qnnaire Properties - value in the application language
			int propertyCount = in.readInt();
			// Each property carries two values; only one is kept, chosen per entry by whether the
			// application language is "de". serializeQuestionnaire writes a count of zero, so the
			// map is empty for its output.
			Hashtable properties = new Hashtable();
			for(int i=0; i<propertyCount; i++){
				String key = in.readUTF();
				String valueDE = in.readUTF();
				String valueEN = in.readUTF();
				// The application language is looked up again for every property rather than once
				// before the loop.
				if ("de".equals(AbstractQuestioningBaseFactory.getInstance()
						.getMQuestPropertiesDAO().getApplicationLanguage())){
					if (valueDE == null){
						valueDE = "";
					}
					properties.put(key, valueDE);
				} else {
					if (valueEN == null){
						valueEN = "";
					}
					properties.put(key, valueEN);
				}
			}
			questionnaire.setProperties(properties);

			// chapters (SortedHashtable)
			final int chapterCount = in.readInt();
			// Chapters are keyed by their Integer chapter id, so a repeated id in the stream
			// replaces the earlier chapter.
			SortedHashtable chapters = new SortedHashtable();
			for(int i=0; i<chapterCount; i++) {
				
				IBChapter chapter = new Chapter();
				
				chapter.setId(in.readInt());
				
				chapter.setRequiredMOutOfN(in.readBoolean());
				
				// name (Hashtable)
				chapter.setName(i18nreader.getText(in));

				chapter.setParent(in.readInt());
				
				chapter.setComplete(in.readBoolean());
				
				chapter.setChapteroverview(in.readBoolean());
				
				chapter.setChapterpermutation(OrderType.matchType(in.readUTF()));

				chapter.setElementProperties(in.readUTF());
				
				chapter.setCount(in.readInt());			

				
				// The chapter is stored before its rotation schedule is read; the schedule is set
				// afterwards on the same object, so the stored entry still receives it.
				chapters.put(new Integer(chapter.getChapterId()), chapter);
				
				
				//rotationsSchedule
				int rotationItemCount = in.readInt();
				
				// The schedule type int is only present when the item count is positive, matching
				// the writer, which writes just a zero count otherwise. Each item is an id
				// followed by an int array.
				if (rotationItemCount > 0) {
					BRotationSchedule rotationSchedule = new BRotationSchedule();
					rotationSchedule.setChapterId(chapter.getChapterId());
					rotationSchedule.setType(in.readInt());
					
					BRotationItem[] rotationItems = new BRotationItem[rotationItemCount];
					
					for(int j=0; j<rotationItemCount; j++){
						rotationItems[j] = new BRotationItem();
						rotationItems[j].setId(in.readInt());
						rotationItems[j].setSequence(SharedReaderWriter.readIntArray(in));
					}	
					rotationSchedule.setRotationItems(rotationItems);
					chapter.setRotationsSchedule(rotationSchedule);
				}else{
					chapter.setRotationsSchedule(null);
				}
			
			}
			questionnaire.setChapters(chapters);
            
			// elementproperties (optional)
			if(((DataInputStream)in).available() > 0) {
				// Reached only when the stream still has bytes after the chapters, so input ending
				// right there parses without these two fields. The cast above requires the caller
				// to pass a DataInputStream.
				questionnaire.setElementproperties(in.readUTF());
				
				// hasfiles flag, not used
				in.readBoolean();
			}
			
		} catch(EOFException ex) {
			// Callers see a truncated stream as IllegalStateException, not as IOException.
			throw new IllegalStateException("corrupt stream content");
		}
		
	}

	/**
	 * 
	 * @param data
	 * @param bQuestionnaire
	 * @throws IOException
	 */
	public static void deserializeQuestionnaireData(byte[] data, BQuestionnaire bQuestionnaire) throws IOException {
		DataInputStream din = null;
		try {
			// The stream reads only from the given array; a null array fails when the stream is
			// created.
			din = new DataInputStream(new ByteArrayInputStream(data));
			deserializeQuestionnaire(din, bQuestionnaire);
		} finally {
			IOUtils.closeQuietly(din);
		}
	}
	


	public static void deserializeQuestion(final DataInput in, final BQuestion question) throws IOException {
		
		// Fields are read in the sequence serializeQuestionnaire writes each question unit; EOF
		// again becomes IllegalStateException.
		int icount = -1;
		
		try {
			
			question.setQuestionId(in.readInt());
			
	
			question.setVarname(in.readUTF());
			
			question.setType(in.readInt());
			
			// Obtained without a language list, unlike in deserializeQuestionnaire, which passes
			// the questionnaire languages.
			I18NReader i18nreader = I18NReader.getI18Reader();
			
			// question header - can use I18NReader now
			question.setHeader(i18nreader.getText(in));
			
			// question text - can use I18NReader now
			question.setText(i18nreader.getText(in));
			
			//textContainsLink
			question.setTextContainsLink(in.readBoolean());
			
			//imageid
			question.setImageId(in.readInt());
			
			// attachement
			question.setAttachment(in.readUTF());
			
			//AutoCompletionList
			question.setAutoCompletionList(in.readUTF());
			
			//AutoCompletionList related info
			if (!StringUtil.isNullOrEmptyString(question.getAutoCompletionList())){
				// The required flag and filter exist in the stream only when the list name is
				// non-empty; the writer emits just an empty name otherwise, so here the two values
				// are reset to false and null instead of being read.
				question.setAclEntryRequired(in.readBoolean());
				question.setAutoCompletionFilter(in.readUTF());
			}else{
				question.setAclEntryRequired(false);
				question.setAutoCompletionFilter(null);
			}
			
			//help text - can use I18NReader now
			question.setHelp(i18nreader.getText(in));
			
			//helpimageid
			question.setHelpImageId(in.readInt());
			
			//hint text - can use I18NReader now
			question.setHint(i18nreader.getText(in));
			
			question.setElementProperties(in.readUTF());
			
			// defaultvalue - can use I18NReader now
			question.setDefaultvalue(i18nreader.getText(in));
			
			question.setMaxvalue(in.readUTF());
			
			question.setMinvalue(in.readUTF());
			
			question.setPrecision(in.readInt());
			
			question.setScale(in.readInt());
			
			question.setMaxchoice(in.readInt());
			
			question.setMinchoice(in.readInt());
			
			question.setCharacters(in.readInt());
			
			question.setChoicetype(in.readInt());
			
			question.setChapterid(in.readInt());
			
			question.setQuickclick(in.readBoolean());	
			
			question.setRequired(in.readBoolean());
			
			question.setRequiredMOutOfN(in.readBoolean());
			
			question.setHiddeninput(in.readBoolean());
			
			question.setAddchoiceallowed(in.readBoolean());
			
			question.setUpdateallowed(in.readBoolean());
			
			question.setUsedforident(in.readBoolean());
			
			question.setDynchoiceorder(in.readInt());
			
			question.setMore(in.readUTF());			
						
			// A leading flag tells whether a precondition follows. If so, it holds an else-goto
			// id, an Or count, and for each Or an And count followed by question id, operator and
			// value per And. Counts of zero produce empty arrays.
			if (in.readBoolean()) {
				//precondition
				Precondition precondition = new Precondition();
				
				precondition.setElsegotoquest(in.readInt());
				int orCount = in.readInt();
				precondition.setOr(new Or[orCount]);
				for (int ior=0; ior<orCount; ior++){
					precondition.getOr()[ior] = new Or();
					int andCount = in.readInt();
					precondition.getOr()[ior].setAnd(new And[andCount]);
					for (int iand=0; iand<andCount; iand++){
						And and = new And();
						and.setQuestionId(in.readInt());
						and.setOperator(in.readInt());
						and.setValue(in.readUTF());
						precondition.getOr()[ior].getAnd()[iand] = and;
					}
				}
				question.setPrecondition(precondition);			
			}
			
			// commands (Hashtable)
			Hashtable commands = SharedReaderWriter.readCommands(in, i18nreader);	
			// The command block has the layout writeCommands produces: a total count, then per
			// command an id, a disabled flag and texts for enabled commands only.
			question.setDisabledCommands(commands);
			
			// Starts as an empty array so the question never receives null direct answers, even
			// when the flag below is false.
			BChoiceAnswer[] directAnswers= new BChoiceAnswer[0];
			
			// The answer block is present when the writer had a non-null answer list, even an
			// empty one.
			if (in.readBoolean()){
				
				question.setAnswersIncludeAnswersQuest(in.readInt());
				question.setAnswersIncludeAnswersType(in.readInt());
				question.setAnswerCodings(SharedReaderWriter.readIntArray(in));
				
				//directAnswers
				icount = in.readInt();
				directAnswers = new BChoiceAnswer[icount];
				for(int i=0; i<icount; i++) {
					directAnswers[i] = new BChoiceAnswer();
					directAnswers[i].setChoiceAnswerId(in.readInt());
					directAnswers[i].setQuestionId(question.getQuestionId());
					directAnswers[i].setSelected(in.readBoolean());
					directAnswers[i].setTextConatinsLink(in.readBoolean());
					final String text = i18nreader.getText(in);
					directAnswers[i].setText(text);
					if (in.readBoolean()){
						directAnswers[i].setCode(in.readUTF());
					}
					// Four ints are always present; the writer emits four -1 values when an answer
					// has no coordinates or not exactly four.
					final int p1x = in.readInt();
					final int p1y = in.readInt();
					final int p2x = in.readInt();
					final int p2y = in.readInt();
					// Coordinates are only set when all four values differ from -1; for example
					// 10, 20, -1, 40 leaves the answer's coordinates untouched.
					if (p1x != -1 && p1y != -1 && p2x != -1 && p2y != -1) {
						directAnswers[i].setCoordinates(new int[]{p1x, p1y, p2x, p2y});
					}
					directAnswers[i].setSingleAnswer(in.readBoolean());
					directAnswers[i].setFixedPosition(in.readBoolean());
					directAnswers[i].setMore(in.readUTF());
					directAnswers[i].setAttachment(in.readUTF());
				}
			}
			question.setDirectAnswers(directAnswers);
			
			// The writer sends false for a null or empty condition array, so an empty array comes
			// back as conditions not being set at all.
			if (in.readBoolean()) {
				int iCount = in.readInt();
				Condition[] conditions = new Condition[iCount];
				for (int iCondition=0; iCondition < iCount; iCondition++){
					conditions[iCondition] = new Condition();
					conditions[iCondition].setFormula(in.readUTF());
					conditions[iCondition].setConditionType(in.readUTF());
					conditions[iCondition].setGotoQuest(in.readInt());
					conditions[iCondition].setValidationTextDe(in.readUTF());
					conditions[iCondition].setValidationTextEn(in.readUTF());
				}
				question.setConditions(conditions);
			}
	
			// trailing flag (optional), not used
			if(((DataInputStream)in).available() > 0) {
				// Consumes the trailing boolean the writer appends to each question unit, only
				// when bytes remain; its value is ignored.
				in.readBoolean();
			}	
			
		} catch(EOFException ex) {
			// Converts a truncated question stream into an unchecked exception, as for the
			// questionnaire.
			throw new IllegalStateException("corrupt stream content");
		}
		
	}
	
	

	/**
	 * 
	 * @param data
	 * @param bQuestion
	 * @throws IOException
	 */
	public static void deserializeQuestionData(byte[] data, BQuestion bQuestion) throws IOException {
		DataInputStream din = null;
		try {
			din = new DataInputStream(new ByteArrayInputStream(data));
			deserializeQuestion(din, bQuestion);
		} finally {
			IOUtils.closeQuietly(din);
		}
	}



	/**
	 * Serialize a BResults object to binary data
	 */
	public static void serializeResults(final IBResults results, final DataOutput dout) throws IOException {
		
		// write base entity attributes
		RemoteSerializer.getRuseableInstance().externalizeResults(results, (DataOutputStream) dout);
		
		// write resultsStates (flags for every result instance)

		if(results.getResultsStates() == null){
			// Missing tables are replaced on the results object itself before writing, so
			// serializing leaves the object with empty tables instead of null ones.
			results.setResultsStates(new Hashtable());
		}
		SharedReaderWriter.writeHashtable(results.getResultsStates(), dout);

		// After the base attributes from RemoteSerializer, the layout is states table, result id
		// array, then quota values table, the same sequence deserializeResults reads.
		SharedReaderWriter.writeIntArray(results.getResultIds(), dout);
		
		if (results.getCumulativeQuotaVarValues() == null){
			results.setCumulativeQuotaVarValues(new Hashtable());
		}

		SharedReaderWriter.writeHashtable(results.getCumulativeQuotaVarValues(), dout);
	}

	/**
	 * Load a BResults object from binary data
	 * 
	 * @throws IOException 
	 */
	public static void deserializeResults(final DataInput din, final IBResults results) throws IOException {
		
		// read base entity attributes
		RemoteSerializer.getRuseableInstance().internalizeResults(results, din);

		// Fresh tables are filled and then set, so any tables previously on the results object are
		// replaced rather than merged.
		Hashtable resultsStates = new Hashtable();
		SharedReaderWriter.readHashtable(din, resultsStates);
		results.setResultsStates(resultsStates);

		int[] resultsIds = SharedReaderWriter.readIntArray(din);
		results.setResultIds(resultsIds);
                
		Hashtable baseQuotaIncrements = new Hashtable(); 
		SharedReaderWriter.readHashtable(din, baseQuotaIncrements);
		results.setCumulativeQuotaVarValues(baseQuotaIncrements);
	}
	
	/**
	 * Serialize given IBResults-object into a byte[].
	 * 
	 * @throws IOException
	 */
	public static byte[] serializeResultsObject(final IBResults results) throws IOException{

		// Returns the bytes written by serializeResults; an IOException from it propagates and the
		// streams are still closed.
		byte[] serialized = null;
		
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);

			serializeResults(results, dos);
			
			serialized = bos.toByteArray();
		} finally {
			IOUtils.closeQuietly(dos);
			IOUtils.closeQuietly(bos);
		}
		
		return serialized;
	}

	/**
	 * Deserialize a BResults object from binary data
	 * 
	 * @throws IOException 
	 */
	public static void deserializeResultsData(final byte[] data, final BResults bResults) throws IOException {
		
		DataInputStream din = null;
		try {
			din = new DataInputStream(new ByteArrayInputStream(data));
			
			deserializeResults(din, bResults);
		} finally {
			IOUtils.closeQuietly(din);
		}
	}
	

	

	/**
	 * Serialize a BResult object.
	 * Used for offline data.
	 */
	public static void serializeResult(IBResult result, DataOutput out) throws IOException, JSONException {
		
		// Base parent class attributes.
    	de.dalvorio.mQuest.mese.persist.RemoteSerializer.getRuseableInstance().
    		externalizeResult(result, (DataOutputStream) out);

		// After the base attributes the layout is status, response ids, result tree, paused
		// question id, a placeholder flag, language, removed chapters, semicomplete chapters,
		// quota increments, persist id, the chapter validation block and the task id.
		out.writeInt(result.getStatus());

		SharedReaderWriter.writeHashtable(result.getResponseIds(), out);
			
		SharedReaderWriter.writeHashtable(result.getResultTree(), out);
		
		out.writeInt(result.getPausedQuestionID());
		
		// Always false, so the three-int block deserializeResult reads after this flag is never
		// written here.
		out.writeBoolean(false);
		
		// A null language is written as an empty string and therefore comes back as "" rather than
		// null.
		out.writeUTF(StringUtil.getEmptyStringIfNull(result.getLanguage()));

		SharedReaderWriter.writeHashtable(result.getRemovedResultChapters(), out);
		
		SharedReaderWriter.writeHashtable(result.getSemicompleteChapterIds(), out);

		// As with results, a null table is replaced on the object before writing.
		if (result.getQuotaIncrements() == null){
			result.setQuotaIncrements(new Hashtable());
		}
		
		SharedReaderWriter.writeHashtable(result.getQuotaIncrements(), out);
		
		  // From here on, a reader that reaches EOF falls back to defaults, so these trailing
		  // fields may be absent from a stream.
		  out.writeInt(result.getQuestioningResultPersistId());
		  
		  /* Write information about an additional chapter validations in the following format:
		     [int array of the current active chapter validation ids in the order in which the
		     	chapter validation has been performed] 
		     	
		     + for each validation [entry for each active chapter validation id] 
		     	-> [int id of validated chapter] 
		     	-> [int id of chapter currently in edit mode]
		     	-> [int id of next chapter after entered validation chapter]
		  */
		  BChapterValidation chapterValidation = result.getChapterValidation();
		  // A null validation is written as count zero, which deserializeResult turns back into a
		  // null validation.
		  if (chapterValidation == null) {
			  out.writeInt(0);
		  } else {
			  int numberOfActiveChapterValidations = chapterValidation.getNumberOfActiveValidations();
			  out.writeInt(numberOfActiveChapterValidations);
			  if (numberOfActiveChapterValidations > 0) {
				  // Writes one id per active validation from the order vector; this assumes the
				  // vector holds at least as many entries as getNumberOfActiveValidations returns.
				  Vector chapterValidationOrder = chapterValidation.getChapterValidationOrder();
				  for (int i = 0; i < numberOfActiveChapterValidations; i++) {
					  Integer chapterValidationId = (Integer) chapterValidationOrder.elementAt(i);
					  out.writeInt(chapterValidationId.intValue());
				  }
				  // Entries follow in the enumeration order of active ids, not the validation
				  // order; the reader does not depend on matching them up, since it looks each
				  // entry up by its validated chapter id. The entry count must equal the count
				  // written above or the reader misaligns.
				  Enumeration activeChapterValidationIds = chapterValidation.getActiveChapterValidationIds();
				  while (activeChapterValidationIds.hasMoreElements()) {
					  Integer chapterValidationId = (Integer) activeChapterValidationIds.nextElement();
					  BChapterValidationEntry chapterValidationEntry = 
						  chapterValidation.getChapterValidationEntry(chapterValidationId);
					  out.writeInt(chapterValidationEntry.getCurrentValidatedChpId());
					  out.writeInt(chapterValidationEntry.getCurrentEditedChapter());
					  out.writeInt(chapterValidationEntry.getNextIdAfterValidation());
				  }
			  }
		  }
			 // A null task id is written as an empty string, so it reads back as "".
			 out.writeUTF(result.getCorrespondingTaskId() == null ? "": result.getCorrespondingTaskId());
			
	}
	
	/**
	 * Deserialize a BResult object.
	 * Used for offline data.
	 */
	public static void deserializeResult(DataInput in, IBResult result) throws IOException {
		
		// Reads in the sequence serializeResult writes, with fallbacks at the end for streams
		// lacking the validation block or task id.
		RemoteSerializer.getRuseableInstance().internalizeResult(result, in);
		
		result.setStatus(in.readInt());			

		Hashtable responseIds = new Hashtable();
		SharedReaderWriter.readHashtable(in, responseIds);
		result.setResponseIds(responseIds);
			
		// The result tree is rebuilt as a SortedHashtable; the response ids use a plain Hashtable.
		SortedHashtable tree = new SortedHashtable();
		SharedReaderWriter.readHashtable(in, tree);
		result.setResultTree(tree);
		
		result.setPausedQuestionID(in.readInt());
		
		// The flag is always false in streams from serializeResult; when true, three ints form an
		// entry that is only used if the validation block below is missing.
		BChapterValidationEntry legacyChapterValidationEntry = null;
		if (in.readBoolean()){
			int legacyCurrentValidatedChpId = in.readInt();
			int legacyCurReworkedChapter = in.readInt();
			int legacyNextIdAfterValidation = in.readInt();
			legacyChapterValidationEntry = new BChapterValidationEntry(legacyNextIdAfterValidation, legacyCurrentValidatedChpId);
			legacyChapterValidationEntry.setCurReworkedChapter(legacyCurReworkedChapter);
		}
		
		result.setLanguage(in.readUTF());
		
		// These two tables are filled in place through the getters, so the result object must
		// already hold non-null tables for them.
		SharedReaderWriter.readHashtable(in, result.getRemovedResultChapters());

		SharedReaderWriter.readHashtable(in, result.getSemicompleteChapterIds());

		Hashtable quotaIncrements = new Hashtable();
		SharedReaderWriter.readHashtable(in, quotaIncrements);
		result.setQuotaIncrements(quotaIncrements);

		result.setQuestioningResultPersistId(in.readInt());
		
		// Example: a count of 2 is followed by two order ids, for instance 5 and 7, then two
		// triples of validated chapter, reworked chapter and next id. A count of zero sets the
		// validation to null.
		try {
			BChapterValidation chapterValidation = null;
			int numberOfActiveChapterValidations = in.readInt();
			if (numberOfActiveChapterValidations > 0) {
				chapterValidation = new BChapterValidation();
				for (int i = 0; i < numberOfActiveChapterValidations; i++) {
					int chapterValidationId = in.readInt();
					chapterValidation.addChapterValidationIdToOrderForSerialization(chapterValidationId);
				}
				for (int i = 0; i < numberOfActiveChapterValidations; i++) {
					int currentValidatedChpId = in.readInt();
					int curReworkedChapter = in.readInt();
					int nextIdAfterValidation = in.readInt();
					chapterValidation.addChapterValidationEntryForSerialization(nextIdAfterValidation, currentValidatedChpId);
					// Each entry is fetched back by its validated chapter id right after being
					// added, to set the reworked chapter on it.
					chapterValidation.getChapterValidationEntry(new Integer(currentValidatedChpId)).setCurReworkedChapter(curReworkedChapter);
				}
			}	
			result.setChapterValidation(chapterValidation);
		} catch (EOFException e) {
			// Runs when the stream ends anywhere inside the validation block, including partway
			// through; the partly read data is dropped and an empty validation holds at most the
			// entry from the flag block.
			result.setChapterValidation(new BChapterValidation());
			if (legacyChapterValidationEntry != null){
				result.getChapterValidation().addLegacyChapterValidationEntryForSerialization(legacyChapterValidationEntry);	
			}
		}
		
		try {
			// A missing task id at the end of the stream leaves the result's current value
			// untouched.
			result.setCorrespondingTaskId(in.readUTF());
		} catch (EOFException e) {
			//-> older version
		}
	}
	

	
	/**
	 * 
	 * @throws JSONException 
	 * @throws IOException 
	 */
	public static byte[] serializeResultObj(final IBResult result) throws IOException, JSONException {

		byte[] serialized = null;
		
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);

			serializeResult(result, dos);
			
			serialized = bos.toByteArray();
		} finally {
			IOUtils.closeQuietly(dos);
			IOUtils.closeQuietly(bos);
		}
		
		return serialized;
	}
	
	/**
	 * 
	 * @param data
	 * @param bResult
	 * @throws IOException
	 */
	public static void deserializeResultData(final byte[] data, final IBResult bResult) throws IOException {

		// Unlike the quiet closes elsewhere, an exception from close here propagates to the
		// caller.
		DataInputStream din = null;
		try {
			din = new DataInputStream(new ByteArrayInputStream(data));
			
			deserializeResult(din, bResult);
		} finally {
			if (din != null) {
				din.close();
			}
		}
	}
	

	/**
	 * Serialize a BResponse object
	 */
	public static void serializeResponse(final IBResponse response, final DataOutput out) throws IOException  {
		
		// write to stream via remote serializer
		RemoteSerializer.getRuseableInstance().
			externalizeResponse(response, MQuestConfiguration.uploadResponseTimestamp, (DataOutputStream) out);

		// After the RemoteSerializer part come the update count and an optional ACL key, the same
		// sequence deserializeResponse reads.
		out.writeInt(response.getUpdateCount());
		
		// A flag precedes the key because writeUTF cannot encode null; false means no key follows.
		if (response.getResponseAclKey() != null){
			out.writeBoolean(true);
			out.writeUTF(response.getResponseAclKey());
		}else{
			out.writeBoolean(false);
		}

	}

	/**
	 * Deserialize a BResponse object from binary data
	 * 
	 * @throws IOException 
	 */
	public static void deserializeResponse(final DataInput in, final IBResponse response) throws IOException {
	
		RemoteSerializer.getRuseableInstance().internalizeResponse(response, in);
		
		response.setUpdateCount(in.readInt());	

		// Without a key in the stream the response keeps its current ACL key.
		if (in.readBoolean()){
			response.setResponseAclKey(in.readUTF());
		}
		
	}

	/**
	 * 
	 * @return
	 * @throws IOException 
	 */
	public static byte[] serializeResponseObj(final IBResponse response) throws IOException {
		
		byte[] serialized = null;
		
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);

			serializeResponse(response, dos);
			
			serialized = bos.toByteArray();
		} finally {
			IOUtils.closeQuietly(dos);
			IOUtils.closeQuietly(bos);
		}
		
		return serialized;
	}
	
	/**
	 * 
	 * @param data
	 * @param bResponse
	 * @throws IOException 
	 */
	public static void deserializeResponseData(final byte[] data, final IBResponse bResponse) throws IOException {

		DataInputStream din = null;
		try {
			din = new DataInputStream(new ByteArrayInputStream(data));
			
			deserializeResponse(din, bResponse);
		} finally {
			if (din != null) {
				din.close();
			}
		}
	}

	
	
	/**
	 * 
	 * @param rotationScheduleData
	 * @return
	 * @throws IOException 
	 */
	public static BRotationSchedule deserializeRotationScheduleData(final byte[] rotationScheduleData) throws IOException {
		BRotationSchedule rotationSchedule = null;
		try {
			// A missing class is only logged and yields null, as does null input through
			// deserializeObject; an object of another type makes the cast throw
			// ClassCastException.
			rotationSchedule = (BRotationSchedule) deserializeObject(rotationScheduleData);
		} catch (ClassNotFoundException e) {
			log.error("Error while deserializing rotation-schedule data.");
		}		
		return rotationSchedule;
	}
	
	/**
	 * 
	 * @param dynamicChapterResultData
	 * @return
	 * @throws IOException 
	 */
	public static HashMap<Integer, DynamicChapterResults> deserializeDynamicChapterResultsData
	(final byte[] dynamicChapterResultData) throws IOException {
		HashMap<Integer, DynamicChapterResults> dynamicChapterResults = null;
		try {
			// The cast is unchecked: the map's key and value types are not verified, so a wrong
			// entry type only fails where an entry is used.
			dynamicChapterResults = (HashMap<Integer, DynamicChapterResults>) deserializeObject(dynamicChapterResultData);
		} catch (ClassNotFoundException e) {
			log.error("Error while deserializing dynamic-chapter-result data.");
		}
		return dynamicChapterResults;
	}
	
	/**
	 * 
	 * @param surveyElementData
	 * @return
	 * @throws IOException 
	 */
	public static SurveyElementContext deserializeSurveyElementContextData
	(final byte[] surveyElementData) throws IOException {
		SurveyElementContext surveyContext = null;
		try {
			// Null input and a missing class both yield null.
			surveyContext = (SurveyElementContext) deserializeObject(surveyElementData);
		} catch (ClassNotFoundException e) {
			log.error("Error while deserializing survey-element-context data.");
		}
		return surveyContext;
	}
	
	
	// ----- internal helper functions/classes ----- //

    /**
     * an OutputStream framing the current Unit of data.
     * 
     * this ensures that we always know the exact number of bytes required for
     * the current Unit of data.
     * 
     * Must be completely serialized before writing to the final outputstream.
     *
     */
    private static class UnitDataOutputStream extends DataOutputStream {

    	/**
    	 * Buffers one unit in memory; finalout receives nothing until flush, which prefixes the
    	 * buffered bytes with their length.
    	 */
    	private ByteArrayOutputStream baos;
    	private DataOutputStream finalout;
    	
    	/**
    	 * The ByteArrayOutputStream is both the parent stream's target and the buffer flush
    	 * measures, so it must be the same object passed to super.
    	 */
    	public UnitDataOutputStream(ByteArrayOutputStream baos, DataOutputStream finalout) {
    		super(baos);
    		if(finalout == null) throw new IllegalArgumentException("finalout cannot be null");
    		this.finalout = finalout;
    		this.baos = baos;
    	}
    	
    	/**
    	 * ensure that everything written to this stream is written together to finalout including unit length
    	 */
        @Override
        public void flush() throws IOException {
        	// The size is written as an int, so the buffer must stay below Integer.MAX_VALUE
        	// bytes.
        	if(baos.size() == Integer.MAX_VALUE) {
        		throw new IndexOutOfBoundsException("maximum size of ByteArrayOutputStream reached!");
        	}
        	// Produces the frame readUnit expects: length int, then exactly that many bytes.
        	finalout.writeInt(baos.size());
        	baos.writeTo(finalout);
        	finalout.flush();
        	// Resetting lets the same instance frame the next unit; without it each frame would
        	// repeat all earlier ones. Because DataOutputStream.close calls flush, closing this
        	// stream would emit one more frame, and serializeQuestionnaire never closes it.
        	baos.reset();
        }

    }
    
    /**
     * Method to write an object of class
     * SimpleQuestionnaireContainer to the outputstream.
     * @param questionnaireContainer
     * @param finalout
     * @throws IOException
     */
    public static void serializeQuestionnaire(
    		final SimpleQuestionnaireContainer questionnaireContainer, final DataOutputStream finalout) 
    		throws IOException {
    	
    	// questionnaire
    	final BQuestionnaireWrapper questionnaire = 
    		(BQuestionnaireWrapper) questionnaireContainer.getQuestionnaire();
    	
    	// questions
    	final IBQuestion[] questions = questionnaireContainer.getQuestions();  
    	
    	
    	// ----- write questionnaire unit ----- //
    	
    	final Map imagesMap = new HashMap();
    	Iterator entrySetItr = null;
    	Map.Entry entry = null; 
    	long id = -1;
    	
    	// Inverts the image table: each Integer value becomes a Long key mapping back to its
    	// original key, for example "logo" to 3 becomes 3L to "logo".
    	final Hashtable imagesInQnnaire = questionnaire.getImages();
    	entrySetItr = imagesInQnnaire.entrySet().iterator();
    	while(entrySetItr.hasNext()) {
    		entry = (Map.Entry) entrySetItr.next();
    		id = ((Integer) entry.getValue()).longValue();
    		imagesMap.put(id, entry.getKey());
    	}
    	
    	// The providing code is written as this empty string.
    	String hashcode = ""; 
    	
    	// One stream serves every unit; flush after the questionnaire, after each question and
    	// after the branch table turns its contents into separate frames.
    	final UnitDataOutputStream unitout = new UnitDataOutputStream(new ByteArrayOutputStream(), finalout);
    	
    	unitout.writeInt(questionnaire.getVersion());
    	// Both branches write a string, so a null uuid reads back as "".
    	if (questionnaire.getUuid() != null) {
    		unitout.writeUTF(getEmptyStringIfNull(questionnaire.getUuid()));
    	}else{
    		unitout.writeUTF("");
    	}
    	unitout.writeLong(questionnaire.getCreated());
    	unitout.writeLong(questionnaire.getLastSaved());
    	unitout.writeInt(questionnaire.getChecksum());
    	unitout.writeUTF(getEmptyStringIfNull(questionnaire.getPassword()));
    	unitout.writeInt(questionnaire.getType());
    	
    	final boolean keepCanceledResultFlag = questionnaire.isKeepCanceledResult();    	
    	
    	
    	unitout.writeBoolean(keepCanceledResultFlag);
    	
    	//startQuest is always first Question
    	unitout.writeInt(questions == null ? -1 : questions[0].getQuestionId()); 
    	
    	//providing code in INITIALIZED state is always empty String
    	unitout.writeUTF(getEmptyStringIfNull(hashcode));
    	
    	//no upload url
    	unitout.writeUTF(getEmptyStringIfNull(null));
    	
    	//no upload host
    	unitout.writeUTF(getEmptyStringIfNull(null));
    	
    	//no upload media port
    	unitout.writeInt(-1);
    	
		// The language count and sequence written here decide how many strings every localized
		// field below has; languages must be non-null.
		final String[] languages = questionnaire.getLanguages();
		unitout.writeInt(languages.length);
		for(int i=0; i<languages.length; i++) {
			unitout.writeUTF(languages[i]);
		}
    	
		I18nContainer questionDefaultHeader = questionnaire.getRawQuestionDefaultHeader();
		if (null != questionDefaultHeader) {
			for(int i = 0; i < languages.length; i++) {
				final String text = questionDefaultHeader.getTextForLanguage(languages[i]);
				//avoid writing empty string, because in I18NReader this will be skipped entirely regarding offset
				if (text == null || "".equals(text)) {
					unitout.writeUTF(" ");
				} else {
					unitout.writeUTF(getEmptyStringIfNull(text));
				}
			}
		} else {
			// Without a header container, one empty string is still written per language to keep
			// the per-language field count aligned.
			for(int i = 0; i < languages.length; i++) {
				unitout.writeUTF("");
			}
		}
		
		I18nContainer questiongDesc = questionnaire.getRawQuestionnairedescMap();
		if (null != questiongDesc) {
			for(int i = 0; i < languages.length; i++) {
				final String text = questiongDesc.getTextForLanguage(languages[i]);
				// Unlike the header, a null or empty description text is written as "", not
				// replaced by a space.
				unitout.writeUTF(getEmptyStringIfNull(text));
			}
		} else {
			for(int i = 0; i < languages.length; i++) {
				unitout.writeUTF("");
			}
		}
		
		
		/*
		 *  Command serialization format:
		 *  
		 *  int commandType
		 *  boolean disabled
		 *  String commandText per language (only for enabled commands)
		 */

				
		final Hashtable qnnaireCommands = questionnaire.getRawCommands();
		
		// Builds the disabled list from commands disabled by default plus every default command
		// that the questionnaire does not define. Example: defaults 1, 2, 3, questionnaire defines
		// 1, disabled by default 9, giving disabled 9, 2, 3. The questionnaire commands must be
		// non-null.
		final List allCommands = getDefaultQnnaireCommands();
		List disabledQnnaireCommands = getCommandsDisabledByDefault();
		
		//disable just remaining commands
		Iterator allCommandsItr = allCommands.iterator();
		while(allCommandsItr.hasNext()) {
			final Integer commandId = (Integer) allCommandsItr.next();
			// Commands present in the questionnaire table are written as enabled with their texts;
			// the rest are written as disabled.
			if(!qnnaireCommands.containsKey(commandId)) {
				disabledQnnaireCommands.add(commandId);	
			}
		}
		
		//write commands
		writeCommands(qnnaireCommands, disabledQnnaireCommands, languages, unitout);
		
		// Each coding is its Integer id followed by one text per language, in the map's key
		// iteration order; the reader resolves the texts through I18NReader.
		Map codings = questionnaire.getRawCodings();
		if(null == codings) {
			unitout.writeInt(0);
		}else {
			unitout.writeInt(codings.size());
			final Iterator codingIdIterator = codings.keySet().iterator();
			while(codingIdIterator.hasNext()) {
				Integer codingId = (Integer) codingIdIterator.next();
				unitout.writeInt(codingId);
				I18nContainer i18nContainer = (I18nContainer) codings.get(codingId);
				for(int i = 0; i < languages.length; i++) {
					final String text = i18nContainer.getTextForLanguage(languages[i]);
					unitout.writeUTF(getEmptyStringIfNull(text));
				}
			}
		}

		Map textproperties = questionnaire.getRawTextProperties();
		if(null == textproperties) {
			unitout.writeInt(0);
		}else {
			unitout.writeInt(textproperties.size());
			final Iterator textPropertyKeyItr= textproperties.keySet().iterator();
			while(textPropertyKeyItr.hasNext()) {
				String textPropertyKey= (String) textPropertyKeyItr.next();
				unitout.writeUTF(textPropertyKey);
				I18nContainer i18nContainer = (I18nContainer) textproperties.get(textPropertyKey);
				for(int i = 0; i < languages.length; i++) {
					unitout.writeUTF(getEmptyStringIfNull(i18nContainer.getTextForLanguage(languages[i])));
				}
			}
		}
		
		Map quotas = questionnaire.getQuotas();
		// A null or empty map writes count zero, which deserializeQuestionnaire reads as not
		// setting quotas.
		if(null!=quotas&&!quotas.isEmpty()) {
			unitout.writeInt(quotas.size());
			Iterator quotaVarNameItr= quotas.keySet().iterator();
			while( quotaVarNameItr.hasNext() ) {
				String quotaVarName = (String) quotaVarNameItr.next();
				unitout.writeUTF(quotaVarName);
				unitout.writeUTF((String)quotas.get(quotaVarName));
			}	
		}else{
			unitout.writeInt(0);
		}
		
		final String[] globalvars = questionnaire.getGlobalvars();
		// Null entries are written as empty strings, so the reader never sees null global
		// variables.
		if(null!=globalvars&&globalvars.length > 0) {
			unitout.writeInt(globalvars.length);
			for(int i=0; i<globalvars.length; i++) {
				unitout.writeUTF(getEmptyStringIfNull(globalvars[i]));
			}
		}else {
			unitout.writeInt(0);
		}
		
		unitout.writeUTF(getEmptyStringIfNull(questionnaire.getMore()));	
		
		// no questionnaire properties
		unitout.writeInt(0);
		
		// chapters (SortedHashtable)
		ChapterTransferObject[] mappedChapters = 
			questionnaire.getChapterEntities(); 

		// Each chapter mirrors the reader: id, M-of-N flag, name per language, parent, complete,
		// overview, permutation name, element properties, count, then the rotation block.
		if(mappedChapters != null && mappedChapters.length>0) {
			unitout.writeInt(mappedChapters.length);
			for(int i=0; i<mappedChapters.length; i++) {
				ChapterTransferObject chapter = mappedChapters[i];
				unitout.writeInt(chapter.getChapterId());
				unitout.writeBoolean(chapter.isRequiredMOutOfN());
				for(int j = 0; j < languages.length; j++) {
					// Chapter names come from a raw map keyed by language; a language without an
					// entry is written as "".
					String text = (String) chapter.getRawName().get(languages[j]); 
					unitout.writeUTF(getEmptyStringIfNull(text));
				}
				unitout.writeInt(chapter.getParent());
				unitout.writeBoolean(chapter.isComplete());
				unitout.writeBoolean(chapter.isChapteroverview());
				// guard against null for chapterpermutation
				String chapterpermutation = OrderType.matchType(chapter.getChapterpermutation());
				// When the permutation value has no matching name, the name for value 1 is written
				// instead, so the reader always gets a non-null string for OrderType.matchType.
				if (chapterpermutation == null){
    				chapterpermutation = OrderType.matchType(1);
    			}
				unitout.writeUTF(chapterpermutation);
				unitout.writeUTF(getEmptyStringIfNull(chapter.getElementProperties()));    			
				unitout.writeInt(chapter.getCount());
				
				//rotationsSchedule
				BRotationScheduleWrapper rotationsSchedule = chapter.getRotationsSchedule();
				// The item count comes first and the type only when items exist; a null schedule
				// or empty item array writes count zero, which the reader turns into a null
				// schedule.
				if (rotationsSchedule != null && rotationsSchedule.getRotationItems() != null
						&& rotationsSchedule.getRotationItems().length > 0){
				        unitout.writeInt(rotationsSchedule.getRotationItems().length);
				        
					    int typeInt = rotationsSchedule.getType();
						unitout.writeInt(typeInt);
					    
				        for (int j=0; j<rotationsSchedule.getRotationItems().length; j++) {
				            unitout.writeInt(rotationsSchedule.getRotationItems()[j].getRotationId());
				                int[] sequence = rotationsSchedule.getRotationItems()[j].getSequence();
				                SharedReaderWriter.writeIntArray(sequence, unitout);
				        }
				}else{
				    unitout.writeInt(0);
				}
			}
		}else{
			// no chapters
			unitout.writeInt(0);
		}
		
		// elementproperties
		unitout.writeUTF(getEmptyStringIfNull(questionnaire.getElementproperties()));
		
		final boolean nohasfiles = false;
		unitout.writeBoolean(nohasfiles);
		
		// Emits the questionnaire frame; the question count that follows goes straight to
		// finalout, outside any frame.
		unitout.flush();
    	
    	
    	// ----- write question units ----- //
		
		// marks that the questionnaire is contained completely at this point
		finalout.writeInt(questions.length);
		
		// After the count, each question contributes its id as a raw int on finalout followed by
		// its framed unit, so a reader takes the id before calling readUnit. questions must be
		// non-null here.
		for(int i=0; i<questions.length; i++) {
			final BQuestionWrapper question = (BQuestionWrapper) questions[i];
	
			unitout.writeInt(question.getQuestionId());
			unitout.writeUTF(getEmptyStringIfNull(question.getVarname()));
			unitout.writeInt(question.getType());
			I18nContainer rawHeader = question.getRawHeader();
			if (null == rawHeader) {
				for(int j = 0; j < languages.length; j++) {
					unitout.writeUTF("");
				}
			}else{
				// Only an empty text becomes a space; a null text goes through
				// getEmptyStringIfNull and is written as "", unlike the questionnaire header,
				// where null also becomes a space.
				for(int j = 0; j < languages.length; j++) {
					final String text = rawHeader.getTextForLanguage(languages[j]);
					//avoid writing empty string, because in I18NReader this will be skipped entirely regarding offset
					if("".equals(text)) {
						unitout.writeUTF(" ");
					}else {
						unitout.writeUTF(getEmptyStringIfNull(text));
					}
				}
			}
			I18nContainer rawText = question.getRawText();
			if (null == rawText){
				for(int j = 0; j < languages.length; j++) {
					unitout.writeUTF("");
				}
			}else{
				for(int j = 0; j < languages.length; j++) {
					final String text = rawText.getTextForLanguage(languages[j]);
					unitout.writeUTF(getEmptyStringIfNull(text));
				}
			}
			// The text-contains-link flag is always written as false.
			unitout.writeBoolean(false);
			
			if (question.getImageId() == -1) {
				unitout.writeInt(-1);
			} else {
				// Long.intValue keeps only the low 32 bits, so ids beyond the int range change
				// value.
				int imageId = Long.valueOf(question.getImageId()).intValue();
				unitout.writeInt(imageId);
			}
			unitout.writeUTF(getEmptyStringIfNull(question.getAttachment()));
			if (question.getAutoCompletionList() != null && !"".equals(question.getAutoCompletionList())) {
				
				// strip acl file extension
				String aclName = question.getAutoCompletionList();
				// Strips from the first ".acl" on: "survey.acl" becomes "survey" and "a.acl.bak"
				// becomes "a".
				final int extIdx = aclName.indexOf(".acl");
				if (extIdx > -1){
					aclName = aclName.substring(0, extIdx);
				}	
				
				unitout.writeUTF(aclName);
				unitout.writeBoolean(question.isAclEntryRequired());
				unitout.writeUTF(getEmptyStringIfNull(question.getAutoCompletionFilter()));
			}else {
				unitout.writeUTF("");
			}
			I18nContainer rawHelp = question.getRawHelp();
			if (null == rawHelp) {
				for(int j = 0; j < languages.length; j++) {
					unitout.writeUTF("");
				}
			}else{
				for(int j = 0; j < languages.length; j++) {
					final String text = rawHelp.getTextForLanguage(languages[j]);
					unitout.writeUTF(getEmptyStringIfNull(text));
				}
			}
			if (question.getHelpImageId() == -1) {
				unitout.writeInt(-1);
			} else {
				int imageId = Long.valueOf(question.getHelpImageId()).intValue();
				unitout.writeInt(imageId);
			}
			I18nContainer rawHint = question.getRawHint();
			if (null == rawHint) {
				for(int j = 0; j < languages.length; j++) {
					unitout.writeUTF("");
				}
			}else{
				for(int j = 0; j < languages.length; j++) {
					final String text = rawHint.getTextForLanguage(languages[j]);
					unitout.writeUTF(getEmptyStringIfNull(text));
				}
			}
			unitout.writeUTF(getEmptyStringIfNull(question.getElementProperties()));
			I18nContainer rawDefaultvalue = question.getRawDefaultvalue();
			if (null == rawDefaultvalue) {
				for(int j = 0; j < languages.length; j++) {
					unitout.writeUTF("");
				}
			}else{
				for(int j = 0; j < languages.length; j++) {
					final String text = rawDefaultvalue.getTextForLanguage(languages[j]);
					unitout.writeUTF(getEmptyStringIfNull(text));
				}
			}
			unitout.writeUTF(getEmptyStringIfNull(question.getMaxvalue()));
			unitout.writeUTF(getEmptyStringIfNull(question.getMinvalue()));
			unitout.writeInt(question.getPrecision());
			unitout.writeInt(question.getScale());
			unitout.writeInt(question.getMaxchoice());
			unitout.writeInt(question.getMinchoice());
			unitout.writeInt(question.getCharacters());
			unitout.writeInt(question.getChoiceType());
			unitout.writeInt(question.getChapterId());
			unitout.writeBoolean(question.isQuickclick());
			unitout.writeBoolean(question.isRequired());
			unitout.writeBoolean(question.isRequiredMOutOfN());
			unitout.writeBoolean(question.isHiddeninput());
			unitout.writeBoolean(question.isAddchoiceallowed());
			unitout.writeBoolean(question.isUpdateallowed());
			unitout.writeBoolean(question.isUsedForIdent());
			unitout.writeInt(question.getDynchoiceorder());
			unitout.writeUTF(getEmptyStringIfNull(question.getMore()));
			
			Precondition precondition = question.getPrecondition();
			// The precondition layout matches deserializeQuestion; a null Or or And array is
			// written as count zero.
			if (null != precondition){
				unitout.writeBoolean(true);
				unitout.writeInt(precondition.getElsegotoquest());
				final Or[] orList = precondition.getOr();
				// Each Or element must be non-null, since getAnd is called on it.
				final int orCount = orList == null ? 0 : orList.length;
				unitout.writeInt(orCount);
				for (int j=0; j<orCount; j++){
					final Or or = orList[j];
					final And[] andList = or.getAnd();
					final int andCount = andList == null ? 0 : andList.length;
					unitout.writeInt(andCount);
					for (int k=0; k<andCount; k++){
						final And and = andList[k];
						unitout.writeInt(and.getQuestionId());
						unitout.writeInt(and.getOperator());
						unitout.writeUTF(getEmptyStringIfNull(and.getValue()));
					}
				} 
			}else{
				unitout.writeBoolean(false);
			}
			
			Map qCommands = question.getRawDisabledQnCommands();	
			List disabledQuestionCommands = new ArrayList();
			// Disabled command keys are strings parsed with Integer.valueOf, so a non-numeric key
			// throws NumberFormatException; the map must be non-null.
			Iterator qCommandsItr = qCommands.keySet().iterator();
			while(qCommandsItr.hasNext()) {
				// Each question unit repeats the questionnaire's enabled commands with their
				// texts, followed by this question's disabled ids.
				final Integer command = Integer.valueOf((String)qCommandsItr.next());
				disabledQuestionCommands.add(command);						
			}
			
			//Write commands
			writeCommands(qnnaireCommands, disabledQuestionCommands, languages, unitout);
				
			List rawDirectAnswers = question.getRawDirectAnswers(); 
			// A non-null but empty list still writes true, the two include values, codings and a
			// zero answer count.
			if (rawDirectAnswers != null){
				
				unitout.writeBoolean(true);
				
				unitout.writeInt(question.getAnswersIncludeAnswersQuest());
				unitout.writeInt(question.getAnswersIncludeAnswersType());
				int[] answerCodings = question.getAnswerCodings();
				// A null coding array is written as count zero.
				if (null != answerCodings) {
					unitout.writeInt(answerCodings.length);
					for(int j = 0; j < answerCodings.length; j++) {
						unitout.writeInt(answerCodings[j]);
					}
				}else{
					unitout.writeInt(0);
				}
				unitout.writeInt(rawDirectAnswers.size());
				for(final ListIterator j = rawDirectAnswers.listIterator(); j.hasNext(); ) {
					final BChoiceAnswerWrapper answer = (BChoiceAnswerWrapper) j.next();
					unitout.writeInt(answer.getChoiceId());
					unitout.writeBoolean(answer.isSelected());
					unitout.writeBoolean(answer.isTextConatinsLink());
					I18nContainer answerRawText = answer.getRawText();
					// A null or empty text container writes "" for every language, keeping the
					// per-language string count fixed.
					if (null != answerRawText && !answerRawText.isEmpty()){
						for(int ii = 0; ii < languages.length; ii++) {
							final String text = answerRawText.getTextForLanguage(languages[ii]);
							unitout.writeUTF(getEmptyStringIfNull(text));
						}
					}else{
						for(int ii = 0; ii < languages.length; ii++) {
							unitout.writeUTF("");
						}
						
					}

					if (answer.getCode() != null){
						unitout.writeBoolean(true);
						unitout.writeUTF(answer.getCode());
					}else{
						unitout.writeBoolean(false);
					}
					final int[] coordinates = answer.getCoordinates();
					// Anything but exactly four coordinates is written as four -1 values, which
					// the reader treats as no coordinates.
					if (coordinates != null && coordinates.length == 4){
						for(int k = 0; k < 4; k++) {
							unitout.writeInt(coordinates[k]);
						}
					}else{
						for(int k = 0; k < 4; k++) {
							unitout.writeInt(-1);
						}
					}
					unitout.writeBoolean(answer.isSingleAnswer());
					unitout.writeBoolean(answer.isFixedPosition());
					unitout.writeUTF(getEmptyStringIfNull(answer.getMore()));
					unitout.writeUTF(getEmptyStringIfNull(answer.getAttachment()));
				}
				
			}else{
				unitout.writeBoolean(false);
			}			
			

			Condition[] conditions = question.getConditions();
			// Null or empty conditions write only false.
			if (null != conditions && conditions.length > 0){
				unitout.writeBoolean(true);
				unitout.writeInt(conditions.length);
				for (int j=0; j < conditions.length; j++){
					final Condition con = conditions[j];
					unitout.writeUTF(getEmptyStringIfNull(con.getFormula()));
					unitout.writeUTF(getEmptyStringIfNull(con.getConditionType()));
					unitout.writeInt(con.getGotoQuest());
					unitout.writeUTF(getEmptyStringIfNull(con.getValidationTextDe()));
					unitout.writeUTF(getEmptyStringIfNull(con.getValidationTextEn()));
				}
			}else{
				unitout.writeBoolean(false);
			}
			// Trailing boolean that deserializeQuestion consumes only when bytes remain and then
			// ignores.
			unitout.writeBoolean(false);
			
			//questionIsNotNull
			finalout.writeInt(question.getQuestionId());
			 
			// The question id was written to finalout before this flush, so it precedes the
			// question's frame.
			unitout.flush();
		}
		
		// branchtable - write only qnnaire related information, no answer related stuff
		SharedReaderWriter.writeHashtable(
				getSortedHashTableFromMap(questionnaire.getQnnaireTreeAsSortedHashtable()), unitout);
		
		// The branch table forms the last frame, with no id or count before it;
		// getSortedHashTableFromMap converts the questionnaire tree into the SortedHashtable
		// writeHashtable writes.
		unitout.flush();
    	
	}

	/**
	 * 
	 * @return
	 */
	private static List getCommandsDisabledByDefault() {
		// Maps each command name to its id through CommandType.matchType and returns a new mutable
		// list, since serializeQuestionnaire appends further disabled ids to it.
		List commandsDisabledByDefault = new ArrayList();
		for (int i=0; i<CommandType.DISABLED_QNNAIRE_COMMANDS.length; i++){
			final String commandName = CommandType.DISABLED_QNNAIRE_COMMANDS[i];
			final int commandId = CommandType.matchType(commandName);
			commandsDisabledByDefault.add(Integer.valueOf(commandId));
		}
		return commandsDisabledByDefault;
	}

	/**
	 * 
	 * @return
	 */
	private static List getDefaultQnnaireCommands() {
		// Returns a new list of default command ids, resolved from their names in the same way.
		List allCommandIds = new ArrayList();
		for (int i=0; i<CommandType.DEFAULT_COMMANDS.length; i++){
			final String commandName = CommandType.DEFAULT_COMMANDS[i];
			final int commandId = CommandType.matchType(commandName);
			allCommandIds.add(Integer.valueOf(commandId));
		}
		return allCommandIds;
	}

	/**
	 * 
	 * @param map
	 * @return
	 */
	private static SortedHashtable getSortedHashTableFromMap(final LinkedHashMap map) {
		// Expects a map with an "order" list of Integer keys and a "map" whose keys are those
		// integers as strings. Entries are inserted following the order list; for example order 4,
		// 2 with map "2" to 7 and "4" to a nested map gives 4 to the converted nested table, then
		// 2 to 7.
		final String orderKey = "order";
		final String mapKey = "map";
		final ArrayList order = (ArrayList) map.get(orderKey);
		final LinkedHashMap sortedMap = (LinkedHashMap) map.get(mapKey);
		final SortedHashtable sortedHashtable = new SortedHashtable();
		for (Iterator orderItr = order.iterator(); orderItr.hasNext();){
			Integer orderedKey = (Integer)orderItr.next();
			final Object value = sortedMap.get(String.valueOf(orderedKey));
			// Integer values are kept, nested LinkedHashMaps are converted recursively, and any
			// other value, including a missing key, is dropped.
			if (value instanceof Integer){
				sortedHashtable.put(orderedKey, value);
			}else if (value instanceof LinkedHashMap){
				sortedHashtable.put(orderedKey, getSortedHashTableFromMap((LinkedHashMap)value));
			}
		}
		return sortedHashtable;
	}

	/**
	 * 
	 * @param value
	 * @return
	 */
	private static String getEmptyStringIfNull(final String value) {
		return value == null ? "" : value;
	}

	

	/**
	 * 
	 * @param commands
	 * @param disabledCommandIds
	 * @param languages
	 * @param unitout
	 * @throws IOException
	 */
	private static void writeCommands(final Hashtable commands, 
			final List disabledCommandIds, final String[] languages, final UnitDataOutputStream unitout) throws IOException {
		
		// Example with 2 enabled commands, 3 disabled ids and 2 languages: total 5, then two
		// entries of id, false and two texts, then three entries of id and true with no texts.
		final int activeCommandsCount = (commands==null?0:commands.size());
		final int disabledCommandsCount = (disabledCommandIds==null?0:disabledCommandIds.size());
		
		final int totalCommandsCount = activeCommandsCount + disabledCommandsCount;
		
		// The total must equal the entries written below, since the reader loops by this count;
		// null inputs count as zero.
		unitout.writeInt(totalCommandsCount); 
		
		if (commands != null){
			for(final Iterator commandTypeIterator = commands.keySet().iterator(); commandTypeIterator.hasNext();) {
				Integer commandType = (Integer) commandTypeIterator.next();
				unitout.writeInt(commandType);
				unitout.writeBoolean(false);
				I18nContainer i18nContainer = (I18nContainer) commands.get(commandType);
				for(int i = 0; i < languages.length; i++) {
					final String text = i18nContainer.getTextForLanguage(languages[i]);
					unitout.writeUTF(getEmptyStringIfNull(text));
				}
			}
		}
		
		// Disabled commands carry no texts, so the reader must read texts only when the flag is
		// false.
		if (disabledCommandIds != null){
			for(final Iterator commandIdItr= disabledCommandIds.iterator(); commandIdItr.hasNext();) {
				final Integer commandId = (Integer) commandIdItr.next();
				unitout.writeInt(commandId);
				unitout.writeBoolean(true);
			}
		}
		
	}

	// ----- java serialization ----- //
	
	/**
	 * 
	 * @param serializable
	 * @return
	 * @throws IOException
	 */
	public static byte[] serializeObject(final Serializable serializable) throws IOException {
		byte[] serialized = null;
		// Null input returns null without writing anything.
		if (serializable != null){
			ByteArrayOutputStream bos = null;
			ObjectOutputStream oos = null;
			try {
				bos = new ByteArrayOutputStream();
				oos = new ObjectOutputStream(bos);
				
				oos.writeObject(serializable);
				
				serialized = bos.toByteArray();
			} finally { 
				IOUtils.closeQuietly(bos);
				IOUtils.closeQuietly(oos);
			}
		}
		return serialized;
	}
	
	/**
	 * 
	 * @param data
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Object deserializeObject(final byte[] data) throws IOException, ClassNotFoundException {
		Object object = null;
		// Null data returns null; a class missing from the classpath throws ClassNotFoundException
		// to the caller, and the result must be cast by the caller.
		if (data != null){
			ByteArrayInputStream bis = null;
			ObjectInputStream ois = null;
			try {
	
				bis = new ByteArrayInputStream(data);
				
				ois = new ObjectInputStream(bis);
				object = ois.readObject();
			} finally { 
				IOUtils.closeQuietly(ois);
				IOUtils.closeQuietly(bis);
			}
		}
		return object;
	}
	
	
	
	// ----- migration from v92 to 1.0 ----- //
	
	/**
	 * This is for migration from v92 to 1.0 where within
	 * BResponse two more fields have been added:
	 * dynamicChapterIterationId and responseAclKey 
	 * 
	 * @param data
	 * @param bResponse
	 * @throws IOException
	 */
	public static void deserializeResponseDataForMigrationFromV92ToV10
											(final byte[] data, final IBResponse bResponse) throws IOException {
		DataInputStream din = null;
		try {
			din = new DataInputStream(new ByteArrayInputStream(data));
			
			// Reads the response layout that has an extra long between the RemoteSerializer part
			// and the update count; deserializeResponse does not read that long.
			RemoteSerializer.getRuseableInstance().internalizeResponse(bResponse, din);
			// The long comes before the update count; reading it in a different place shifts the
			// remaining fields.
			bResponse.setDynamicChapterIterationId(din.readLong());
			bResponse.setUpdateCount(din.readInt());
			if (din.readBoolean()){
				bResponse.setResponseAclKey(din.readUTF());
			}			
		} finally {
			if (din != null) {
				din.close();
			}
		}
	}

}
