/*
 * Validates a questioning's fixed-field ASCII export layout on save, adding to the warning and
 * message lists inherited from AbstractOnSaveChecker. check() does anything only when the first
 * unused export column is above 1. It first checks each question's column count, then compares
 * export areas. With the core setting quantum_card_export equal to "true", the areas come from the
 * shared wrapper and carry card numbers. Otherwise they come from a raw questioning rebuilt by
 * QuestioningRawChapterMaker, and cards are ignored. Each area is compared with the areas after
 * it, so what is detected depends on the list's order.
 */
package de.dalvorio.mQuest.questEditor.onsave;

import de.dalvorio.mQuest.j2se.questioninghelper.IQuantumColumn;
import de.dalvorio.mQuest.j2se.questioninghelper.QuantumColumnArea;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Questiontype;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.conversion.QuestioningRawChapterMaker;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.List;

/**
 * Fixed-Field-Ascii checker
 */
public class FixedFieldAsciiChecker extends AbstractOnSaveChecker {

    final private static ICXResourceBundleEnum BUNDLE = CXResourceBundleEnumApp.questEditorI18N;

    /**
     * Constructor for FixedFieldAsciiChecker
     * @param qningWrapper
     * @param idFactory
     */
    public FixedFieldAsciiChecker(QuestioningWrapper qningWrapper, IdFactory idFactory) {
        // No id position map is passed; nothing in this class reads one.
        super(qningWrapper, idFactory, null);
    }

    @Override
    public void check() {
        boolean hasQuantumCards = false;
        // Any value other than exactly "true", including a missing one, selects the
        // card-independent check.
        final String quantumCardValue = CXResourceBundleEnumCore.QuestCore.getString("quantum_card_export");
        if (null != quantumCardValue && quantumCardValue.equals("true")) {
            hasQuantumCards = true;
        }
        // With a first unused export column of 1 or less, nothing is checked and neither list gets
        // entries.
        if (this.questioning.getFirstUnusedExportColumn().intValue() > 1) {
            checkExportColumnLength();
            if (hasQuantumCards) {
                checkExportAreas(this.qningWrapper, true);
            } else {
                // Without cards, areas are taken from a raw questioning derived from the current
                // one and wrapped anew, so they are computed from that raw form.
                final QuestioningRawChapterMaker qrcm = new QuestioningRawChapterMaker();
                final Questioning rawQning = qrcm.getRawQuestioning(this.questioning, this.idFactory);
                final QuestioningWrapper rawQningWrapper = new QuestioningWrapper(rawQning);
                checkExportAreas(rawQningWrapper, false);
            }

        }

    }

    /**
     * Checks the export column lengths of all questions.
     * A warning is added for each length that does not fit.
     */
    private void checkExportColumnLength() {
        final List<QuestionWrapper> questionList = this.qningWrapper.getQuestWrappers();
        for (QuestionWrapper qWrapper : questionList) {
            if (qWrapper.hasExportColumns()) {
                // Type 8 questions must split their columns evenly over their edit results: 10
                // columns over 3 edit results leaves 10 % 3 = 1, so a warning is added, while 9
                // columns pass.
                if (qWrapper.getQuestionType() == 8) {
                    int num = qWrapper.getNumberOfEditResults();
                    if (num > 0) { // num == 0 can occur if there are no EditResults
                        if (qWrapper.getColumnNum() % num > 0) {
                            this.warnings.add(BUNDLE.getString("on_save_FFA_export_multiple_area_length", new String[] {qWrapper.getIdentString(), String.valueOf(qWrapper.getColumnNum()), String.valueOf(num)}));
                        }
                    }
                }
                // This runs for every question with export columns, type 8 or not, so one question
                // can get two warnings.
                int minLength = qWrapper.getMinColLength();
                if (qWrapper.getColumnNum() < minLength) {
                    this.warnings.add(BUNDLE.getString("on_save_FFA_export_area_length", new String[] {qWrapper.getIdentString(), String.valueOf(minLength)}));
                }
            } else {
                // Only questions of type NUI may have no export columns without a warning.
                if (Questiontype.fromValue(qWrapper.getQuestion().getType()) != Questiontype.NUI) {
                    this.warnings.add(BUNDLE.getString("on_save_FFA_export_no_export_columns", new String[] {qWrapper.getIdentString()}));
                }
            }
        }

    }

