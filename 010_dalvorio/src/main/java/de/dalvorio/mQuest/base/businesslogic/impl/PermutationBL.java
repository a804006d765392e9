package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;

import java.util.Random;
import java.util.Vector;

/**
 * Reorders the children of chapters and matrices by rotation or at random, keeping a leading nui
 * question and audio question pairs intact.
 */
public class PermutationBL {
    private final DependencyInjection di;

    public PermutationBL(DependencyInjection dependencyInjection) {
        di = dependencyInjection;
    }

    /**
     * @param elements
     *      the elements that need to be rotated (elements can be questions or
     *      question pairs inside a matrix)
     * @param rotationOffset
     *      number of times the elements should be rotated
     */
    private void rotateElements(Vector elements, int rotationOffset) {
        // Each pass moves the last element to the front, so an offset of 2 turns [a,b,c,d] into
        // [c,d,a,b]. A negative offset leaves the order unchanged. With a positive offset the
        // vector must not be empty, because remove(-1) throws.
        for (int i = 0; i < rotationOffset; i++) {
            Object rotatedQuestion = elements.remove(elements.size() - 1);
            elements.add(0, rotatedQuestion);
        }
    }

    /**
     * Copies the keys and elements of the chapter tree into the ordered arrays,
     * shifted by rotationOffset positions; the last rotationOffset entries
     * of the tree are placed at the beginning.
     */
    public void orderChapterNodesByRotation(int rotationOffset, SortedHashtable chapterTree, Object[] orderedSubKeys, Object[] orderedSubElements) {
        // Worked example with size 5 and offset 2: tree entries 0..2 go to slots 2..4, and entries
        // 3 and 4 go to slots 0 and 1. The offset must lie between 0 and the tree size, and both
        // arrays must hold at least that many entries.
        int sequenceIdx = rotationOffset;
        for (int chapterElementsIndex = 0;
            chapterElementsIndex < chapterTree.size() - rotationOffset;
            chapterElementsIndex++) {
            orderedSubElements[sequenceIdx] = chapterTree.getElementAt(chapterElementsIndex);
            orderedSubKeys[sequenceIdx] = chapterTree.getKeyAt(chapterElementsIndex);
            sequenceIdx++;
        }
        
        sequenceIdx = chapterTree.size() - rotationOffset;
        for (int chapterElementsIndex = 0;
            chapterElementsIndex < rotationOffset;
            chapterElementsIndex++) {
            orderedSubElements[chapterElementsIndex] = chapterTree.getElementAt(sequenceIdx);
            orderedSubKeys[chapterElementsIndex] = chapterTree.getKeyAt(sequenceIdx);
            sequenceIdx++;
        }
       
    }
    
