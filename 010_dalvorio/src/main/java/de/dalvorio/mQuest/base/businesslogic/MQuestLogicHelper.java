package de.dalvorio.mQuest.base.businesslogic;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;

public class MQuestLogicHelper {
    /**
     * One static logger shared by all helper calls.
     */
    private static IMQuestLoggingAdaptor cat =
            AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.MQuestLogicHelper");

    /**
     * @param id The number to calculate the puk for.
     *           Method calculates a 10-digit puk out of the number. A negative number is negated first.
     *           Returns the default puk (1123581321) if the puk cannot be calculated.
     * @return The calcualted PUK.
     */
    public static String calculatePUK(int id) {
        try {
            if (id < 0)
                id = -id;
            long multiplier = 61803;
            // Because multiplier is a long, the product is computed in long and id * 61803 cannot
            // overflow int. For a non-negative id the factor is 1 to 100000, so the result has 12
            // to 17 digits and fits in a long. Example: id 1 gives 61803 + 1 = 61804, times
            // 112358132134 = 6944181998409736.
            long idS = (((id * multiplier) % 100000) + 1) * 112358132134L;
            // Drops the first digit and keeps the next ten. The example above gives "9441819984",
            // and at least 12 digits keep this range valid.
            return Long.toString(idS).substring(1, 11);
        } catch (Exception e) {
            cat.error("calculatePUK(): error in creating puk.", e);
            //return the default.
            return "1123581321";
        }
    }

    /**
     * @param q       The Questionnaire to search the Varname in.
     * @param varname The Varname to search for.
     * @return The ID of the Question with the gived Varname, or -1 if none is found.
     */
    public static int getQnIdOutOfVarname(IBQuestionnaire q, String varname, IQuestionnaireDAO qnnaireDAO) {
        // Null and empty varnames never match, so the lookup is skipped.
        if (varname == null || "".equals(varname))
            return -1;
        int resultQuestionId = -1;
        try {
            IBQuestion currQuestion;
            int[] qS = q.getQuestionIdList();
            if (qS != null) {
                // Scans in id-list order and returns the first question whose varname matches.
                for (int i = 0; i < qS.length; i++) {
                    currQuestion = qnnaireDAO.getQuestion(qS[i], q);
                    if (currQuestion != null
                            && varname.equals(currQuestion.getVarname())) {
                        resultQuestionId = qS[i];
                        break;
                    }
                }
            } else
                return -1;
        } catch (Exception e) {
            // Any exception is only logged, so the caller sees -1 as if nothing matched.
            cat.error(e);
        }
        return resultQuestionId;
    }

    /**
     * Returns true if the text can be parsed as a number.
     */
    public static boolean isStringNumeric(String text) {
        if (text == null)
            return false;
        try {
            // Anything Double.valueOf accepts counts, including "NaN", "Infinity" and surrounding
            // whitespace.
            Double.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns a random dummy NMEA String.
     */
    public static String getDummyNmeaString() {
        String[] dummyString = {
                "$GPGGA,094425,5251.7610,N,01339.7065,E,1,08,10.50,100.20,M,0.00,M,,*7C",
                "$GPGGA,153219,4813.9127,N,01158.0186,E,1,07,15.00,503.20,M,0.00,M,,*79",
                "$GPGGA,160209,5094.1228,N,00695.6792,E,1,05,52.50,98.80,M,0.00,M,,*41",
                "$GPGGA,115610,4886.4879,N,00234.2872,E,1,09,78.00,30.20,M,0.00,M,,*4D",
                "$GPGGA,160209,4576.7299,N,00483.4329,E,1,08,22.50,164.60,M,0.00,M,,*70",
                "$GPGGA,083045,5151.0224,N,00017.2348,W,1,06,20.25,50.89,M,0.00,M,,*52",
                "$GPGGA,101112,4189.5466,N,01248.2324,E,1,09,30.75,30.65,M,0.00,M,,*45",
                "$GPGGA,153219,4075.2158,N,07399.9529,W,1,11,40.50,10.20,M,0.00,M,,*54",
                "$GPGGA,180001,3406.1076,N,11820.8642,W,1,05,25.50,30.65,M,0.00,M,,*5C",
                "$GPGGA,123000,3568.9488,N,13969.1706,E,1,10,9.00,35.98,M,0.00,M,,*7C",
                "$GPGGA,065940,3122.3103,N,12147.1646,E,1,06,16.50,40.98,M,0.00,M,,*4A",
                "$GPGGA,081634,3990.5074,N,11640.0275,E,1,08,22.50,60.30,M,0.00,M,,*45",
                "$GPGGA,105646,4041.7872,N,00370.9441,W,1,08,29.25,668.65,M,0.00,M,,*68",};

        // Math.random() is below 1, so the index stays within 0 to length - 1.
        return dummyString[(int) (Math.random() * dummyString.length)];
    }
}
