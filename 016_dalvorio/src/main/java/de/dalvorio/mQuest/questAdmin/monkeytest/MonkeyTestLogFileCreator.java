/*
 * Builds a spreadsheet log of a result generation run. For each question with an extern id it
 * records the count from the supplied map, the question's type and text, and its removed-condition
 * notes, then fills a Jasper template with that data and exports it as XLS. The constructor fixes
 * the language index used for every localized text. createLogFile builds one model from the editor
 * questionnaire and, when that questionnaire has loops, a second model from the raw questionnaire.
 * doExport fills the same template once per model and joins the pages so each model gets its own
 * sheet.
 */
package de.dalvorio.mQuest.questAdmin.monkeytest;

import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.export.IQnnaireExportConstants;
import de.dalvorio.mQuest.questCore.export.JasperQnnaireExportAdapter;
import de.dalvorio.mQuest.questCore.export.MQRTModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.log4j.Logger;

/**
 * Creator for the monkey test kind of generate results. (as an example for a
 * generate results which uses 'raw' qnnaire beside the normal result file)
 */
public class MonkeyTestLogFileCreator {

    private static final String MONKEY_TEST_TEMPLATE = IQnnaireExportConstants.SpecialTemplates.monkeyTestTemplate.getFileName();

    private static final Logger LOGGER = Logger.getLogger(MonkeyTestLogFileCreator.class);

    /**
     * Counts are keyed by question id, or by the raw loop id from IdFactory for loop copies; an id
     * with no entry counts as 0.
     */
    private Hashtable<Integer, Integer> qnCountMap;
    /**
     * Index into the editor questionnaire's language list, used to pick entries from every
     * I18Ntext list.
     */
    private int langId = 0;
    private QuestionnaireEntityWrapper qnnaireEntityWrapper;
    private GenerateResultsModificationModel removedConditions;

    public MonkeyTestLogFileCreator(Hashtable<Integer, Integer> qnCountMap, QuestionnaireEntityWrapper qnnaireEntityWrapper, String language,
            GenerateResultsModificationModel removedConditions) {
        this.qnCountMap = qnCountMap;
        this.qnnaireEntityWrapper = qnnaireEntityWrapper;
        this.removedConditions = removedConditions;

        // An unknown language gives -1 from indexOf and falls back to index 0, the first language.
        int indexOfLanguage = qnnaireEntityWrapper.getEditorQning().getLanguages().indexOf(language);
        if (indexOfLanguage >= 0) {
            langId = indexOfLanguage;
        } else {
            langId = 0;
        }
    }

    /**
     * creates from the given information and from the quesitoning template an
     * excel file which offers and overview for the previous generated results
     */
    public void createLogFile(String logFilePath, int resultCount) throws Exception {

        MonkeyTestLogModel model = createLogFileDataStructure(resultCount, qnnaireEntityWrapper.getEditorQning());

        MonkeyTestLogModel modelRawQnnaire = null;
        // The raw questionnaire model is built only when the editor questionnaire has loops;
        // otherwise it stays null and the export has a single sheet.
        if (new QuestioningWrapper(qnnaireEntityWrapper.getEditorQning()).hasLoops()) {
            modelRawQnnaire = createLogFileDataStructure(resultCount, qnnaireEntityWrapper.getQuestioning());
        }

        doExport(model, modelRawQnnaire, logFilePath);
    }

    /**
     * determine template file for the monkey test log file
     */
    public static File getTemplateFile() {

        // Same path that doExport loads from, so callers can check for the template before a run.
        return new File(MQRTModel.TEMPLATE_DIR_PATH + "/" + MONKEY_TEST_TEMPLATE);
    }

    private MonkeyTestLogModel createLogFileDataStructure(int resultCount, Questioning qning) {
        MonkeyTestLogModel model = new MonkeyTestLogModel();

        model.setResultCount(resultCount);
        model.setQnnaireName(qning.getProjectName());
        model.setVersion(qning.getChangenum());

        QuestioningWrapper qningWrapper = new QuestioningWrapper(qning);
        for (QuestionWrapper qnWrapper : qningWrapper.getQuestWrappersWithExternId()) {
            Chapter parentChapterThatHasLoops = qnWrapper.getParentChapterThatHasLoops();
            MonkeyTestLogQn qnModel;
            // Questions outside a looped chapter take their count directly; questions inside one
            // get a MonkeyTestLogLoopQn whose count is the average of its per-loop counts.
            if (parentChapterThatHasLoops == null) {
                qnModel = new MonkeyTestLogQn();
                Integer qnCount = qnCountMap.get(qnWrapper.getId());
                if (qnCount == null) {
                    qnCount = 0;
                }
                qnModel.setCount(qnCount);

            } else {
                qnModel = new MonkeyTestLogLoopQn(getLoopQnList(qnWrapper));
                qnModel.setLoopName(parentChapterThatHasLoops.getI18Ntext().get(langId).getContent());
            }

            // set loop count information
            Chapter subCardChapter = qnWrapper.getSubCardChapter();
            String loopAppendix = "";
            // A question inside a sub card chapter gets that chapter's name appended, e.g. when
            // getExternIdForLoop yields 12 in chapter Cars the id becomes "12 (Cars)".
            if (subCardChapter != null) {
                String loopName = subCardChapter.getI18Ntext().get(langId).getContent();
                loopAppendix = " (" + loopName + ")";
            }
            qnModel.setQnId(qnWrapper.getExternIdForLoop() + loopAppendix);

            qnModel.setQnVar(qnWrapper.getVarname());
            qnModel.setQnType(CXResourceBundleEnumCore.questiontypesI18N.getString(QuestionType.matchType(qnWrapper.getQuestionType())));
            // Gets an empty string when no modification was recorded for this question id.
            qnModel.setRemovedConditionsInformation(removedConditions.getModifications4Question(qnWrapper.getId()));

            String qnTextContent = qnWrapper.getQuestion().getText().getI18Ntext().get(langId).getContent();
            // Swaps ids inside the question text using this questioning's question and answer id
            // maps.
            qnTextContent = ExpressionHelper.replaceIdsInText(qnTextContent, qningWrapper.getIdMap(), qningWrapper.getAnswIdMap(), false, false);
            qnModel.setQnText(qnTextContent);

            model.add(qnModel);
        }
        return model;
    }

