/*
 * Switches a questioning between DRAFT and LIVE modes by adjusting answer codes. LIVE fills each
 * empty or null code with the answer's 1-based position and flags it as generated, and DRAFT
 * clears only the flagged codes, so the flag lets DRAFT undo exactly what LIVE added.
 */
package de.dalvorio.mQuest.questCore.conversion;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Questioningmode;

public class QuestioningModeSwitcher {
    private Questioning qning;

    public QuestioningModeSwitcher(Questioning qning) {
        this.qning = qning;
    }

    public void switch2QuestioningMode(Questioningmode questioningMode) {
        switch(questioningMode) {
            case DRAFT: deleteGeneratedAnswerCodes(); break;
            case LIVE:  generateAllMissingAnswerCodes(); break;
            default: break;
        }
        // The mode is stored after the codes are adjusted, so any other mode value only changes
        // the stored mode.
        qning.setMode(questioningMode);
    }

    /**
     * Sets all answer codes to null that are identified by setGeneratedCode(true).
     */
    private void deleteGeneratedAnswerCodes() {
        for (Question quest : qning.getQuestion()) {
            if (quest.getAnswers() != null && quest.getAnswers().getAnswer() != null) {
                deleteGeneratedAnswerCodes(quest);
            }
        }
    }

    private void deleteGeneratedAnswerCodes(Question quest) {
        for (Answer answ : quest.getAnswers().getAnswer()) {
            if (answ.getGeneratedCode()) {
                answ.setCode(null);
                answ.setGeneratedCode(false);
            }
        }
    }
  
    /**
     * Add position numbers as codes to answers where answer codes are null or empty.
     */
    public void generateAllMissingAnswerCodes() {
        for (Question quest : qning.getQuestion()) {
            if (quest.getAnswers() != null && quest.getAnswers().getAnswer() != null) {
                generateMissingCodes(quest);
            }
        }
    }

    public void generateMissingCodes(Question quest) {
        generateMissingCodes(quest, null);
    }

    public void generateMissingCodes(Question quest, Answer answer) {
        // The index counts every answer, including skipped ones, so a generated code always equals
        // the answer's position: codes "A", null, "" become "A", "2", "3".
        int index = 0;
        for (Answer answ : quest.getAnswers().getAnswer()) {
            index ++;
            // With a given answer, only that exact instance, compared by identity, can receive a
            // code; a non-empty code is never overwritten.
            if (   (    answer != null
                     && answer != answ)
                || ! StringUtil.isNullOrEmptyString(answ.getCode()))
            {
                continue;//only missing Codes are generated
            }
            String generatedCode = String.valueOf(index);
            answ.setCode(generatedCode);
            answ.setGeneratedCode(true);
        }
    }
    
    public Questioningmode getCurrentMode() {
        return qning.getMode();
    }

    public void resetCodes(Question question) {
        deleteCodes(question);
        // Uses the stored mode, so in DRAFT the question's codes stay null after the reset.
        if (getCurrentMode() == Questioningmode.LIVE) {
          generateMissingCodes(question);
        }
    }

    private void deleteCodes(Question question) {
        // Unlike deleteGeneratedAnswerCodes, this clears every code whether or not it was
        // generated.
        for (Answer answ : question.getAnswers().getAnswer()) {
            answ.setCode(null);
            answ.setGeneratedCode(false);
        }
    }
}
