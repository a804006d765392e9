package de.dalvorio.mQuest.questReport.reportDescrption;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QuestAdminELFKeys;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questiontype;
import de.dalvorio.mQuest.questReport.Order.ResultNameComparator;
import de.dalvorio.mQuest.questReport.Order.ResultValueComparator;
import de.dalvorio.mQuest.questReport.ResultValue;
import de.dalvorio.mQuest.questReport.SubReportWrapper;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.ChartEnum;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.ComputationEnum;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.ComputationType;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.DirEnum;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.FilterType;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.LayoutType;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.OrderByEnum;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.OrderType;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.Report;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.ReportQuestionType;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.SeriesType;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.SubReportType;
import de.dalvorio.mQuest.questReport.util.CXResourceBundleEnumReport;
import de.dalvorio.mQuest.questReport.util.ReportCreationWarningProtocol;
import de.dalvorio.mQuest.server.resultReporting.BaseQuestionReport;
import de.dalvorio.mQuest.server.resultReporting.MCQnReport;
import de.dalvorio.mQuest.server.resultReporting.RankQnReport;
import de.dalvorio.mQuest.server.resultReporting.UIQuestionReport;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.bind.util.ValidationEventCollector;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Reads a report description XML into a Report via JAXB, resolves the questionnaire it refers to
 * and turns each subreport into a SubReportWrapper holding one DataSeries per series or per loop
 * item.
 */
public class ReportDataLogic {

    static Logger logger = Logger.getLogger(ReportDataLogic.class);
    static String schemaFile = "report_schema.xsd";
    private Unmarshaller um;
    private ValidationEventCollector vec;
    private File descFile;
    private Report report;
    private String lang;
    private List<SubReportWrapper> subR;
    private AbstractLoginData loginData;
    private boolean setInPercent;
    private ReportCreationWarningProtocol wp;
    private QuestionnaireHandler qHdl;

    private CXResourceBundleEnumReport bundle =
            CXResourceBundleEnumReport.warningprotocolJava;

    /**
     * Creates a new instance of ReportDataLogic
     * @param loginData Needed to create Communication-partner
     * @throws de.dalvorio.cxcommons.elf.common.exception.CheckedException
     */
    public ReportDataLogic(AbstractLoginData loginData) throws CheckedException {
        JAXBContext jc;
        try {
            // The context is bound to Report only, so the description's root element must map to
            // that class.
            jc = JAXBContext.newInstance(Report.class);
            um = jc.createUnmarshaller();
        } catch (JAXBException jex) {
            throw new UncheckedException(QuestAdminELFKeys.JAXB_COULD_NOT_CREATE_UNMARSHALLER, jex, new Object[0]);
        }
        subR = new ArrayList<SubReportWrapper>();
        this.loginData = loginData;
    }

    public ReportDataLogic(AbstractLoginData loginData, String file) throws CheckedException {
        this(loginData);
        // Unlike setDescFile(String), this constructor does not check that the file exists; a
        // missing file only shows up in unmarshalXML.
        descFile = new File(file);
        if (descFile == null) {
            throw new CheckedException(QuestAdminELFKeys.DESCRIPTION_FILE_NOT_FOUND, new FileNotFoundException(bundle.getString("DESCFILENOTFOUND")), new Object[0]);
        }
    }

    /**
     * Get report description file
     * @return the report description file
     */
    public final File getDescFile() {
        return descFile;
    }

    /**
     * Adds a warning protocol to the report data logic
     * @param wp Warning protocol
     */
    public final void setWarningProtocol(ReportCreationWarningProtocol wp) {        
        this.wp = wp;
    }

    /**
     * Set report description file
     * @param descFile
     */
    public void setDescFile(File descFile) {
        this.descFile = descFile;
    }

    /**
     * Set report description file
     * @param file absolute or relative file name
     * @throws de.dalvorio.cxcommons.elf.common.exception.CheckedException if the file does not exist
     */
    public void setDescFile(String file) throws CheckedException {
        // The field is replaced before the existence check, so after the exception it still points
        // at the missing file.
        descFile = new File(file);
        if (!descFile.exists()) {
            throw new CheckedException(QuestAdminELFKeys.DESCRIPTION_FILE_NOT_FOUND, new FileNotFoundException(bundle.getString("DESCFILENOTFOUND")), new Object[0]);
        }
    }