    private List<MonkeyTestLogQn> getLoopQnList(QuestionWrapper qnWrapper) {
        List<MonkeyTestLogQn> loopQnList = new Vector<MonkeyTestLogQn>();
        // Loops are numbered from 1 in list order; with three loops the count keys come from
        // getRawLoopId(1, id), (2, id) and (3, id).
        int loopId = 1;
        for (Loop loop : qnWrapper.getParentChapterThatHasLoops().getLoops().getLoop()) {
            int qnIdInRawQning = IdFactory.getRawLoopId(loopId, qnWrapper.getId());
            MonkeyTestLogQn monkeyTestLogQn = new MonkeyTestLogQn();
            Integer qnCount = qnCountMap.get(qnIdInRawQning);
            if (qnCount == null) {
                qnCount = 0;
            }
            monkeyTestLogQn.setCount(qnCount);
            // Each per-loop row uses the plain extern id, because the loop is shown by its own
            // loop name.
            monkeyTestLogQn.setQnId(String.valueOf(qnWrapper.getExternId()));
            monkeyTestLogQn.setQnVar(qnWrapper.getVarname());
            monkeyTestLogQn.setLoopName(loop.getI18Ntext().get(langId).getContent());
            loopQnList.add(monkeyTestLogQn);
            loopId++;
        }
        return loopQnList;
    }

    private void doExport(MonkeyTestLogModel model, MonkeyTestLogModel modelRawQnnaire, String logFilePath) throws Exception {
        // Saved before the language switch so the finally block restores it even when filling or
        // exporting fails.
        Locale rememberedLocale = Locale.getDefault();
        try {
            String lang = qnnaireEntityWrapper.getEditorQning().getLanguages().get(langId);
            // The report is filled with the questionnaire's selected language as the default
            // locale.
            Locale.setDefault(new Locale(lang));

            File templateFile = new File(MQRTModel.TEMPLATE_DIR_PATH + "/" + MONKEY_TEST_TEMPLATE);
            // A missing template is only logged; the load below runs regardless.
            if (!templateFile.exists()) {
                LOGGER.error("can not find template for monkey test log file creation: " + templateFile);
            }

            MQRTModel monkeyTestTemplate = new MQRTModel(templateFile);
            JasperReport jasperReport = (JasperReport) JRLoader.loadObjectFromFile(monkeyTestTemplate.getReportPath());

            JRDataSource dataSource = new JRIterableDataSource(model);
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport,
                    new HashMap<String, Object>(JasperQnnaireExportAdapter.createParameterMap(monkeyTestTemplate.getSubreportPathList())), dataSource);
            if (modelRawQnnaire != null) {
                JRDataSource dataSourceRawQnnaire = new JRIterableDataSource(modelRawQnnaire);
                JasperPrint jasperPrintRawQnnaire = JasperFillManager.fillReport(jasperReport,
                        new HashMap<String, Object>(JasperQnnaireExportAdapter.createParameterMap(monkeyTestTemplate.getSubreportPathList())), dataSourceRawQnnaire);

                // Only the first page of the raw print is appended; with one page per sheet it
                // becomes the second sheet.
                Object pageObj = jasperPrintRawQnnaire.getPages().get(0);
                jasperPrint.addPage((JRPrintPage)pageObj);
            }

            // create export
            String[] sheetTitles = { model.getQnnaireName() };
            // With two sheets the titles come from the template's resource bundle instead of the
            // questionnaire name, in the order the pages were added.
            if (modelRawQnnaire != null) {
                sheetTitles = new String[] { CXResourceBundleEnumApp.monkeyTestTemplateI18N.getString("sheetName"),
                        CXResourceBundleEnumApp.monkeyTestTemplateI18N.getString("sheetName4RawQnnaire") };

            }
            JRExporter exporter = createExporter(sheetTitles);
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
            exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, logFilePath);
            exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, logFilePath);

            exporter.exportReport();
        } catch (JRException e) {
            // A FileNotFoundException wrapped by Jasper is rethrown unwrapped so callers get the
            // file error itself; the class is compared exactly, so subclasses stay wrapped.
            if (e.getCause() != null && e.getCause().getClass() == FileNotFoundException.class) {
                throw (FileNotFoundException) e.getCause();
            } else {
                throw e;
            }
        } finally {
            // set the old default locale again (which influences translations)
            Locale.setDefault(rememberedLocale);
        }
    }

    private JRExporter createExporter(String[] sheetTitles) {
        JRXlsExporter exporter = new JRXlsExporter();
        exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
        exporter.setParameter(JRXlsExporterParameter.IS_FONT_SIZE_FIX_ENABLED, Boolean.TRUE);
        exporter.setParameter(JRXlsExporterParameter.SHEET_NAMES, sheetTitles);
        // One page per sheet makes each print page a separate sheet, named from sheetTitles in
        // page order.
        exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.TRUE);
        // Cell type detection writes numeric values such as counts as number cells rather than as
        // text.
        exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);

        return exporter;
    }
}
