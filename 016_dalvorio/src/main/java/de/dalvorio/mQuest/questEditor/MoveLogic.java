/*
 * Moves the node selected in the questionnaire navigation tree one step up or down. Depending on
 * its neighbour, the node swaps with a sibling, enters the adjacent chapter, or leaves its parent
 * chapter when it has no neighbour in that direction. All changes go through DefaultTreeModel, so
 * tree listeners are told about them. After a real move, moveSelectedTreeNode runs a chain of
 * consistency checks on the questioning. If one fails, it calls itself with the opposite direction
 * and moveBack set, which undoes the step, and the moveBack flag prevents a further round. With
 * simulateMove set, the tree nodes are not moved, but the varname check still runs and may
 * register questions.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ContextReferenceChecker;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Category;

public class MoveLogic {

    private static Category cat = Category.getInstance(MoveLogic.class.getName());
    /**
     * Upper limit for a chapter's level plus the depth of the chapter being moved into it; see
     * canMoveIntoChapter.
     */
    public static final int MAX_NUMBER_OF_LEVELS = 15;
    private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

    /**
     * Moves the selected node one position up or down, into or out of a chapter if needed.
     * If the result fails one of the checks, the node is moved back.
     * 
     * @return false if no node is selected, the move out is refused or the varnames are not valid in the new context
     */
    public boolean moveSelectedTreeNode(MainPanel panel, boolean moveDown, boolean simulateMove, QuestioningWrapper qningWrapper, boolean moveBack) {
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) panel.questionNavigationTree.getLastSelectedPathComponent();
        if (selectedNode == null)
            return false;
        // The parent is needed in every branch: it supplies the siblings, it is the old context
        // for the varname check and it is the chapter to leave when moving out.
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();

        DefaultMutableTreeNode childToMoveUp = null;
        DefaultMutableTreeNode childToMoveDown = null;
        DefaultMutableTreeNode chapterToMoveIn = null;
        boolean moveIntoChapter;

        DefaultTreeModel treeModel = (DefaultTreeModel) panel.questionNavigationTree.getModel();

        // the neighbour node is at the same time the chapter to move in
        if (moveDown) {
            // When moving down, the next sibling takes the selected node's place and is also the
            // candidate chapter to enter. It is null when the selected node is the last child, and
            // that leads to the move-out branch.
            childToMoveUp = (DefaultMutableTreeNode) parentNode.getChildAfter(selectedNode);
            childToMoveDown = selectedNode;
            chapterToMoveIn = childToMoveUp;
        } else {
            // When moving up, the roles are mirrored: the previous sibling moves down, and it is
            // null for the first child.
            childToMoveDown = (DefaultMutableTreeNode) parentNode.getChildBefore(selectedNode);
            childToMoveUp = selectedNode;
            chapterToMoveIn = childToMoveDown;
        }

        // Only used for chapters, to keep nesting within MAX_NUMBER_OF_LEVELS.
        int depth = getDepthOfNode(selectedNode);

        // This is false for a null neighbour, for a neighbour that is not a chapter and for a
        // chapter the selected node may not enter, so the node then swaps or moves out instead.
        moveIntoChapter = canMoveIntoChapter(selectedNode, chapterToMoveIn, depth);

        // MOVE into chapter
        if (moveIntoChapter && (childToMoveUp != null) && (childToMoveDown != null)) {
            // The varnames are checked before the tree changes, while parentNode is still the
            // node's old chapter.
            if (!areVarnamesValidInNewContext(qningWrapper, chapterToMoveIn , parentNode, selectedNode, panel)) {
                return false;
            }
            moveNodeIntoChapter(moveDown, simulateMove, selectedNode, chapterToMoveIn, treeModel);

            // MOVE inside chapter
        } else if ((childToMoveUp != null) && (childToMoveDown != null)) {
            // Reached when a neighbour exists but cannot be entered: the two siblings swap places.
            moveNodeInsideChapter(simulateMove, parentNode, childToMoveUp, childToMoveDown, treeModel);
            // MOVE OUT of chapter
        } else {
            // This first call passes simulateMove true, so it only tests whether leaving is
            // allowed. The varname check then runs against the grandparent chapter, and only then
            // does the real move run with the caller's simulateMove.
            if (!moveNodeOutOfChapter(moveDown, true, selectedNode, parentNode, treeModel, qningWrapper)) {
                return false;
            }
            if (!areVarnamesValidInNewContext(qningWrapper, null, parentNode, selectedNode, panel)) {
                return false;
            }
            moveNodeOutOfChapter(moveDown, simulateMove, selectedNode, parentNode, treeModel, qningWrapper);
        }

        if (!simulateMove) {
            // Removing and reinserting nodes changes positions and selection, so the index map is
            // rebuilt and the moved node is selected again.
            panel.questionNavigationTree.reindex(panel.idPositionMap);
            panel.updateContentOfSelectedPropertyTab();
            panel.questionNavigationTree.expandAllNodes();
            panel.questionNavigationTree.selectNodeOfUserObject(selectedNode.getUserObject());
        
            // The checks short-circuit: the first one that fails stops the rest, so at most one of
            // their dialogs is shown per move.
            if (!checkReferences(panel, qningWrapper) || 
                    !QuestioningCheck.checkRotationSchedule(panel, qningWrapper) || 
                    !checkInnerLoops(panel, qningWrapper, selectedNode.getUserObject()) ||
                    !checkRequiredMOutOfN(panel, qningWrapper) ||
                    !checkFixedFieldAscii(panel, qningWrapper) || 
                    !checkIfDynamicChapterIsInsideDynamic(panel, qningWrapper, selectedNode.getUserObject())) {
                // Move back nothing has changed.
                if (!moveBack) {
                    // One step back in the opposite direction restores the old position. For
                    // example, a node that moved down into index 0 of the next chapter has no
                    // previous sibling when moving up. It therefore leaves that chapter and is
                    // inserted at the chapter's index, just before it, which is where it started.
                    moveSelectedTreeNode(panel, !moveDown, simulateMove, qningWrapper, true);
                } else {
                    // A check that still fails after the undo is only logged, and the tree is left
                    // as it is.
                    cat.error("Invalid reference that is not occured by the move process");
                }
            }
        }
        
        // Also true after a move back. False only for no selection, a refused move out or
        // non-unique varnames.
        return true;
    }

    private boolean checkFixedFieldAscii(Component parent, QuestioningWrapper qningWrapper) {
        boolean success = QuestioningCheck.checkFixedFieldAscii(qningWrapper);
        if (!success) {
            // The message names the same card appearing inside and outside a loop as the reason.
            JOptionPane.showMessageDialog(parent, bundle
                    .getString("Error_Move_SameCardInsideAndOutsideOfLoop"),
                    bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
        }
        return success;
    }

    private boolean checkRequiredMOutOfN(Component parent, QuestioningWrapper qningWrapper) {
        // When the probe call with false returns true, the user is asked whether to proceed. Only
        // on Yes is it called again with true and the move kept; any other answer makes the move
        // roll back.
        if (qningWrapper.checkRequiredMOutOfN(false)) {
            int option = JOptionPane.showConfirmDialog(parent,
                    bundle.getString("remove_option_m_out_of_n"), bundle.getString("Warning"), JOptionPane.YES_NO_OPTION);
            if (option != JOptionPane.YES_OPTION) 
                return false; 
            qningWrapper.checkRequiredMOutOfN(true);
        }
        return true;
    }

    private boolean checkReferences(Component parent, QuestioningWrapper qningWrapper) {
        // The three message keys are passed to the checker for broken references, jumps and
        // incanswer entries after a move.
        ContextReferenceChecker checker =
            new ContextReferenceChecker(CXResourceBundleEnumApp.QuestCoreI18N, "error_moving_reference",
                                        "error_moving_jump", "error_moving_incanswer", parent);
        return checker.checkAllReferences(qningWrapper);
    }
    
    /**
     * Checks that the selected element does not take part in loops nested in loops
     * (own loops, loops of child chapters and loops of parent chapters).
     * @param parent
     * @param qningWrapper
     * @param selectedObject
     * @return true if success
     */
    private boolean checkInnerLoops(Component parent, QuestioningWrapper qningWrapper, Object selectedObject) {
        if (qningWrapper != null && selectedObject != null) {
            try {
                QuestionnaireElement selectedElement = new QuestionnaireElement(selectedObject);
                int numberOfNestedLoops = 0;
                // One count each for the element's own loops, loops in child chapters and loops in
                // parent chapters. For example, an element with its own loop inside a chapter with
                // loops counts 2 and is refused.
                if (selectedElement.getLoop().size() > 0) {
                    numberOfNestedLoops++;
                }
                if (qningWrapper.hasChildChapterLoops(selectedElement)) {
                    numberOfNestedLoops++;
                }
                if (qningWrapper.hasParentChapterLoops(selectedElement)) {
                    numberOfNestedLoops++;
                }
                if (numberOfNestedLoops <= 1) {
                    return true;
                }
                JOptionPane.showMessageDialog(parent, bundle.getString("error_loop_in_loop"), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
                // A count of 3 means loops at all three levels, which is logged in addition to the
                // dialog.
                if (numberOfNestedLoops > 2) {
                    cat.error("Parent chapter has loops, child chapter has loops and the chapter itself has loops. This should not occur.");
                }
                return false;
            } catch (Exception e) {
                // If the check itself throws, the move is treated as passing this check.
                return true;
            }
        }
        return true;
    }
    
    /**
     * Checks that a selected dynamic chapter is not nested with another dynamic chapter
     * (as parent or as child).
     * @param parent
     * @param qningWrapper
     * @param selectedObject
     * @return true if success
     */
    private boolean checkIfDynamicChapterIsInsideDynamic(Component parent, QuestioningWrapper qningWrapper, Object selectedObject) {
        if (qningWrapper != null && selectedObject != null) {
            QuestionnaireElement selectedElement = new QuestionnaireElement(selectedObject);
            // Only type 2 elements are checked; any other selected element passes.
            if (selectedElement.getType() == 2) {
                Chapter selectedChapter = (Chapter) selectedElement.getUserObject();
                int count = 0;
                // A null dynamicChapter flag counts as not dynamic. Two or more dynamic chapters
                // among the element itself, a parent and a child fail the check.
                if (selectedChapter.getDynamicChapter() != null && selectedChapter.getDynamicChapter()) {
                    count++;
                }
                if (qningWrapper.isParentDynamicChapter(selectedElement)) {
                    count++;
                }
                if (qningWrapper.isChildChapterDynamic(selectedElement)) {
                    count++;
                }
                if (count > 1) {
                    JOptionPane.showMessageDialog(parent, bundle.getString("error_dynamic_chapter_in_dynamic"), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The node is moved out of the chapter
     * Cannot move question if parent is chapteroverview
     * @param moveDown
     * @param simulateMove
     * @param selectedNode
     * @param parentNode
     * @param treeModel
     * @param qningWrapper
     * @return true if success
     */
    private boolean moveNodeOutOfChapter(boolean moveDown, boolean simulateMove,
            DefaultMutableTreeNode selectedNode, DefaultMutableTreeNode parentNode,
            DefaultTreeModel treeModel, QuestioningWrapper qningWrapper) {
        QuestionnaireElement selectedElement = new QuestionnaireElement(selectedNode.getUserObject());
        QuestionnaireElement parentElement = new QuestionnaireElement(parentNode.getUserObject());
        
        // The move out is refused when the parent element's id is 0.
        if (parentElement.getId() == 0) {
            return false;
        }
        DefaultMutableTreeNode parentOfParentNode = (DefaultMutableTreeNode) parentNode.getParent();

        // A node whose parent has no parent of its own has no chapter to move out into.
        if (parentOfParentNode == null)
            return false;

        // a question cannot leave a chapteroverview
        if (selectedElement.getType() == 1) {
            // Only type 1 elements are refused here: if any element returned for the parent is a
            // chapteroverview, the question stays where it is.
            for (QuestionnaireElement parentOfParentElement : parentElement.getDirectParentsWithLoops(qningWrapper.getElementHashtable())) {
                if (parentOfParentElement.isChapteroverview()) {
                    return false; // cannot swap questions out of chapteroverview
                }
            }
        }

        // The node is placed beside its old chapter. If the chapter sits at index 3 of the
        // grandparent, moving up inserts at 3, before the chapter, and moving down inserts at 4,
        // right after it. The removal does not shift these indices because the node was not a
        // child of the grandparent.
        int indexOfParent = parentOfParentNode.getIndex(parentNode);
        int newIndex = indexOfParent;
        if (moveDown) {
            newIndex++;
        }
        if (!simulateMove) {
            treeModel.removeNodeFromParent(selectedNode);
            treeModel.insertNodeInto(selectedNode, parentOfParentNode, newIndex);
        }
        return true;
    }

    private void moveNodeInsideChapter(boolean simulateMove, DefaultMutableTreeNode parentNode,
            DefaultMutableTreeNode childToMoveUp, DefaultMutableTreeNode childToMoveDown,
            DefaultTreeModel treeModel) {
        // Both indices are taken before any removal. Inserting at the smaller index first keeps
        // the larger one valid. For example, for children [A,B,C] with B moving down, removing C
        // and B leaves [A]; inserting C at 1 and then B at 2 gives [A,C,B].
        int indexOfChildToMoveUp = parentNode.getIndex(childToMoveUp);
        int indexOfChildToMoveDown = parentNode.getIndex(childToMoveDown);
        if (!simulateMove) {
            treeModel.removeNodeFromParent(childToMoveUp);
            treeModel.removeNodeFromParent(childToMoveDown);
            
            treeModel.insertNodeInto(childToMoveUp, parentNode, indexOfChildToMoveDown);
            treeModel.insertNodeInto(childToMoveDown, parentNode, indexOfChildToMoveUp);
        }
    }

    /**
     * The node is moved into the chapter
     * @param moveDown
     * @param simulateMove
     * @param selectedNode
     * @param chapterToMoveIn
     * @param treeModel
     */
    private void moveNodeIntoChapter(boolean moveDown, boolean simulateMove,
            DefaultMutableTreeNode selectedNode, DefaultMutableTreeNode chapterToMoveIn,
            DefaultTreeModel treeModel) {
        // Moving down enters the next chapter at the top, and moving up appends to the end of the
        // previous chapter. getChildCount is taken while the node is not yet a child, so it points
        // just past the last child.
        int newIndex = 0;
        if (!moveDown) {
            newIndex = chapterToMoveIn.getChildCount();
        }
        if (!simulateMove) {
            treeModel.removeNodeFromParent(selectedNode);
            treeModel.insertNodeInto(selectedNode, chapterToMoveIn, newIndex);
        }
    }

    /**
     * Move into chapter is possible for a chapter if the max levelcount is not exceeded,
     * for a question if the target chapter is no chapteroverview and none of its loops has
     * a chapteroverview.
     * 
     * @param selectedNode
     * @param chapterToMoveIn
     * @param depth
     * @return boolean if move into chapter is allowed
     */
    private boolean canMoveIntoChapter(DefaultMutableTreeNode selectedNode,
            DefaultMutableTreeNode chapterToMoveIn, int depth) {
        boolean moveIntoChapter = false;
        if (chapterToMoveIn != null) {
            QuestionnaireElement elementToMoveIn = new QuestionnaireElement(chapterToMoveIn.getUserObject());
            if (elementToMoveIn.getType() == 2) {
                QuestionnaireElement selectedElement = new QuestionnaireElement(selectedNode.getUserObject());
                
                // question
                if (selectedElement.getType() == 1) {
                    // chapter has loops
                    if (elementToMoveIn.getLoop().size() > 0) {
                        // A loop whose chapteroverview flag is null counts as false. When the
                        // target chapter has loops, only its loops decide, and the chapter's own
                        // chapteroverview flag is not consulted.
                        boolean hasAnyLoopChapteroverview = false;
                        List<Loop> loops = elementToMoveIn.getLoop();
                        for (Loop loop : loops) {
                            if ((loop.getChapteroverview() != null) && (loop.getChapteroverview() == true)) {
                                hasAnyLoopChapteroverview = true;
                                break;
                            }
                        }
                        if (!hasAnyLoopChapteroverview) {
                            moveIntoChapter = true;
                        }
                        return moveIntoChapter;
                    }
                    
                    // chapter has no loops
                    if (!elementToMoveIn.isChapteroverview()) {
                        moveIntoChapter = true;
                    }
                } else {
                    // potential chapter levelcount should not exceed max levelcount
                    if (chapterToMoveIn.getLevel() + depth <= MAX_NUMBER_OF_LEVELS) {
                        moveIntoChapter = true;
                    }
                }
            }
        }
        return moveIntoChapter;
    }

    /**
     * Returns the depth of a tree node. For a chapter without children depth is 0.
     * For a selectedNode with recursive structure (selectedNode is chapter that contains other chapters)
     * the structure is analysed and the depth of tree is given.
     * 
     * @param selectedNode
     * @return the number of chapter levels below the node
     */
    public int getDepthOfNode(DefaultMutableTreeNode selectedNode) {
        // getDepth counts every node type, including questions. The result is reduced by one
        // unless a node on the deepest level is a Chapter. For example, a chapter holding only
        // questions gives 1 - 1 = 0, and a chapter holding an empty sub-chapter gives 1. The
        // enumeration includes the node itself, so an empty chapter gives 0, while a single
        // question gives -1.
        int depth = selectedNode.getDepth();
        int totalDepth = selectedNode.getLevel() + depth;
        Enumeration childEnum = selectedNode.depthFirstEnumeration();
        while (childEnum.hasMoreElements()) {
            DefaultMutableTreeNode actElement = (DefaultMutableTreeNode) childEnum.nextElement();
            if (actElement.getLevel() == totalDepth
                    && actElement.getUserObject() instanceof Chapter) {
                depth++;
                break;
            }
        }
        depth--;
        return depth;
    }

    private boolean areVarnamesValidInNewContext(QuestioningWrapper qningWrapper, DefaultMutableTreeNode chapterToMoveIn, 
            DefaultMutableTreeNode parentNode, DefaultMutableTreeNode selectedNode, MainPanel panel) {
        QuestionnaireElement selectedElement = new QuestionnaireElement(selectedNode.getUserObject());
        QuestionnaireElement parentElement = new QuestionnaireElement(parentNode.getUserObject());
        
        // The new context is the entered chapter when moving in, or the grandparent chapter when
        // moving out.
        Chapter newChapter = null;
        if (chapterToMoveIn != null) {
            QuestionnaireElement parentQnnaireElement = new QuestionnaireElement(chapterToMoveIn.getUserObject());
            newChapter = (Chapter) parentQnnaireElement.getUserObject();
        } else {
            DefaultMutableTreeNode parentOfParentNode = (DefaultMutableTreeNode) parentNode.getParent();
            if (parentOfParentNode == null)
                return false;

            QuestionnaireElement parentQnnaireElement = new QuestionnaireElement(parentOfParentNode.getUserObject());
            
            // A grandparent element with id -1 skips every varname check, and no question is
            // registered in a new context.
            if (parentQnnaireElement.getId() == -1) {
                return true;
            } else {
                newChapter = (Chapter) parentQnnaireElement.getUserObject();
            }
        }
        
        boolean isValid = true;
        String invalidVarname = null;
        int questionId = -1;
        List<Question> questionsToAdd = new ArrayList<Question>();
        if (selectedElement.getType() == 1) {
            Question question = (Question) selectedElement.getUserObject();
            // A question whose matched type is 5 is neither checked nor registered.
            if (QuestionType.matchType(question.getType()) != 5) {
                // Uniqueness is tested for the new chapter, with the node's current parent chapter
                // passed in as the old context.
                boolean isUnique = panel.getVarnameValidator().isVarnameUniqueInsideNewContext(qningWrapper, newChapter, (Chapter) parentElement.getUserObject(), question.getVarname(), question.getId());
                if (!isUnique) {
                    isValid = false;
                    invalidVarname = question.getVarname();
                    questionId = new QuestionWrapper(qningWrapper, question).getExternId();
                } else {
                    questionsToAdd.add(question);
                }
            }     
        } else {
            Chapter chapter = (Chapter) selectedElement.getUserObject();
            // varnames inside a dynamic chapter are only checked if its loop list is empty
            if (chapter.getDynamicChapter() == null || !chapter.getDynamicChapter()
                    || chapter.getLoops() != null && chapter.getLoops().getLoop().size() <= 0) {
                ChapterWrapper chapterWrapper = new ChapterWrapper(qningWrapper, chapter);
                List<QuestionnaireElement> allChildElements = chapterWrapper.getAllChildElements();
                for (QuestionnaireElement qnnaireElement : allChildElements) {
                    if (qnnaireElement.getType() == 1) {
                        Question question = (Question) qnnaireElement.getUserObject();
                        if (QuestionType.matchType(question.getType()) != 5) {
                            // Every question in the chapter is checked, even after one has failed.
                            // If several fail, the last one found is reported.
                            questionsToAdd.add(question);
                            boolean isUnique = panel.getVarnameValidator().isVarnameUniqueInsideNewContext(qningWrapper, newChapter, (Chapter) parentElement.getUserObject(), question.getVarname(), question.getId());
                            if (!isUnique) {
                                isValid = false;
                                invalidVarname = question.getVarname();
                                questionId = new QuestionWrapper(qningWrapper, question).getExternId();
                            }
                        }
                    }
                }
            }
        }
        
        // Registration is all or nothing: questions are only added to the new context once every
        // checked varname is unique.
        if (isValid) {
            for (Question question : questionsToAdd) {
                panel.getVarnameValidator().addQuestionToContext(qningWrapper.getQuestioning(), question, newChapter);
            }
            return true;
        } else {
            // The message gets the varname as argument 0 and the question's external id as
            // argument 1.
            JOptionPane.showMessageDialog(panel, MessageFormat.format(bundle.getString("error_moving_element_with_no_unique_varname"), invalidVarname, questionId), 
                    bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

}