    /**
     *  Sets the questionnaire
     * @param qto
     * @throws de.dalvorio.cxcommons.elf.common.exception.CheckedException
     * @throws java.lang.Exception
     */
    public final void setQuestionnaire(QuestionnaireTransferObject qto) throws CheckedException, Exception {
        // A handler set here takes precedence over the questionnaire named in the description,
        // because getData only builds its own when qHdl is still null.
        qHdl = new QuestionnaireHandler(loginData, qto);
    }

    /**
     * Reads report description file and unmarshals
     * @param strict If true, reads strictly against schema, otherwise unmarshal
     * can be done without schema
     * @throws de.dalvorio.cxcommons.elf.common.exception.CheckedException if the
     * file is not valid or could not be unmarshalled
     */
    public final void unmarshalXML(boolean strict) throws CheckedException {
        // In strict mode the schema is loaded from the context class loader, and all validation
        // events are collected so that they can be logged with line and column when unmarshalling
        // fails.
        if (strict) {
            SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            try {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                URL url = cl.getResource(schemaFile);
                if (url == null) {
                    // TODO: set correct exception
                    throw new UncheckedException(QuestAdminELFKeys.XML_SCHEMA_COULD_NOT_BE_SET, new Exception(), new Object[0]);
                }
                Schema schema = sf.newSchema(url);
                um.setSchema(schema);

                vec = new ValidationEventCollector();
                um.setEventHandler(vec);
            } catch (SAXException sax) {
                throw new UncheckedException(QuestAdminELFKeys.XML_SCHEMA_COULD_NOT_BE_SET, sax, new Object[0]);
            } catch (JAXBException jax) {
                throw new UncheckedException(QuestAdminELFKeys.XML_SCHEMA_COULD_NOT_BE_SET, jax, new Object[0]);
            }
        }
        try {
            Report r = (Report) um.unmarshal(descFile);
            if (strict && vec != null && vec.hasEvents()) {
                throw new JAXBException("Validation errors");
            }
            report = r;
        } catch (JAXBException jex) {
            // No validation events are collected when unmarshalling non-strictly
            if (vec == null) {
                throw new CheckedException(QuestAdminELFKeys.DESCRIPTION_FILE_NOT_BE_UNMARSHALLED, jex, new Object[0]);
            }
            // All events are joined into one log line, e.g. "Line: 3 Col: 7: msg"; they go only to
            // the log and not into the exception.
            ValidationEvent[] ves = vec.getEvents();
            String validErrs = "";
            for (ValidationEvent ve : ves) {
                ValidationEventLocator loc = ve.getLocator();
                int line = loc.getLineNumber();
                int col = loc.getColumnNumber();
                String msg = ve.getMessage();
                validErrs += "Line: " + line + " Col: " + col + ": " + msg;
            }
            // Collected events mean the file broke the schema (NOT_VALID); no events means it
            // could not be read or parsed at all (NOT_BE_UNMARSHALLED).
            if (vec.getEvents().length != 0) {
                String errMsg = "Validation errors: ";
                errMsg += validErrs;
                logger.error(errMsg);
                
                throw new CheckedException(QuestAdminELFKeys.DESCRIPTION_FILE_NOT_VALID, jex, new Object[0]);
            }
            throw new CheckedException(QuestAdminELFKeys.DESCRIPTION_FILE_NOT_BE_UNMARSHALLED, jex, new Object[0]);
        }
    }