    /**
     * Rotates the elements of the matrix tree, and returns the repositioned elements
     * Before rotation however the matrix will be check for the presence of the nui question. If
     * present, the nui question will be extracted and after the rotation inserted back
     * at the first position
     * 
     * @param matrixChapterTree
     *      the matrix tree that needs to be rotated
     * @param localCounterValue
     *      counter that reflects the new order of the elements of the matrix
     * @param chapter
     *      the chapter from which the matrix tree was generated
     * @param questionnaire
     *      the questionnaire to which the matrix tree belongs
     * @return
     *      an array representing the newly ordered elements of the given matrix 
     */
    public Object[] rotateMatrix(SortedHashtable matrixChapterTree, int localCounterValue, IBChapter chapter, IBQuestionnaire questionnaire) {
        // get the keys of the matrix chapter tree and fill a Vector with them
        Vector matrixElementKeys = getMatrixElementKeysFromChapterTree(matrixChapterTree);
        
        // check if the nui question is present as first element in the matrix.
        // remove it from the Vector
        boolean matrixStartsWithNui = isNuiTheFirstElementInChapter(chapter, matrixChapterTree, questionnaire);
        // Taking the nui out first keeps it at index 0 whatever the offset is, and keeps it out of
        // the rotation count.
        Object temporarilyRemovedNui = null;
        if (matrixStartsWithNui) {
            temporarilyRemovedNui = matrixElementKeys.remove(0);
        }
            
        // Rotating pairs keeps each audio question right behind its multiple choice question. The
        // offset is therefore taken modulo the number of pairs, not the number of questions.
        if (isMatrixWithAudioQuestions(chapter)) {
            Vector matrixElementPairs = getMatrixElementPairs(matrixElementKeys, questionnaire);
            int rotationOffset = getMatrixRotationOffset(localCounterValue, matrixElementPairs.size());
            rotateElements(matrixElementPairs, rotationOffset);
            matrixElementKeys = getMatrixSequenceFromPairs(matrixElementPairs);
        }
        else {
            // calculate rotationoffset, based on the number of child elements
            // thereby making sure that the matrix trees that have the nui question as
            // their first element, won't be considered in the calculation of the rotationoffset
            int numberOfElementsToRotate = matrixChapterTree.size();
            if(matrixStartsWithNui) {
                // The size still counts the nui key. For example, 6 keys with a nui and a counter
                // of 7 give 7 % 5 = 2.
                numberOfElementsToRotate = numberOfElementsToRotate - 1;
            }
            int rotationOffset = getMatrixRotationOffset(localCounterValue, numberOfElementsToRotate);
        
            rotateElements(matrixElementKeys, rotationOffset);
        }

        // insert nui question back in the Vector at the first position
        if(temporarilyRemovedNui != null) {
            matrixElementKeys.add(0, temporarilyRemovedNui);
        }
        
        return DataStructUtil.vector2Array(matrixElementKeys);        
    }
    
    /**
     * Calculates the rotation offset that must be used to rotate the matrix elements.
     * Returns an int ranging from <code>0</code> to <code>numberOfElementsToRotate - 1</code>,
     * depending on the <code>localCounterValue</code>.  
     *
     */
    private int getMatrixRotationOffset(int localCounterValue, int numberOfElementsToRotate) {
        // numberOfElementsToRotate must be positive, because a value of 0 throws
        // ArithmeticException. Java's % keeps the sign of localCounterValue, so a negative counter
        // gives a negative offset, which rotateElements treats as no rotation.
        return localCounterValue % numberOfElementsToRotate;
    }

    /**
     * Randomizes the elements of the matrix tree, and returns the repositioned elements
     * Before (re)ordering however, the matrix will be check for the presence of the nui question. If
     * present, the nui question will be extracted and after the randomization inserted back
     * at the first position
     * 
     * @param matrixChapterTree
     *      the matrix tree that needs to be randomized
     * @param random
     *      the random generator used for the randomization 
     * @param chapter
     *      the chapter from which the matrix tree was generated
     * @param questionnaire
     *      the questionnaire
     * @return
     *      an array representing the newly ordered elements of the given matrix 
     */
    public Object[] randomizeMatrix(SortedHashtable matrixChapterTree, Random random, IBChapter chapter,
        IBQuestionnaire questionnaire) {
        // put the keys of the matrix tree into a Vector
        Vector matrixElementKeys = getMatrixElementKeysFromChapterTree(matrixChapterTree);

        // check if the nui question is present as first element in the matrix.
        // remove it from the Vector
        boolean matrixStartsWithNui = isNuiTheFirstElementInChapter(chapter, matrixChapterTree, questionnaire);
        // The nui is held out of the shuffle so it always ends up first.
        Object temporarilyRemovedNui = null;
        if (matrixStartsWithNui) {
            temporarilyRemovedNui = matrixElementKeys.remove(0);
        }
        
        // randomize matrix elements
        if (isMatrixWithAudioQuestions(chapter)) {
            // randomize the order of the questions in the Vector
            matrixElementKeys = randomizeMatrixWithAudioQuestions(matrixElementKeys, questionnaire, random);
        }
        else {
            // randomize the order of the questions in the Vector
            DataStructUtil.randomizeOrderOfObjects(matrixElementKeys, random);
        }
        
        // reinsert nui question again at the first position in the Vector
        // containing now the randomized matrix elements
        if (temporarilyRemovedNui != null) {
            matrixElementKeys.add(0, temporarilyRemovedNui);
        }
        return DataStructUtil.vector2Array(matrixElementKeys);
    }

