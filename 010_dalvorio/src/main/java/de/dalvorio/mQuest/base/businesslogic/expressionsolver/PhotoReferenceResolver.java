package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.TreeType;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.mese.types.ResultStatusTypes;

import java.util.ArrayList;
import java.util.List;

public class PhotoReferenceResolver implements IReplacementSolver {
  public final static String IMG_REF_URL_PROTOCOL = "img-ref://";
  public final static String MULTI_PHOTO_FILE_INDEX_DELIM  = "_";

  private final IBQuestionnaire qnnaire;
  private final IBResult result;
  private final int subContextId;
  private final DependencyInjection di;

  public PhotoReferenceResolver(IBQuestionnaire qnnaire, IBResult result, int subContextId, DependencyInjection dependencyInjection) {
    this.qnnaire = qnnaire;
    this.result = result;
    this.subContextId = subContextId;
    di = dependencyInjection;
  }

  /**
   * The type argument is not used. Only a null path becomes "???". An empty string from a
   * multi-photo answer without entries is returned as it is.
   */
  public String solve(String type, String input) {
    AnswerReferenceMatcher answerMatcher = AnswerReferenceMatcher.fromString(input);

    String mediaFilePath = getMediaFilePath(answerMatcher);
    if (mediaFilePath == null) {
      return "???";
    }
    
    return mediaFilePath;
  }

  private String getMediaFilePath(AnswerReferenceMatcher answerMatcher) {
    IBQuestion referencedQuestion = getReferencedQuestion(answerMatcher);
    
    // getReferencedQuestion already returns null for a null matcher, so this check runs after the
    // lookup without risk. Unsupported question types yield null, and solve turns that into "???".
    if (answerMatcher == null || referencedQuestion == null || !isSupportedQuestion(referencedQuestion)) {
      return null;
    }
    
    String qnnaireName = qnnaire.getQuestionnaireId();
    String resultId;
    // A synchronized result switches the path to the server-side id. Below it also switches to
    // 1-based positions instead of stored timestamps.
    if (result.getStatus() == ResultStatusTypes.SYNCHRONIZED) {
      resultId = String.valueOf(result.getServersideGeneratedId()); 
    } else {
      resultId = String.valueOf(result.getPersistId());
    }
    
    String mediaVarName;
    // With -1 the question's own varname is used. Any other sub-context id asks responseValueBL
    // for the media varname that belongs to that sub-context.
    if (subContextId == -1) {
      mediaVarName = referencedQuestion.getVarname();
    } else {
      mediaVarName = di.bl().responseValueBL().getMediaVarname(qnnaire, result, subContextId, referencedQuestion.getVarname());      
    }
    
    int choiceType = referencedQuestion.getChoiceType();

    String pathPrefix = IMG_REF_URL_PROTOCOL + qnnaireName + "/" + resultId + "/" + mediaVarName + "/" + choiceType + "/";

    boolean isMultiPhoto = (choiceType == 30);
    if (!isMultiPhoto) {
      return pathPrefix + "0/" + System.currentTimeMillis();
    }

    // The response text is read only for multi-photo questions, because only they map positions to
    // stored entries.
    String response = getQuestionResponse(answerMatcher.first());
    if (answerMatcher.second() != null) {
      String fileIndex = getFileIndex(answerMatcher, response);
      if (fileIndex == null) {
        return null;
      }
      // A synchronized result puts the requested position itself into the path. Otherwise it uses
      // the stored entry at that position, and a missing entry has already returned null.
      return pathPrefix + (result.getStatus() == ResultStatusTypes.SYNCHRONIZED ? String.valueOf(answerMatcher.second()) : fileIndex) + "/" + System.currentTimeMillis();
    }else {
      // Empty entries are dropped first. A response "t1;;t2" gives two tags, and on a synchronized
      // result their positions are 1 and 2, counted over the non-empty entries only.
      String[] fileIndices = getFileIndices(response);
      StringBuffer printExpression = new StringBuffer();
      for (int index = 0; index < fileIndices.length; index++) {
        printExpression.append("<img src=\"");
        printExpression.append(pathPrefix);
        printExpression.append(result.getStatus() == ResultStatusTypes.SYNCHRONIZED ? index + 1 : fileIndices[index]);
        printExpression.append("/");
        printExpression.append(System.currentTimeMillis());
        printExpression.append("\"/>");
        // Every tag is followed by one "<br>". An extra "<br>" goes between tags but not after the
        // last one.
        printExpression.append("<br>");
        if (index < (fileIndices.length - 1)) {
          printExpression.append("<br>");
        }
      }
      return printExpression.toString();
    }
  }

  private IBQuestion getReferencedQuestion(AnswerReferenceMatcher answerMatcher) {
    IBQuestion referencedQuestion = null;
    if (answerMatcher != null) {
      referencedQuestion = di.dao().questionnaireDao().getQuestion(answerMatcher.first(), qnnaire);      
    }
    return referencedQuestion;
  }
  
  private boolean isSupportedQuestion(IBQuestion question) {
    return isPhotoQuestion(question) || isMultiPhotoQuestion(question);
  }

  private boolean isPhotoQuestion(IBQuestion question) {
    return (question.getType() == 8 && question.getChoiceType() == 13);
  }

  private boolean isMultiPhotoQuestion(IBQuestion question) {
    return (question.getType() == 8 && question.getChoiceType() == 30);
  }

  /**
   * The requested position is 1-based. For the response "a;b;c", position 2 gives "b". Position 0,
   * position 4, an empty entry or a null response gives null.
   */
  private String getFileIndex(AnswerReferenceMatcher answerMatcher, String response) {
    if (response == null) {
      return null;
    }
    String[] multiPhotoTimeStamps = response.split(";");
    int normalizedFileIndex = answerMatcher.second().intValue() - 1;
    
    if (normalizedFileIndex >= 0 && normalizedFileIndex < multiPhotoTimeStamps.length && !StringUtil.isNullOrEmptyString(multiPhotoTimeStamps[normalizedFileIndex])) {
      return multiPhotoTimeStamps[normalizedFileIndex];
    } else {
      return null;
    }
  }
  
  /**
   * A null response gives an empty array. The loop then appends nothing, and the caller returns an
   * empty string instead of null.
   */
  private String[] getFileIndices(String response) {
    if (response == null) {
      return new String[0];
    }
    String[] multiPhotoTimeStamps = response.split(";");
    
    List<String> fileIndices = new ArrayList<String>();
    for (String photoTimeStamp : multiPhotoTimeStamps) {
      if (!StringUtil.isNullOrEmptyString(photoTimeStamp)) {
        fileIndices.add(photoTimeStamp);
      }
    }
    
    return fileIndices.toArray(new String[0]);
  }
  
  /**
   * The response is read only when the question is part of the result tree's sequence. Otherwise
   * it stays null, and the multi-photo paths treat it as "no photos".
   */
  private String getQuestionResponse(int questionId) {
    String response = null;
    if (di.bl().sequenceBL().isElementInSequence(questionId, TreeType.RESULT, result.getResultTree(), qnnaire, result)) {
      IBResponse bResponse = di.bl().sequenceBL().getResponse(questionId, result, qnnaire);
      if (bResponse != null) {
        response = bResponse.getResponseText();
      }
    }
    return response;
  }
}