    /**
     * Get the result objects filles with the data needed for the report
     * @throws de.dalvorio.cxcommons.elf.common.exception.CheckedException
     * @return List of subreports
     */
    public final List<SubReportWrapper> getData() throws CheckedException {

        // Any exception thrown while collecting, including unchecked ones from getReportData, is
        // wrapped into a CheckedException. The questionnaire connection is always closed in the
        // finally block, and the appenders attached directly to the class-wide logger are removed
        // there for every instance.
        subR = new ArrayList<SubReportWrapper>();
        try {
            if (report != null) {
                if (qHdl == null) {
                    // A missing or empty questionnaire name in the description is an error unless
                    // setQuestionnaire was called before.
                    if (report.getQuestionnaire() != null && !report.getQuestionnaire().equals("")) {
                        qHdl = new QuestionnaireHandler(loginData, report.getQuestionnaire());
                    } else {
                        throw new CheckedException(QuestAdminELFKeys.QNNARIE_DOES_NOT_EXIST, null, new Object[]{"NO QUESTIONNAIRE"});
                    }
                }

                if (report.getFilter() != null) {

                    List<FilterType> filterLst = report.getFilter();
                    // The filters are handed to the handler before initResultReporting is called.
                    qHdl.setFilter(filterLst);
                }
                qHdl.initResultReporting();

                // language setting
                if (report.getLang() != null) {
                    // The language is lower-cased. An empty value tells getReportData to use the
                    // questionnaire's default language. lang is only set here, so getReportData
                    // may only run from within getData.
                    lang = report.getLang().toLowerCase();
                } else {
                    lang = "";
                }

                // handle subreports
                if (!report.getSubreport().isEmpty()) {
                    List<SubReportType> subs = report.getSubreport();
                    for (SubReportType sub : subs) {
                        List<DataSeries> results = new ArrayList<DataSeries>();
                        // Set presentation information (charttype, color, etc.)
                        SubReportWrapper subW = setLayout(sub);
                        
                        // getInPercent is a Boolean; null counts as false.
                        if (sub.getData().getInPercent() != null && sub.getData().getInPercent()) {
                            subW.setInPercent(true);
                        } else {
                            subW.setInPercent(false);
                        }
                        // Set to "true" when looped single answers are handled.
                        // This information is used to reset "inPercent" of the
                        // whole subreport
                        setInPercent = false;

                        if (!sub.getData().getSeries().isEmpty()) {
                            List<SeriesType> sos = sub.getData().getSeries();
                            for (SeriesType ser : sos) {
                                getResults(results, subW, ser);
                            }
                        }
                        // setting results
                        subW.setResults(results);
                        
                        // This reset happens after all series are built, so the looped single
                        // answers were already computed with the subreport's original inPercent
                        // value.
                        if (setInPercent) {
                            subW.setInPercent(false);
                        }
                        // subR is recreated at the start of every getData call.
                        subR.add(subW);
                    }
                }
            }
        } catch (Exception ex) {
            throw new CheckedException(QuestAdminELFKeys.UNSIGNED_EXCEPTION_POWER_POINT_EXPORT, ex, new Object[]{"Unkown Error during collecting data."});
        } finally {
            logger.removeAllAppenders();
            closeCnnt();
        }
        // If there is no question defined in the description XML nothing can be reported
        if (subR.size() == 0) {
            logger.error("No question was defined in the description XML");
            throw new CheckedException(QuestAdminELFKeys.DESCRIPTION_FILE_NOT_VALID, null, new Object[]{bundle.getString("NONQUESTIONFOUND")});
        }
        return subR;
    }

    /**
     * Method for getting the replies for items in the "series" field (is in
     * a subreport type)
     *
     * @param results List the DataSeries built by handleSeries are added to
     * @param subW SubReport object of the current subreport
     * @param ser Series defined in the subreport
     */
    private void getResults(List<DataSeries> results, SubReportWrapper subW, SeriesType ser) {

        // With loopItems and no singleAnswer, the series is built once per loop item. With a
        // singleAnswer, only one series is built and the loop is resolved inside
        // handleSingleAnwer. Example: loopItems "a, b" and colors "red" give two series, a in red
        // and b with color "".
        String[] loopItems = null;
        String[] loopColors = null;
        String loopVar = null;
        String loopColor = null;
        if (ser.getLoopItems() != null) {
            loopItems = getLoopItems(ser);
            // In case of colorLoop color details are ignoded
            // If less colors given as loops gray is used for 'missing' colors
            // If more colors given as loops colors are ignored
            if (ser.getColors() != null) {
                loopColors = getLoopColors(ser.getColors(), loopItems.length);
            }
        }

        if (loopItems != null && ser.getSingleAnswer() == null) {

            for (int i = 0; i < loopItems.length; i++) {
                loopVar = loopItems[i];
                if (loopColors != null) {
                    loopColor = loopColors[i];
                }
                results.add(handleSeries(ser, subW, qHdl.getName(), loopVar, loopColor));
            }
        } else {
            // Without a loop, or for a looped single answer, the whole colors string is passed as
            // one color and validated by setColor.
            if (ser.getColors() != null) {
                loopColor = ser.getColors();
            }
            results.add(handleSeries(ser, subW, qHdl.getName(), loopVar, loopColor));
        }


    }