    /**
     * Randomizes a matrix in which a multiple choice question may be followed by an audio question.
     * Each multiple choice question must stay followed by its audio question.
     * Therefore multiple choice questions and audio questions will be handled together in one
     * RandomizableMatrixElement.
     * 
     * The new order will be created by randomizing the order of the RandomizableMatrixElements. The new order of the
     * questions then will be derived from the order of the RandomizableMatrixElements.
     * 
     * @return the new sequence of question ids
     */
    private Vector randomizeMatrixWithAudioQuestions(Vector matrixElementKeys,
        IBQuestionnaire questionnaire, Random random) {

        // Shuffling whole pairs instead of single keys keeps every audio question directly after
        // its partner.
        Vector randomizableMatrixElementPairs = getMatrixElementPairs(matrixElementKeys, questionnaire);

        DataStructUtil.randomizeOrderOfObjects(randomizableMatrixElementPairs, random);
        Vector sequence = getMatrixSequenceFromPairs(randomizableMatrixElementPairs);
        return sequence;
    }

    /**
     * Builds the data structures for the RandomizableMatrixElements.   
     *
     * @return randomizableMatrixElementPairs
     */
    private Vector getMatrixElementPairs(Vector matrixElementKeys, IBQuestionnaire questionnaire) {
        Vector randomizableMatrixElementPairs = new Vector();
        int index = 0;
        // Every key starts a pair as the multiple choice slot, and the next key joins it only when
        // it is an audio question. For example, [10, 11(audio), 12, 13] gives (10,11), (12), (13).
        // Keys must be Integer.
        while (index < matrixElementKeys.size()) {
            RandomizableMatrixElement matrixElementPair = new RandomizableMatrixElement();
            Integer multipleChoiceQuestionId = (Integer) matrixElementKeys.elementAt(index);
            matrixElementPair.setMutipleChoiceQuestionId(multipleChoiceQuestionId);
            index++;
            if (index < matrixElementKeys.size()) {
                Integer audioQuestionId = (Integer) matrixElementKeys.elementAt(index);
                if (isAudioQuestion(audioQuestionId, questionnaire)) {
                    matrixElementPair.setAudioQuestionId(audioQuestionId);
                    index++;
                }
            }
            randomizableMatrixElementPairs.addElement(matrixElementPair);
        }
        return randomizableMatrixElementPairs;
    }

    /**
     * Derives the new order of the questions from the order of the
     * RandomizableMatrixElements.
     */
    private Vector getMatrixSequenceFromPairs(Vector randomizableMatrixElementPairs) {
        // Flattens the pairs back into question ids, writing the audio id only when one is
        // present.
        Vector sequence = new Vector();
        for (int i = 0; i < randomizableMatrixElementPairs.size(); i++) {
            RandomizableMatrixElement matrixElement =
                (RandomizableMatrixElement) randomizableMatrixElementPairs.elementAt(i);
            sequence.addElement(matrixElement.getMutipleChoiceQuestionId());
            if (matrixElement.getAudioQuestionId() != null) {
                sequence.addElement(matrixElement.getAudioQuestionId());
            }
        }
        return sequence;
    }

