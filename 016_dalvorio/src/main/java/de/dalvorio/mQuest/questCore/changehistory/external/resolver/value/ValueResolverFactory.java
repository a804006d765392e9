/*
 * Picks, for each Difference, the IValueResolver that turns its raw value into display text.
 * Resolvers that need no questioning context are static instances shared by every factory. Those
 * that look up ids in the questioning are built once per factory from the wrapper given to the
 * constructor. getValueResolver maps the difference's ElementPathType to one of these resolvers
 * and falls back to the default resolver for any path type it does not list.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementPathType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class ValueResolverFactory
{
  /**
   * Static, so one instance of each serves all factories; they carry no reference to a particular
   * questioning.
   */
  private static final IValueResolver CHOICE_TYPE_RESOLVER = new QuestionChoiceTypeResolver();
  private static final IValueResolver QUESTION_TYPE_RESOLVER = new BundleValueResolver(CXResourceBundleEnumApp.questiontypesI18N);
  private static final IValueResolver ORDER_TYPES_RESOLVER = new BundleValueResolver(CXResourceBundleEnumApp.ordertypesI18N);
  private static final IValueResolver QUESTION_CHARACTERS_RESOLVER = new BundleValueResolver(CXResourceBundleEnumApp.charactertypesI18N);
  private static final IValueResolver QUESTION_CONDITIONS_CONDITION_TYPE_RESOLVER = new BundleValueResolver(CXResourceBundleEnumApp.conditiontypesI18N);
  /**
   * Rotation types are translated from the questReportExport bundle rather than from a dedicated
   * rotation bundle.
   */
  private static final IValueResolver ROTATIONSCHEDULES_ROTATIONSCHEDULE_ROTATIONTYPE_RESOLVER = new BundleValueResolver(CXResourceBundleEnumApp.questReportExportI18N);
  private static final IValueResolver QUESTIONING_MODE_RESOLVER = new BundleValueResolver(CXResourceBundleEnumApp.questioningModeOptionI18N);
  private static final IValueResolver QUESTIONING_TYPE_RESOLVER = new BundleValueResolver(CXResourceBundleEnumApp.questioningtypesI18N);
  /**
   * Uses the same ordertypes bundle as ORDER_TYPES_RESOLVER but is a separate instance.
   */
  private static final IValueResolver CHAPTERPERMUTATION_RESOLVER = new BundleValueResolver(CXResourceBundleEnumApp.ordertypesI18N);
  private static final IValueResolver DEFAULT_VALUE_RESOLVER = new DefaultValueResolver();
  private static final IValueResolver CHAPTERS_CHAPTER_COUNT_RESOLVER = new MofNResolver();
  private static final IValueResolver ADDDATA_COLUMN_MAPPING_RESOLVER = new AddDataColumnMappingResolver();
  private static final IValueResolver COLUMN_MAPPING_CARDID_RESOLVER = new ColumnMappingCardIdResolver();
  private static final IValueResolver QUANTUMCARDS_CARD_RESOLVER = new QuantumCardResolver();
  private static final IValueResolver HIDE_VALUE_RESOLVER = new HideValueResolver();
  private static final IValueResolver PASSWORD_RESOLVER = new PasswordResolver();
  /**
   * Bound to the wrapper passed to the constructor, so a factory resolves ids only against that
   * one questioning.
   */
  private final IValueResolver inclAnswerValueResolver;
  private final IValueResolver chapterIdResolver;
  private final IValueResolver intern2ExternTextResolver;
	private final IValueResolver conditionResolver;
  private final IValueResolver questionIDValueResolver;
  private final IValueResolver preconditionValueResolver;

  /**
   * Unlike the fields above it is not final, but it is assigned only in the constructor.
   */
  private QuotaConditionValueResolver quotaConditionValueResolver;


  /**
   * Builds every wrapper-dependent resolver up front, so getValueResolver only selects and never
   * creates.
   */
  public ValueResolverFactory(QuestioningWrapper qningWrapper)
  {
    inclAnswerValueResolver = new IncludedAnswerValueResolver(qningWrapper);
    chapterIdResolver = new ChapterIdValueResolver(qningWrapper);
    intern2ExternTextResolver = new Intern2ExternTextResolver(qningWrapper);
		conditionResolver = new ConditionValueResolver(qningWrapper);
		questionIDValueResolver = new QuestionIDValueResolver(qningWrapper);
    preconditionValueResolver = new PreconditionValueResolver(qningWrapper);
    quotaConditionValueResolver = new QuotaConditionValueResolver(qningWrapper);
  }
  
  public IValueResolver getValueResolver(Difference difference)
  {
    // Starts at the default so that any path type without a case below keeps the default resolver.
    IValueResolver valueResolver = DEFAULT_VALUE_RESOLVER;
    ElementPathType constant = ElementPathType.getConstant(difference);
    switch (constant)
    {
    case QUESTION_TYPE:
      valueResolver = QUESTION_TYPE_RESOLVER;
      break;
    // Text contents of questions, answers, default values, headers and questioning descriptions
    // all go through the same internal-to-external text conversion.
    case QUESTION_TEXT_I18NTEXT_CONTENT:
    case QUESTION_ANSWERS_ANSWER_I18NTEXT_CONTENT:
    case QUESTION_DEFAULTVALUE_I18NTEXT_CONTENT:
    case QUESTION_HEADER_I18NTEXT_CONTENT:
    case QUESTIONINGDESC_I18NTEXT_CONTENT:
    case QUESTIONING_DEFAULT_HEADER_I18NTEXT_CONTENT:
      valueResolver = intern2ExternTextResolver;
      break;
    case QUESTION_CHARACTERS:
      valueResolver = QUESTION_CHARACTERS_RESOLVER;
      break;
    // A question's chapter id and a chapter's parent both hold chapter ids, so they share one
    // resolver.
    case QUESTION_CHAPTERID:
    case CHAPTERS_CHAPTER_PARENT:
      valueResolver = chapterIdResolver;
      break;
    case QUESTION_CHOICETYPE:
      valueResolver = CHOICE_TYPE_RESOLVER;
      break;
    case QUESTION_DYNCHOICEORDER:
      valueResolver = ORDER_TYPES_RESOLVER;
      break;
    case QUESTION_PRECONDITION:
      valueResolver = preconditionValueResolver;
      break;
    // Goto targets and else-goto targets hold question ids, which QuestionIDValueResolver parses
    // as ints before mapping them to external ids.
    case QUESTION_CONDITIONS_CONDITION_GOTO:
    case QUESTION_PRECONDITION_ELSEGOTOQUEST:
			valueResolver = questionIDValueResolver;
			break;
    case QUESTION_ANSWERS_INCLUDEANSWERS:
      valueResolver = inclAnswerValueResolver;
      break;
    case QUESTION_CONDITIONS_CONDITION_TYPE:
      valueResolver = QUESTION_CONDITIONS_CONDITION_TYPE_RESOLVER;
      break;
    case QUESTION_CONDITIONS_CONDITION:
			valueResolver = conditionResolver;

      break;
    // Card ids of global variables and chapters share the card id resolver; EmptyValueFilter
    // treats -1 at these same paths as empty.
    case GLOBALVARS_GLOBALVAR_CARDID:
    case CHAPTERS_CHAPTER_CARDID:
      valueResolver = COLUMN_MAPPING_CARDID_RESOLVER;
      break;
    // Chapter counts and loop counts are both shown by MofNResolver.
    case CHAPTERS_CHAPTER_COUNT:
    case CHAPTERS_CHAPTER_LOOPS_LOOP_COUNT:
      valueResolver = CHAPTERS_CHAPTER_COUNT_RESOLVER;
      break;
    case CHAPTERS_CHAPTER_CHAPTERPERMUTATION:
    case CHAPTERS_CHAPTER_LOOPS_LOOP_CHAPTERPERMUTATION:
      valueResolver = CHAPTERPERMUTATION_RESOLVER;
      break;
    case ROTATIONSCHEDULES_ROTATIONSCHEDULE_ROTATIONTYPE:
      valueResolver = ROTATIONSCHEDULES_ROTATIONSCHEDULE_ROTATIONTYPE_RESOLVER;
      break;
    case MODE:
      valueResolver = QUESTIONING_MODE_RESOLVER;
      break;
    case TYPE:
      valueResolver = QUESTIONING_TYPE_RESOLVER;
      break;
    case ADDDATACOLUMNS_ADDDATA:
      valueResolver = ADDDATA_COLUMN_MAPPING_RESOLVER;
      break;
    case QUANTUMCARDS_CARD:
      valueResolver = QUANTUMCARDS_CARD_RESOLVER;
      break;
    // Language differences get the hiding resolver.
    case LANGUAGES:
      valueResolver = HIDE_VALUE_RESOLVER;
      break;
    // Password values get their own resolver rather than the default one.
    case PASSWORD:
      valueResolver = PASSWORD_RESOLVER;
      break;
    case QUOTAS_QUOTA_CONDITION:
      valueResolver = quotaConditionValueResolver;
      break;
    }
    // Never null, because every branch assigns one of the non-null resolvers built above.
    return valueResolver;
  }
}