    /**
     * Splits the comma separated loop items of the series
     * @param ser
     * @return the loop items without blanks
     */
    private String[] getLoopItems(SeriesType ser) {
        // Every blank is removed, also inside items, so "a b, c" becomes ["ab", "c"]. String.split
        // drops trailing empty items, so "a,b," yields two items.
        return ser.getLoopItems().replace(" ", "").split(",");
    }

    /**
     * If more loopColors than loopElements have been given only the first
     * occurenc es used.
     * If less loopColors than loopElements have been given the remaining
     * loopColors are set with empty strings (to set color properly grey).
     * @param colors String representing the colors, seperated by comma
     * @param elements
     * @return An array of Strings containing color informations
     */
    private String[] getLoopColors(String colors, int elements) {
        // The result always has exactly as many entries as there are loop items. Example:
        // "red,blue,green" for 2 items gives ["red", "blue"]; "red" for 3 items gives ["red", "",
        // ""].
        String[] loopColors = colors.replace(" ", "").split(",");
        int nrOfColors = loopColors.length;
        if (elements < nrOfColors) {
            String[] tmpLoopColors = new String[elements];
            for (int i = 0; i < tmpLoopColors.length; i++) {
                tmpLoopColors[i] = loopColors[i];
            }
            loopColors = tmpLoopColors;
        } else if (elements > nrOfColors) {
            String[] tmpLoopColors = new String[elements];
            for (int i = 0; i < loopColors.length; i++) {
                tmpLoopColors[i] = loopColors[i];
            }
            for (int i = nrOfColors; i < tmpLoopColors.length; i++) {
                tmpLoopColors[i] = "";
            }
            loopColors = tmpLoopColors;
        }
        return loopColors;

    }
    /**
     * Method for handling the different computation types
     *
     * @param c ComputationType objects defined in the series of the description
     * @param subW SubReport object of the current subreport
     * @param qn Questionnaire name
     * @param loopVar defined by 'loopItems' or <loopVar>
     * @return
     */
    private List<ResultValue> handleComputation(ComputationType c, SubReportWrapper subW, String qn, String loopVar) {

        List<ResultValue> result = new ArrayList<ResultValue>();
        List<ReportQuestionType> qList = c.getQuestion();
        for (ReportQuestionType qc : qList) {
            // Only MEDIAN computations produce values; any other type adds nothing. A MEDIAN is
            // reported through handleQuestion with the average flag set, i.e. report.getAverage().
            if (c.getType() == ComputationEnum.MEDIAN) {

                if (c.getLoopItems() != null) {
                    //handle loopage
                    String[] loopVars = c.getLoopItems().replace(" ", "").split(",");
                    for (String lv : loopVars) {
                        List<ResultValue> res = handleQuestion(qc, subW, qn, true, lv);
                        //set the rigth label befor adding to list
                        if (!res.isEmpty()) {
                            res.get(0).setName(lv);
                        }
                        result.addAll(res);
                    }
                } else {
                    result.addAll(handleQuestion(qc, subW, qn, true, loopVar));
                }
            }
        }
        return result;
    }
    /**
     * 
     * @param qnReport
     * @param qn
     * @param question
     * @param singleAns
     * @param inPercent
     * @return
     */
    private List<ResultValue> getReportData(ReportQuestionType qnReport, String qn, String question, String singleAns,  boolean inPercent) {
        return getReportData(qnReport, qn, question, false, singleAns, inPercent);
    }
    /**
     * 
     * @param qnReport qnReport
     * @param qn qn
     * @param question question
     * @param avg if true, the average of the question is reported
     * @return List of calculated results
     */
    private List<ResultValue> getReportData(ReportQuestionType qnReport, String qn, String question, boolean avg) {
        return getReportData(qnReport, qn, question, avg, null, false);
    }
    /**
     * Collects the results of the question with the given name
     * @param qnReport
     * @param qn
     * @param question
     * @param avg
     * @param singleAns
     * @param inPercent
     * @return
     */
    private List<ResultValue> getReportData(ReportQuestionType qnReport, String qn, String question, boolean avg, String singleAns, boolean inPercent) {
        List<ResultValue> result = new ArrayList<ResultValue>();

        if (qHdl != null) {
            String qLang;
            // An empty lang means that no language is given in the description.
            if (lang.equals("")) {
                qLang = qHdl.getDefaultLanguage();
            } else {
                qLang = lang;
            }

            List<QuestionWrapper> qws = qHdl.getQuestWrappers();
            List<Integer> qIds = new ArrayList<Integer>();

            // The name is matched case-insensitively against the variable name, and at most one id
            // is returned.
            List<Integer> qId = searchQuestionByName(qws, question);
            if (!qId.isEmpty()) {
                qIds.addAll(qId);
            }
            if (!qIds.isEmpty()) {
                for (int i : qIds) {
                    BaseQuestionReport report = qHdl.getQuestionReport(i);
                    Question quest = qHdl.getQuestion(i);
                    Questiontype questionType = Questiontype.fromValue(quest.getType());
                    if (avg) {
                        // A label from the description takes precedence over the first I18N text
                        // of the question. The average is narrowed to float.
                        String text = qnReport.getLabel() != null ? qnReport.getLabel():quest.getText().getI18Ntext().get(0).getContent();
                        double aver = 0.0;
                        aver = report.getAverage();
                        ResultValue average = new ResultValue(text, (float) aver);
                        result.add(average);
                    } else if (questionType == Questiontype.MCMS || questionType == Questiontype.MCSS) {
                        // A single answer yields exactly one ResultValue; otherwise all answers of
                        // the question are reported.
                        if (singleAns != null) {
                            result.add(ResultHandler.getMCSingleResult((MCQnReport) report, qHdl, quest, qLang, singleAns, inPercent));
                        }else {
                            result.addAll(ResultHandler.getMCResults((MCQnReport) report, qHdl, quest, qLang));
                        }                        
                    } else if (questionType == Questiontype.RANK) {
                        int definedRank = -1;
                        // A rank question without a rank in the description makes the whole
                        // getData call fail.
                        if (qnReport.getRank() != null) {
                            definedRank = qnReport.getRank();
                            result.addAll(ResultHandler.getRankResults((RankQnReport) report, qHdl, quest, qLang, definedRank));
                        } else {
                            throw new UncheckedException(QuestAdminELFKeys.DESCRIPTION_FILE_NOT_VALID, null, new Object[]{"No rank defined on rank question"});
                        }
                    } else if (questionType == Questiontype.UIN || questionType == Questiontype.UIT) {
                        // Questions of any other type contribute no values.
                        result.addAll(ResultHandler.getUIResults((UIQuestionReport) report, qHdl, quest, qLang));

                    }
                }


            } else {
                // A question that is not found only produces a warning. wp must have been set via
                // setWarningProtocol, or this call fails.
                String warn = CXResourceBundleEnumReport.warningprotocolJava.getString("QUESTIONNOTFOUND");
                wp.addWarning(question, warn);
            }
        } else {
            String notfound = ResourceBundle.getBundle("QuestReportLog").getString("notfound");
            logger.error("Der Fragebogen " + qn + " " + notfound);
        }

        return result;
    }