    /**
     * Checks the ffa export area list.
     * @param qningWrapper - questioning wrapper
     * @param checkWithCards - flag, if card independent ffa or not
     */
    private void checkExportAreas(QuestioningWrapper qningWrapper, boolean checkWithCards) {
        final List<QuantumColumnArea> areaList = qningWrapper.getQuantumColumnAreas();
        // check for questions not assigned to a card
        if (checkWithCards) {
            final List<IQuantumColumn> quantumColumns = qningWrapper.getQuantumColumns();
            for (IQuantumColumn quantumColumn : quantumColumns) {
                // A column with a begin column (above -1) but card id -1 is reported as placed
                // without a card mapping.
                if (checkWithCards && quantumColumn.getCardId() == -1 && quantumColumn.getBeginColumn() > -1) {
                    this.warnings.add(BUNDLE.getString("on_save_FFA_export_areas_card_but_no_mapping", new String[] {quantumColumn.getIdentString()}));
                }
            }
        }

        // Stopping at size() - 1 skips the last area, which has no successor; an empty list runs
        // no iteration.
        for (int i = 0; i < areaList.size() - 1; i++) {
            checkSortedExportAreaList(areaList, i, checkWithCards);
        }
    }

    /**
     * Checks for errors and overlapping in the sorted area list depending of index.
     * @param areaList - sorted area list
     * @param index - position depending on which the check should be done
     * @param checkWithCards - flag, if card independent ffa or not
     */
    private void checkSortedExportAreaList(List<QuantumColumnArea> areaList, int index, boolean checkWithCards) {
        int found = -1;
        QuantumColumnArea area = areaList.get(index);
        int i = 0; // counter
        // i is the offset of the compared area. The loop repeats only while the last comparison
        // found something, so it ends at the first later area that is neither equal nor
        // overlapping (from offset 2 on). It also ends at the list's end, or when area is null or
        // has no columns.
        do {
            found = -1; // 0 = equal, 1 = overlap, 2 = too much space
            ++i;

            if (area != null && area.hasColumns() && areaList.size() > index + i) {

                int wrappedLineOfCard = -1;
                int wrappedLineToCard = -1;

                QuantumColumnArea listArea = areaList.get(index + i);
                // When both areas sit on different assigned cards and still collide, the lower and
                // higher card ids are kept, so the warning can name a wrapped line between those
                // cards.
                if (checkWithCards && listArea.getCardId() != -1 && area.getCardId() != -1 && listArea.getCardId() != area.getCardId()) {
                    if (area.overlap(listArea) || area.equals(listArea)) {
                        wrappedLineOfCard = Math.min(listArea.getCardId(), area.getCardId());
                        wrappedLineToCard = Math.max(listArea.getCardId(), area.getCardId());
                    }
                }
                // Equality is tested before overlap, so identical areas get the equal warning
                // rather than the overlap one.
                if (area.equals(listArea)) {
                    found = 0;
                } else if (area.overlap(listArea)) {
                    found = 1;
                } else if (!checkWithCards && i == 1 && area.getBeginColumn() + area.getColumnNum() < listArea.getBeginColumn()) {
                    found = 2;
                }
                if (found >= 0) {
                    String areaString = area.getIdentString();
                    String listAreaString = listArea.getIdentString();
                    if (found == 0) { // equal
                        if (wrappedLineOfCard > -1) {
                            this.warnings.add(BUNDLE.getString("on_save_FFA_export_areas_equal_BecauseWrappedLine",
                                    new String[] {areaString, listAreaString, wrappedLineOfCard + "", wrappedLineToCard + ""}));
                        } else {
                            this.warnings.add(BUNDLE.getString("on_save_FFA_export_areas_equal", new String[] {areaString, listAreaString}));
                        }
                    } else if (found == 1) { // overlap
                        if (wrappedLineOfCard > -1) {
                            this.warnings.add(BUNDLE.getString("on_save_FFA_export_area_overlap_BecauseWrappedLine",
                                    new String[] {areaString, listAreaString, wrappedLineOfCard + "", wrappedLineToCard + ""}));
                        } else {
                            this.warnings.add(BUNDLE.getString("on_save_FFA_export_area_overlap", new String[] {areaString, listAreaString}));
                        }
                    } else if (found == 2) { // too much space
                        final String unusedColumnCount = String.valueOf(listArea.getBeginColumn() - (area.getBeginColumn() + area.getColumnNum()));
                        // Gaps go to messages, not warnings, so the collector lists them under the
                        // info node.
                        this.messages.add(BUNDLE.getString("on_save_FFA_export_area_unused_space", new String[] {areaString, listAreaString, unusedColumnCount}));
                    }
                }

            }
        } while (found > -1);
    }

}
