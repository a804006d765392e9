package de.dalvorio.mQuest.questCore.conversion;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Rotationitem;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedule;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedules;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MaxIdReachedException;
import de.dalvorio.mQuest.questCore.persistence.QuestionConsistenceEnsurer;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Helps to copy single {@link Chapter}s from one {@link Questioning} to another one, 
 * be it a new one or the original one (internal usage). The {@link Chapter} in question,
 * that is the source, may contain other {@link Chapter}s or {@link Question}s. The 
 * {@link ChapterCopier} assures unique Ids of all Elements involved in the process and
 * patches ("rectifies") broken links frome old-parent structures. 
 * <br />
 * <br />
 * Besides the {@link #copy(QuestioningWrapper, Chapter, ArrayList, List)} method, which is the main
 * entry point, there are two other public methods which are described in detail.<br/><br/> 
 * <B>Precondition for use:</B> First call {@link #copy(QuestioningWrapper, Chapter, ArrayList, List)}. 
 * Than use the returned {@link Chapter} to check the consistency of the copied {@link Question}s
 * by calling {@link #removeInvalidReferencesAndFitToQning(Chapter)}. 
 * {@link #pasteRotationsschedules(Questioning, QuestioningWrapper, Hashtable)}
 * assumes this invocation order and will not work correctly if it's not met. 
 * 
 * <br /><br />
 * The {@link Questioning} of the destination model assigned in the constructor is the target container
 * for the {@link Chapter} given in the {@link #copy(QuestioningWrapper, Chapter, ArrayList, List)}. The
 * input may or may not have the same {@link Questioning} as it's source. The finished copy will be
 * appended to the end of the {@link QuestioningWrapper}'s elementHashtable, which must be <b>up to date</b>. 
 */
public class ChapterCopier{
		
		private MQFModel srcModel = null;
		private MQFModel destModel = null;
		private QuestioningWrapper destQningWrapper = null;
		
		/**
		 * Mapping old ids to new ones. (old (src) id as key yield to new (target) id as values) 
		 */
		private Hashtable<Integer, Integer> oldToNewIdHashtable; //also incl. loops; old id as key, new id as value...
		
		/**
		 * This is needed for clipboard as well as when MQF internal copying gets used...
		 * @param srcModel The model the copied elements originate from.
		 * @param destModel The destination model (can be the source one aswell). Its <code>Questioning</code>
		 * is the destination where the copied {@link Chapter}s and assiciated {@link Question}s will 
		 * be appended.
		 *  
		 * @see ChapterCopier#copy(QuestioningWrapper, Chapter, ArrayList, List)
		 */
		public ChapterCopier(MQFModel srcModel, MQFModel destModel) {
			this.srcModel = srcModel;
			this.destModel = destModel;
			this.destQningWrapper = new QuestioningWrapper(destModel.getQuestioning());
		}
		
		/**
		 * @param clipboardQningWrapper The source <code>Questioning</code> as it was 
		 * taken from the clipboard
		 * @param topChapter The top level Chapter that will be copied. That is either 
		 * the complete chapter that was marked for cut or a <code>QuestionnaireElement</code> 
		 * from the clipboard, that is a direct child (important for further Questions- 
		 * extraction) of exactly one <code>Chapter</code>;
		 * it hasn't to be a top level chapter within the whole <code>Questionnaire</code> 
		 * though.
		 * 
		 * The target {@link Questioning} must be supplied in the {@link #ChapterCopier(MQFModel, MQFModel)} constructor 
		 * @param srcIds all Ids prior to this copy operation
		 * @param modified collects the modifications done while preparing the copied questions for pasting
		 * @return The top chapter with its new id, whose sequence of <code>QuestionnaireElement</code>s got new ids
		 * and updated references (see {@link ExpressionHelper#replaceAllIdsInChapter}).
		 * 
		 * Notice: Broken links may still exist in the copied elements, which have to be <b>removed</b>
		 * by a call to {@link #removeInvalidReferencesAndFitToQning(Chapter)}.
		 * 
		 * @throws MaxIdReachedException if there is no new Id left
		 */
		public Chapter copy(QuestioningWrapper clipboardQningWrapper, Chapter topChapter, ArrayList<Integer> srcIds, List<String> modified) throws MaxIdReachedException{
			
			//prepare for working correctly...
			initializeCopier(clipboardQningWrapper, topChapter);
			
			//create top chapters copy...
			topChapter.setId(oldToNewIdHashtable.get(new Integer(topChapter.getId())).intValue());
			updateLoopIdsForChapter(topChapter);
			setUniqueChapterName(topChapter);
			destQningWrapper.getQuestioning().getChapters().getChapter().add(topChapter);					
			destQningWrapper.getElementHashtable().put(topChapter.getId(), new QuestionnaireElement(topChapter));
						
			//mark elements right behind the element that was copied for chaining up later (end of loop)...
			int oldNextElementId = -1;
			if(topChapter.getNextelement() != null){
				oldNextElementId = topChapter.getNextelement().intValue();
			}
			int addedPreviousElementId = topChapter.getId();
			
			/*
			 * >>> Iterate over the complete sequence of the cutting <QuestionnaireElements>s
			 * (topchapter is not part of...)
			 */
			QuestionnaireElement actualElement = null;
			Hashtable<Integer, QuestionnaireElement> elementHashtable = clipboardQningWrapper.getElementHashtable();
			QuestionConsistenceEnsurer consistenceEnsurer = new QuestionConsistenceEnsurer(); 
			while(oldNextElementId != -1 &&
				(actualElement = elementHashtable.get(new Integer(oldNextElementId))) != null){
				
				oldNextElementId = (actualElement.getNextelement());
				
				//this has to be in line with following elems' (copy) parentid below for working correctly!					
				actualElement.setId(oldToNewIdHashtable.get(new Integer(actualElement.getId())).intValue());
				destQningWrapper.getElementHashtable().put(actualElement.getId(), actualElement);
				
				//this can have to be rectified in case of broken links when current is top element from "clip" 
				actualElement.setParent(oldToNewIdHashtable.get(new Integer(actualElement.getDirectParentWithOutLoops())).intValue());
				actualElement.setNextelement(-1);
				
				QuestionnaireElement addedPreviousElement =destQningWrapper.getElementHashtable().get(addedPreviousElementId);
				
				//chain up to previously modified element...
				addedPreviousElement.setNextelement(actualElement.getId());
	
				//question related part...
				if(actualElement.getType() == 1){
					Question quest = (Question)actualElement.getUserObject();
					modified.addAll( consistenceEnsurer.prepareQuestionForPastingToQningWithoutChangingId(destQningWrapper.getQuestioning(), quest));
					destQningWrapper.getQuestioning().getQuestion().add(quest);
				}
				//chapter related part...
				else if(actualElement.getType() == 2){
					Chapter chapt = (Chapter)actualElement.getUserObject();
					updateLoopIdsForChapter(chapt);
					setUniqueChapterName(chapt);
					destQningWrapper.getQuestioning().getChapters().getChapter().add(chapt);
				}
				
				addedPreviousElementId = actualElement.getId();
			}
			
			destQningWrapper.updateElementHashtable();
			updateReferencesOldToNew(topChapter, srcIds);
			destModel.addToAnswIdPositionMap(destQningWrapper.getAnswIdMap());
			return topChapter;
		}

		private void initializeCopier(QuestioningWrapper clipboardQningWrapper, Chapter topChapter) throws MaxIdReachedException {
			srcModel.getIdFactory().updateMaxId();
			destModel.getIdFactory().updateMaxId();
			oldToNewIdHashtable = buildOldToNewHashtable(topChapter, clipboardQningWrapper);

			//computing doesn't change any involved QuestionnaireElements expect the end of them...
			setClipboardSequenceTermination(clipboardQningWrapper, topChapter);
		}				

		/**
		 * Assigns a new unique id to the top chapter and to every element of its clipboard sequence.
		 */
		private Hashtable<Integer, Integer> buildOldToNewHashtable(Chapter topChapter,
			QuestioningWrapper clipboardQningWrapper) throws MaxIdReachedException {
			Hashtable<Integer, Integer> initialOldToNewHashtable = new Hashtable<Integer, Integer>();
						
			//create workcopy of IDs (first on ID of topElement and then for all elements in assiciated sequence)
			int nextElementId = -1;
			if(topChapter.getNextelement() != null){
				nextElementId = topChapter.getNextelement().intValue();
			}
			Integer newTopId = new Integer(getNextUniqueId());

			initialOldToNewHashtable.put(new Integer(topChapter.getId()),newTopId);
			
			QuestionnaireElement oldElement = null;					
			while(nextElementId != -1 && (oldElement = clipboardQningWrapper.getElementHashtable().get(new Integer(nextElementId))) != null){					
				
				Integer newId = new Integer(getNextUniqueId()); 
				initialOldToNewHashtable.put(new Integer(oldElement.getId()), newId);
				//set next element to iterate over...
				nextElementId = oldElement.getNextelement();
			}
			return initialOldToNewHashtable;
		}

		/**
		 * Gives every loop of the chapter a new unique id and remembers the mapping.
		 */
		private void updateLoopIdsForChapter(Chapter chapter) throws MaxIdReachedException {
			if(chapter.getLoops() != null && chapter.getLoops().getLoop() != null){ 
				for (Iterator<Loop> loopIter = chapter.getLoops().getLoop().iterator(); loopIter.hasNext();) {
					Loop tmpLoop = loopIter.next();
					Integer oldLoopId = new Integer(tmpLoop.getId());
					Integer newLoopId = new Integer(getNextUniqueId());
					oldToNewIdHashtable.put(oldLoopId, newLoopId);
					tmpLoop.setId(newLoopId);						
				}
			}
		}
		
		/**
		 * For use by other classes... 
		 * @return an unused Id based on the destination model's <code>idFactory</code>.
		 * @throws MaxIdReachedException if there is no new Id left 
		 */
		public int getNextUniqueId() throws MaxIdReachedException{
			int nextId; 
			if(srcModel != destModel){
				do{
					nextId = destModel.getIdFactory().getNextId(); 
				}
				while(srcModel.getIdFactory().isIdUsed(nextId));
			}
			//work in same questioning
			else{
				nextId = destModel.getIdFactory().getNextId();
			}
			return nextId;
		}

		/**
		 * Terminates the clipboard element sequence at its last element.
		 */
		private void setClipboardSequenceTermination(
			QuestioningWrapper clipboardQningWrapper, Chapter clipboardTopChapter) {
			QuestionnaireElement nextElement =  new QuestionnaireElement(clipboardTopChapter);
			
			Hashtable<Integer, QuestionnaireElement> clipboardElementHash = clipboardQningWrapper.getElementHashtable();
			QuestionnaireElement previousElement = null;
			
			while((nextElement = clipboardElementHash.get(new Integer(nextElement.getNextelement()))) != null){
				previousElement = nextElement;				
			}
			if(previousElement != null){
				previousElement.setNextelement(-1);
			}
			else{
				clipboardTopChapter.setNextelement(-1);
			}
		}
		
		/**
		 * Appends a counter to every chapter text until it is unique in the destination questioning.
		 * @param chapter
		 */
		private void setUniqueChapterName(Chapter chapter) {
			I18NXMLHelper.checkI18NText4Chapter(destQningWrapper.getQuestioning(), chapter);
			for (Iterator<I18Ntext> textIter = chapter.getI18Ntext().iterator(); textIter.hasNext();) {
				int counter = 0;
				I18Ntext text = textIter.next();
				
				String srcText = text.getContent();
				String nameToCheck = "";
				boolean unique = false;					
				if(srcText != null){
					nameToCheck = srcText;
					unique = QuestioningCheck.checkUniqueChapterName(destModel.getQuestioning(), nameToCheck, text.getLang(), chapter.getId());
				}
				else{
					srcText = "Kapitel";
				}
				while(!unique){
					counter++;					
					nameToCheck = srcText + " (" + counter + ")";
					unique = QuestioningCheck.checkUniqueChapterName(destModel.getQuestioning(),nameToCheck, text.getLang(), chapter.getId());
				}
				text.setContent(nameToCheck);
			}
		}
		
		public Hashtable<Integer, Integer> getOldToNewHashtable(){
			return oldToNewIdHashtable;
		}
				
		/**
		 * expects real <code>topChapter</code>, not "fake" for copy action from MQF (no clip).
		 * @param topChapter
		 * @param srcIds Array<Integer> of all Ids prior to this copy operation   
		 * @see ExpressionHelper#replaceAllIdsInChapter
		 */
		private void updateReferencesOldToNew(Chapter topChapter, ArrayList<Integer> srcIds) {
			//exception -> "fake" chapter not contained in Questioning...
			if(topChapter.getNextelement() == null){
				return;
			}
			
			Hashtable<Integer, QuestionnaireElement> destElementHash = new QuestioningWrapper(destModel.getQuestioning()).getElementHashtable();

			int nextElement = topChapter.getNextelement().intValue();			

			/*
			 * Prepare the mapping creation...
			 */
			int iKey = 0;
			String key = null;					
			Hashtable<String, String> idMap = new Hashtable<String, String>();
			for (Integer integer : srcIds) {
				iKey = integer.intValue(); 
				key = String.valueOf(iKey);
				if(oldToNewIdHashtable.containsKey(iKey)){
					idMap.put(key, oldToNewIdHashtable.get(new Integer(iKey))+"");
				}
				else{
					idMap.put(key, key);
				}
			}
			idMap.put(String.valueOf(-1), String.valueOf(-1));
			idMap.put(String.valueOf(-2), String.valueOf(-2));
			idMap.put(String.valueOf(-3), String.valueOf(-3));
			
			QuestionnaireElement actElement;
			while(nextElement != -1){
				actElement = destElementHash.get(new Integer(nextElement));
				
				if(actElement.isChildOf(topChapter.getId(), destElementHash) == false){
					//copy is finished
					break;
				}
				else{
					//chapter
					if(actElement.getType() == 2){
						Chapter actChapter = (Chapter)actElement.getUserObject();
						ExpressionHelper.replaceAllIdsInChapter(actChapter, idMap, /*questionWrapper*/ null, false, true);
					}
					//question
					else if (actElement.getType() == 1){
						Question actQuest = (Question)actElement.getUserObject();
						ExpressionHelper.replaceAllIdsInQuestion(actQuest, idMap, /*questionWrapper*/ null, false, true);
					}					
				}
				
				//prepare for next chapter to update
				nextElement = actElement.getNextelement();
			}
		}
		
		
		/**
		 * To be called <b>after</b> {@link #copy(QuestioningWrapper, Chapter, ArrayList, List)} and in proper order...
		 * @param topChapter
		 * @return A {@link List} of {@link String}s describing the modifications that have been done
		 * in order to ensure validity, according to {@link QuestionConsistenceEnsurer}.
		 */
		public List<String> removeInvalidReferencesAndFitToQning(Chapter topChapter) {
			
			int nextElement = -1;
			if(topChapter.getNextelement() != null){
				nextElement = topChapter.getNextelement().intValue();
			}

			QuestionnaireElement actElement = null;
			Hashtable<Integer, QuestionnaireElement> destElementHash = new QuestioningWrapper(destModel.getQuestioning()).getElementHashtable();
			
			List<String> allModified = new ArrayList<String>();
			QuestionConsistenceEnsurer ensurer = new QuestionConsistenceEnsurer(); 
			while(nextElement != -1	&& 
				(actElement = destElementHash.get(new Integer(nextElement))).isChildOf(topChapter.getId(), destElementHash)){
				
				//question
				if(actElement.getType() == 1){
					Question actQuest = (Question)actElement.getUserObject();
					List<String> modified = new ArrayList<String>();
					
	
					modified = ensurer.ensureValidReferences(destQningWrapper.getQuestioning(), actQuest, destModel);
					allModified.addAll(modified);
				}
				
				nextElement = actElement.getNextelement();
			}
			
			//clean up loopI18Ntext...
			checkLoopI18nTexts(destElementHash);
			
			return allModified;
		}
		
		private void checkLoopI18nTexts(Hashtable<Integer, QuestionnaireElement> destElementHash){			
			for (Enumeration<QuestionnaireElement> elements = destElementHash.elements(); elements.hasMoreElements();) {
				QuestionnaireElement elment = elements.nextElement();
				
				//loop
				if(elment.getType() == 3){
					I18NXMLHelper.checkI18NText(destModel.getQuestioning(), ((Loop)elment.getUserObject()).getI18Ntext());
				}
			}
			
			//clean up to avoid non saveable loops from copied chapters...
			for (Enumeration<QuestionnaireElement> elements = destElementHash.elements(); elements.hasMoreElements();) {
				QuestionnaireElement elment = elements.nextElement();
				
				//chapter
				if(elment.getType() == 2){
					Chapter chp = (Chapter)elment.getUserObject();
					
					if(chp.getLoops() != null && chp.getLoops().getLoop() != null && chp.getLoops().getLoop().size() > 0){
						int size = chp.getLoops().getLoop().size();
						
						for (int i = 0; i < size; i++){
							Loop loop1 = chp.getLoops().getLoop().get(i);
							int k;
							for (k = 0; k < loop1.getI18Ntext().size(); k++){
								I18Ntext text1 = loop1.getI18Ntext().get(k);
								if(text1.getContent() == null || text1.getContent().equals("")){
									text1.setContent(String.valueOf(loop1.getId()));
								}
							}
						}
					}
				}
			}	
		}

		public void pasteRotationsschedules(Questioning clipboardQuestioning, QuestioningWrapper actualQningWrapper,
			Hashtable<Integer, Integer> oldToNewHash) {
			for (int i = 0; i < clipboardQuestioning.getRotationschedules().getRotationschedule().size(); i++) {
				Rotationschedule schedule = clipboardQuestioning.getRotationschedules().getRotationschedule().get(i);
				schedule.setChapterid(oldToNewHash.get(new Integer(schedule.getChapterid().intValue())));
				for (Iterator<Rotationitem> itemIter = schedule.getRotationitem().iterator(); itemIter.hasNext();) {
					Rotationitem item = itemIter.next();
					List<String> newSequence = new ArrayList<String>();
					for (Iterator<String> seqIter = item.getSequence().iterator(); seqIter.hasNext();) {
						String string = seqIter.next();
						int oldId = Integer.parseInt(string); 
						if (oldId == -1) {
							newSequence.add(String.valueOf(-1));
						}
						else {
							Integer newId = new Integer(oldToNewHash.get(new Integer(oldId)).intValue());
							newSequence.add(newId.toString());
						}
					}
					item.getSequence().clear();
					for (Iterator<String> seqIter = newSequence.iterator(); seqIter.hasNext();) {
						String string = seqIter.next();
						item.getSequence().add(string);
					}
				}
				
				if(actualQningWrapper.getQuestioning().getRotationschedules() == null){
					actualQningWrapper.getQuestioning().setRotationschedules(new Rotationschedules());
				}
				actualQningWrapper.getQuestioning().getRotationschedules().getRotationschedule().add(schedule);
			}
		}



	}