    private void closeCnnt() {
        if (qHdl != null) {
            // Closes what initResultReporting opened; it is called once per getData.
            qHdl.finishResultReport();
        }
    }

    /**
     * Method for setting the layout properties defined in "layout"
     *
     * @param sub SubReportType object extracted from the report description
     */
    private SubReportWrapper setLayout(SubReportType sub) {
        // Every subreport must have a layout; its name becomes the subreport id.
        LayoutType layout = sub.getLayout();
        String id = layout.getName();
        ChartEnum type = layout.getType();
        SubReportWrapper subw = new SubReportWrapper(id, type);

        if (sub.getMarkedItem() != null) {
            subw.setMarkedItem(sub.getMarkedItem());
        }
        return subw;
    }

    /**
     * Method for handling single items for charts
     *
     * @param q ReportQuestionType object defined in the series of the answer
     * @param sub SubReport object of the current subreport
     * @param qn Questionnaire name
     * @param loopVar defined by 'loopItems' or <loopVar>
     * @param singleAns the single answer to report
     * @param inPercent boolean if results shuld be in percent
     * @return
     */
    private List<ResultValue> handleSingleAnswer(ReportQuestionType q, SubReportWrapper sub,
            String qn, String loopVar, String singleAns, boolean inPercent) {
        String name = q.getQIdent();
        if (loopVar != null) {
            // The loop item is used as a prefix, e.g. loopVar "a" and qIdent "q1" give the name
            // "a_q1".
            name = loopVar + "_" + name;
        }
        List<ResultValue> result = getReportData(q, qn, name, singleAns, inPercent);
        return result;
    }