    /**
     * Determine if the matrix is a matrix with audio questions. A switch in the
     * LD must exist (ElementProperty).
     *
     * @param chapter
     *            The IBChapter.
     * @return <code>true</code> if chapter is a matrix with switch set = true
     *         <code>false</code> otherwise.
     */
    private boolean isMatrixWithAudioQuestions(IBChapter chapter) {
        ElementPropertiesReader elementPropertiesReader =
            new ElementPropertiesReader(chapter.getElementProperties());
        // Defaults to false, so a chapter without this property is ordered key by key.
        boolean isMatrixChapter =
            elementPropertiesReader.getElementProperty("questioning_chapter_composite_matrix_with_audio", false);
        return isMatrixChapter;
    }

    /**
     * Checks if the first element in the matrix is the nui question
     *
     * @param chapter
     *            the matrix chapter
     * @param chapterTree
     *            the matrix tree
     * @return true if the nui question is the first element in the matrix
     */
    private boolean isNuiTheFirstElementInChapter(IBChapter chapter, SortedHashtable chapterTree,
        IBQuestionnaire questionnaire) {
        // get the first element in the chapterTree
        Integer firstElementId = (Integer) chapterTree.getKeyAt(0);
        IBQuestion firstElement =
            di.dao().questionnaireDao().getQuestion(firstElementId.intValue(), questionnaire);

        // nui question is present when first element in matrix equals a
        // question with type NotUnderInvestigation
        return (firstElement != null && firstElement.getType() == 5);
    }

    /**
     * Determine if a question is an audio question. The question is an audio
     * question if ...
     * <OL>
     * <li>Question.type='Multiple Choice'</li>
     * <li>Question.choiceType='Audio'</li>
     * </OL>
     *
     * @return <code>true</code> if the question with <code>questionId</code> is
     *         an audio question;<code>false</code> otherwise.
     * @param questionId
     *            id of question.
     */
    private boolean isAudioQuestion(int questionId, IBQuestionnaire questionnaire) {
        IBQuestion question =
            di.dao().questionnaireDao().getQuestion(questionId, questionnaire);
        return (question != null
            && question.getType() == 8
            && question.getChoiceType() == 12);
    }

    /**
     * Collects the keys of the matrix tree in their current order.
     */
    private Vector getMatrixElementKeysFromChapterTree(SortedHashtable matrixChapterTree) {
        // Keys are collected in the tree's current order, which is the order that rotation and
        // shuffling start from.
        Vector matrixElementKeys = new Vector();
        for (int i = 0; i < matrixChapterTree.size(); i++) {
            matrixElementKeys.addElement(matrixChapterTree.getKeyAt(i));
        }
        return matrixElementKeys;
    }

    /**
     * Inner Class RandomizableMatrixElement.
     */
    class RandomizableMatrixElement {

        /**
         * A null audioQuestionId means the multiple choice question has no audio partner.
         */
        public RandomizableMatrixElement(Integer mutipleChoiceQuestionId,
            Integer audioQuestionId) {
            this.mutipleChoiceQuestionId = mutipleChoiceQuestionId;
            this.audioQuestionId = audioQuestionId;
        }

        /**
         * empty constructor
         */
        public RandomizableMatrixElement() {
        }

        private Integer mutipleChoiceQuestionId;

        private Integer audioQuestionId;

        /**
         * @return Returns the mutipleChoiceQuestionId.
         */
        public Integer getMutipleChoiceQuestionId() {
            return mutipleChoiceQuestionId;
        }

        /**
         * @param mutipleChoiceQuestionId
         *            The mutipleChoiceQuestionId to set.
         */
        public void setMutipleChoiceQuestionId(Integer mutipleChoiceQuestionId) {
            this.mutipleChoiceQuestionId = mutipleChoiceQuestionId;
        }

        /**
         * @return Returns the audioQuestionId.
         */
        public Integer getAudioQuestionId() {
            return audioQuestionId;
        }

        /**
         * @param audioQuestionId
         *            The audioQuestionId to set.
         */
        public void setAudioQuestionId(Integer audioQuestionId) {
            this.audioQuestionId = audioQuestionId;
        }
    }
}