    /**
     * @param q ReportQuestionType object defined in the series of the answer
     * @param subW SubReport object of the current subreport
     * @param qn Questionnaire name
     * @param loopVar defined by 'loopItems' or <loopVar>
     * @return
     */
    private List<ResultValue> handleQuestion(ReportQuestionType q, SubReportWrapper subW, String qn, String loopVar) {
        return handleQuestion(q, subW, qn, false, loopVar);
    }

    /**
     * 
     * @param q
     * @param subW
     * @param qn
     * @param b if true, the average of the question is reported
     * @param loopVar
     * @return
     */
    private List<ResultValue> handleQuestion(ReportQuestionType q, SubReportWrapper subW, String qn, boolean b, String loopVar) {
        String name = q.getQIdent();
        if (loopVar != null) {
            name = loopVar + "_" + name;
        }

        List<ResultValue> result = getReportData(q, qn, name, b);
        return result;
    }

    /**
     * Builds one data series by handling the items in the series
     * @param ser
     * @param sub
     * @param qn
     * @param loopVar
     * @param loopColor
     * @return
     */
    private DataSeries handleSeries(SeriesType ser, SubReportWrapper sub, String qn, String loopVar, String loopColor) {

        // The color and name are set first. The items are then appended in document order, and the
        // optional order sorts the finished list in place.
        DataSeries result = new DataSeries();
        setColor(ser, loopColor, result);
        setResultSeriesName(ser, loopVar, result);
        // A series can mix questions and computations; elements of any other type are skipped.
        if (!ser.getQuestionnaireOrQuestionOrComputation().isEmpty()) {
            List<Object> qOcs = ser.getQuestionnaireOrQuestionOrComputation();
            for (int i = 0; i < qOcs.size(); i++) {
                ReportQuestionType q = null;
                ComputationType c = null;
                Object qOc = qOcs.get(i);
                if (qOc instanceof ReportQuestionType) {
                    q = (ReportQuestionType) qOc;
                    //TODO: verify: all ReportQuestionType-Elements should be
                    // conisdered as questionType
                    if (ser.getSingleAnswer() != null) {
                        handleSingleAnwer(ser, sub, qn, result, q);
                    } else {
                        result.addAll(handleQuestion(q, sub, qn, loopVar));
                    }
                } else if (qOc instanceof ComputationType) {
                    c = (ComputationType) qOc;
                    result.addAll(handleComputation(c, sub, qn, loopVar));

                }
            }
        }
        if (ser.getOrder() != null) {
            OrderType order = ser.getOrder();
            handleOrder(order, result);
        }
        return result;
    }

    /**
     * Sets the name of the series.
     * The name of the series could be overwritten by the given name as attribute
     * of the specific series type, otherwise it is set to the loopVar.
     * @param ser
     * @param loopVar
     * @param result
     */
    private void setResultSeriesName(SeriesType ser, String loopVar, DataSeries result) {
        // In case no name is given, use the loopVar as name
        if (ser.getName() != null) {
            // An explicit series name wins over the loop item; with neither, the name stays unset.
            result.setName(ser.getName());
        } else if (loopVar != null) {
            result.setName(loopVar);
        }
    }

    /**
     * Checks if the color given in a single series or as looped color is a
     * valid web color. If valid set this color for the data series, in case
     * of less looped colors than loops or if no color is given, set the data
     * series color to an empty string.
     * In case of given single color and looped color the single color always
     * has precedence.
     * @param ser
     * @param loopColor
     * @param result
     */
    private void setColor(SeriesType ser, String loopColor, DataSeries result) {
        // The series' own color always takes precedence over a looped color. An invalid or missing
        // color becomes "".
        if (ser.getColor() != null) {
            String color = ser.getColor();
            // Validate color
            if (Validator.isColor(color)) {
                result.setColor(color);
            }else {
                result.setColor("");
            }
        } else {
            if (loopColor != null) {
                String color = loopColor;
                // Validate color
                if (Validator.isColor(color)) {
                    result.setColor(color);
                }else {
                    result.setColor("");
                }
            }else {
                result.setColor("");
            }
        }
    }

    /**
     * 
     * @param ser
     * @param sub
     * @param qName
     * @param result
     * @param q
     */
    private void handleSingleAnwer(SeriesType ser, SubReportWrapper sub, String qName, DataSeries result, ReportQuestionType q) {
        String singleAns = ser.getSingleAnswer();

        if (ser.getLoopItems() != null) {
            // handle loopage
            String[] loopVars = getLoopVars(ser);

            for (String lv : loopVars) {
                // Removes "_" plus the question ident, so that a loop item given as "a_q1" or as
                // "a" for question q1 both resolve to "a_q1" in handleSingleAnswer. The bare item
                // "a" then becomes the label of the value.
                lv = lv.replace("_" + q.getQIdent(), "");
                List<ResultValue> res = handleSingleAnswer(q, sub, qName, lv, singleAns, sub.isInPercent());
                //set the rigth label before adding to list
                if (!res.isEmpty()) {
                    res.get(0).setName(lv);
                }
                result.addAll(res);
                // Marks that looped single answers were handled for the
                // current subreport
                setInPercent = true;
            }
        } else {
            result.addAll(handleSingleAnswer(q, sub, qName, null, singleAns, sub.isInPercent()));
        }
    }

    /**
     * 
     * @param ser
     * @return
     */
    private String[] getLoopVars(SeriesType ser) {
        // handle loopage
        String[] loopVars = getLoopItems(ser);
        return loopVars;
    }

    /**
     * 
     * @param order
     * @param ds
     */
    private void handleOrder(OrderType order, DataSeries ds) {
        // The default is ordering by value. For names, DESC sorts with the reversed byName and
        // anything else with byName. For values, DESC sorts with byValue as it is and anything
        // else with its reverse. The list from ds.getResults() is sorted in place.
        Comparator<ResultValue> byName = new ResultNameComparator();
        Comparator<ResultValue> byValue = new ResultValueComparator();

        //check bys
        if (order.getBy() != null && order.getBy() == OrderByEnum.NAME) {
            //check dir
            if (order.getDir() != null && order.getDir() == DirEnum.DESC) {
                //name desc
                Collections.sort(ds.getResults(), Collections.reverseOrder(byName));
            } else {
                //defaultcase name asc
                Collections.sort(ds.getResults(), byName);
            }
        } else {
            //default case order by != name
            if (order.getDir() != null && order.getDir() == DirEnum.DESC) {
                //value desc
                Collections.sort(ds.getResults(), byValue);
            } else {
                //value asc and else anyway.
                Collections.sort(ds.getResults(), Collections.reverseOrder(byValue));
            }
        }
    }

    /**
     * Find the first QuestionWrapper with questionword as questionname
     * @param qws List QuestionWrapper
     * @param question questionword
     * @return
     */
    private List<Integer> searchQuestionByName(List<QuestionWrapper> qws, String question) {
        // The list holds at most one id, that of the first question whose variable name matches;
        // further matches are ignored.
        List<Integer> result = new ArrayList<Integer>();

        for (QuestionWrapper q : qws) {
            if (q.getQuestion().getVarname().equalsIgnoreCase(question)) {
                result.add(q.getId());
                return result;
            }
        }
        return result;
    }
}
