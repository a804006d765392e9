/*
 * Loads the report templates bundled as .mqrt archives and exposes their export formats, option
 * groups and presets. initializeAllMQRTFiles copies two classpath templates to temporary files and
 * builds one model per accepted file. Each constructor unzips the archive, or decrypts and then
 * unzips it, into temporary files, and then reads properties.xml to choose an export adapter and
 * parse formats, options and presets. The static lists templateModels and idMapping are shared by
 * all callers and rebuilt on each getAllTemplateNames call. idMapping turns a flat template id
 * into a model index plus a format index, so the names listed by getAllTemplateNames line up with
 * the ids that getTemplateModel and getFormat accept.
 */
package de.dalvorio.mQuest.questCore.export;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Model class for .mqrt templates. Objects of this class can be created using the constructor.
 */
public class MQRTModel implements IQnnaireExportConstants {
    // constants
    private static final String AES = "AES";
    private static final Logger LOGGER = Logger.getLogger(MQRTModel.class);

    // mqrt processing
    private static List<MQRTModel> templateModels;
    /**
     * Maps each flat template id, its list index, to a model index and a format index within that
     * model; entries are added in model order, then format order.
     */
    private static List<TemplateMappingPair> idMapping;
    // mqrt properties
    private String propertiesPath;
    private String reportPath;
    private List<String> subreportPathList;

    /**
     * Set only by createExportAdapter; parseFormats queries it, so it must exist before formats
     * are parsed.
     */
    private AbstractQnnaireExportAdapter exportAdapter;
    /**
     * Order matters: a format's position in this list is the value part of its
     * TemplateMappingPair.
     */
    private List<FormatNamePair> formatList;
    private List<Preset> presetList;
    /**
     * Only groups holding at least one option are stored here.
     */
    private List<GroupMap> optionsGroupList; // list of all options from the selected template

    /**
     * Computed in the static block below from the work directory constants of the implemented
     * interface.
     */
    public static String TEMPLATE_DIR_PATH;

    /**
     * .mqrt file constructor
     * 
     * @param templateFile mqrt-File that contains all needed informations
     * @throws Exception when the mqrt-template file can't be parsed correct
     */
    public MQRTModel(File templateFile) throws Exception {
        // Must run first: it fills propertiesPath, which the stream below opens, and it throws if
        // the archive lacks either the properties or the template entry.
        unzipMQRTFile(templateFile);
        String technology = "";
        FileInputStream propertyXMLStream = null;

        try {
            // parse properties
            propertyXMLStream = new FileInputStream(propertiesPath);
            Document doc = new SAXBuilder().build(propertyXMLStream);
            Element root = doc.getRootElement();
            technology = root.getAttributeValue("technology");
            // Enum.valueOf throws IllegalArgumentException for a name that is not a constant, e.g.
            // technology="foo", which the first catch logs as unsupported; a missing attribute
            // gives null and a NullPointerException, which the general catch handles.
            Technology tech = Technology.valueOf(Technology.class, technology);
            // The adapter has to exist before parseFormats, which asks it whether each format type
            // is supported.
            createExportAdapter(tech);
            parseFormats(root.getChild("formats"));
            parseOptions(root.getChild("options"));
            parsePresets(root.getChild("presets"));
        } catch (IllegalArgumentException e) {
            LOGGER.error("technology " + technology + " is not supported by " + templateFile.getName());
            throw e;
        } catch (Exception e) {
            LOGGER.error("error while parsing property file of " + templateFile.getName());
            throw e;
        } finally {
            // Closes the properties stream on every path; the extracted temporary files are
            // removed later by deleteTempFiles or at JVM exit.
            IOUtils.closeQuietly(propertyXMLStream);
        }
    }

    static {
        // A work directory that is null, empty or the literal "user.dir" falls back to the
        // user-directory constant.
        if (MQUEST_WORK_DIR != null && !MQUEST_WORK_DIR.isEmpty() && !MQUEST_WORK_DIR.equals("user.dir")) {
            TEMPLATE_DIR_PATH = MQUEST_WORK_DIR + TEMPLATESUBDIRECTORYPATH;
        } else {
            TEMPLATE_DIR_PATH = MQUEST_WORK_USER_DIR + TEMPLATESUBDIRECTORYPATH;
        }
    }

    /**
     * @return a list of all template names
     */
    public static List<String> getAllTemplateNames() {
        // Rebuilds all models on every call, so the returned names always match the idMapping
        // built in the same pass.
        initializeAllMQRTFiles();
        List<String> templateNames = new ArrayList<String>();

        if (templateModels != null) {
            // Names are added model by model, in the same order idMapping was filled, so position
            // i in the result is template id i.
            for (MQRTModel model : templateModels) {
                templateNames.addAll(model.getNames());
            }
        }
        return templateNames;
    }

    /**
     * Initialize an object of the MQRTModel class for each bundled mqrt-File
     */
    private static void initializeAllMQRTFiles() {
        try {
            // The bundled templates are copied out of the classpath because the constructor reads
            // them as files; deleteOnExit is only a backstop, since the loop below deletes each
            // copy right after parsing.
            File xlsOverviewTempFile = File.createTempFile("02_xls-overview", ".mqrt");
            xlsOverviewTempFile.deleteOnExit();
            writeTemplateToFile(xlsOverviewTempFile, "/02_excelOverview.mqrt");

            List<File> fileList = new ArrayList<File>();

            if (xlsOverviewTempFile != null) {
                fileList.add(xlsOverviewTempFile);
            }

            File rtfExportTempFile = File.createTempFile("01_rtf-export", ".mqrt");
            rtfExportTempFile.deleteOnExit();
            writeTemplateToFile(rtfExportTempFile, "/01_questionnaire_RTF.mqrt");

            if (rtfExportTempFile != null) {
                fileList.add(rtfExportTempFile);
            }

            // get all mqrt-Files
            File[] files = fileList.toArray(new File[0]);

            // Deletes the extracted files of the previous models before the static lists are
            // replaced, because their paths are no longer reachable afterwards.
            deleteTempFiles();
            templateModels = new ArrayList<MQRTModel>();
            idMapping = new ArrayList<TemplateMappingPair>();

            // File order sets the model indices: the Excel overview copy becomes model 0 if it
            // parses, and the RTF copy follows it.
            for (File file : files) {
                try {
                    // Only files accepted by the export filter that are not special templates are
                    // parsed; skipped files are still deleted in the finally block.
                    if (MQuestFileFilter.isType(file.getName(), MQuestFileFilter.MQuestFileFilterTypes.QUESTIONNAIRE_EXPORT)
                            && !SpecialTemplates.isSpecialTemplate(file.getName())) {

                        // create MQRT object -> parsing
                        MQRTModel model = new MQRTModel(file);
                        templateModels.add(model);

                        // index extraction
                        for (int k = 0; k < model.getNames().size(); k++) {
                            // Worked example: if model 0 has two formats and model 1 has one,
                            // idMapping becomes (0,0),(0,1),(1,0), so template id 2 resolves to
                            // model 1, format 0.
                            TemplateMappingPair idMap = model.new TemplateMappingPair(templateModels.size() - 1, k);
                            idMapping.add(idMap);
                        }
                    }
                } catch (Exception e) {
                    // A template that fails to parse is logged and left out, which shifts the
                    // later ids; the other templates still load.
                    LOGGER.error(e);
                } finally {
                    // Removes the copied .mqrt archive; the model only needs the files extracted
                    // from it.
                    file.delete();
                }
            }
        } catch (Exception e) {
            // A failure while copying the resources is only logged; the static lists then keep
            // their previous values, or stay null on a first run.
            LOGGER.error(e);
        }
    }

    /**
     * Copies the bundled resource to the given file.
     * 
     * @param file target file
     * @param fileName classpath resource name
     */
    private static void writeTemplateToFile(File file, String fileName) throws IOException, FileNotFoundException {
        // getResourceAsStream yields null for a missing resource, so the copy fails and
        // initializeAllMQRTFiles logs the exception.
        try (InputStream is = MQRTModel.class.getResourceAsStream(fileName)) {

            try (FileOutputStream fos = new FileOutputStream(file)) {

                IOUtils.copy(is, fos, 1024);
            }
        }
    }

    private static void deleteTempFiles() {
        // Nothing to clean on the first run, when no models exist yet.
        if (templateModels == null || templateModels.size() == 0) {
            return;
        } else {
            for (MQRTModel model : templateModels) {
                String propertiesPath = model.getPropertiesPath();
                String reportPath = model.getReportPath();
                List<String> subreportPathList = model.getSubreportPathList();

                if (propertiesPath != null) {
                    new File(propertiesPath).delete();
                }

                if (!(reportPath == null || reportPath.isEmpty())) {
                    new File(reportPath).delete();
                }

                if (subreportPathList != null && subreportPathList.size() != 0) {
                    for (String subreportPath : subreportPathList) {
                        new File(subreportPath).delete();
                    }
                }
            }
        }
    }

    /**
     * @param templateId index of the model and the template
     * @return template model belonging to the given id
     */
    public static MQRTModel getTemplateModel(int templateId) {
        // still nothing there?
        if (templateModels == null) {
            // Initializes lazily, only on first use; unlike getAllTemplateNames, it does not
            // rebuild models that already exist.
            initializeAllMQRTFiles();
        }
        // The key part of the mapping is the model index; an id outside idMapping throws
        // IndexOutOfBoundsException.
        int template = idMapping.get(templateId).getKey();
        return templateModels.get(template);
    }

    /**
     * @param templateId index of the model and the template
     * @return output format as String (.xls, .xlsx, .rtf, ...)
     */
    public static String getFormat(int templateId) {
        // still nothing there?
        if (templateModels == null) {
            initializeAllMQRTFiles();
        }

        MQRTModel model = getTemplateModel(templateId);
        // The value part is the format index inside that model: with the mapping
        // (0,0),(0,1),(1,0), id 1 gives model 0 and format index 1.
        int template = idMapping.get(templateId).getValue();
        return model.getTemplateFormat(template);
    }

    /**
     * @param decryptedTemplate encrypted template stream
     * @return decrypted template
     */
    private InputStream decryptTemplate(InputStream decryptedTemplate) throws Exception {
        try {
            // Plain "AES" uses the provider's default mode and padding. The returned stream
            // decrypts lazily as the zip reader pulls bytes, so unreadable data shows up later as
            // a zip or I/O error rather than here.
            SecretKeySpec specKey = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), AES);
            Cipher decryptCipher = Cipher.getInstance(AES);
            decryptCipher.init(Cipher.DECRYPT_MODE, specKey);
            return new CipherInputStream(decryptedTemplate, decryptCipher);
        } catch (Exception e) {
            LOGGER.error("error while decrypting MQRT template");
            throw e;
        }
    }

    /**
     * Unzip files out of .mqrt file into temporary files and remember their paths
     * 
     * @param templateFile .mqrt file that is unzipped
     */
    private void unzipMQRTFile(File templateFile) throws Exception {
        FileInputStream in = null;
        FileOutputStream out = null;
        // Reset per archive, so subreports from one template never mix with another template's.
        subreportPathList = new ArrayList<String>();

        try {
            in = new FileInputStream(templateFile);
            ZipInputStream zipIn = new ZipInputStream(in);
            ZipEntry zipEntry = zipIn.getNextEntry();

            // A null first entry means the stream did not read as a plain zip; the file is then
            // reopened from the start and read through the decrypting stream.
            if (zipEntry == null) {
                IOUtils.closeQuietly(in);
                // not a plain zip: reopen the file and try it as an encrypted template
                in = new FileInputStream(templateFile);
                zipIn = new ZipInputStream(decryptTemplate(in));
                zipEntry = zipIn.getNextEntry();
                if (zipEntry == null) {
                    throw new Exception("MQRTFile contains no data: " + templateFile.getName());
                }
            }

            while (zipEntry != null) {
                String name = zipEntry.getName();
                // Only XML entries and template-type entries are copied out; every other entry is
                // skipped.
                if (zipEntry != null
                        && (MQuestFileFilter.isType(name, MQuestFileFilter.MQuestFileFilterTypes.XML) || MQuestFileFilter.isType(name,
                                MQuestFileFilter.MQuestFileFilterTypes.QUESTIONNAIRE_EXPORT_TEMPLATE))) {
                    int bufferSize = 8 * 1024;
                    byte[] buffer = new byte[bufferSize];
                    // Each extracted entry gets its own temporary file, marked for deletion at JVM
                    // exit in addition to the cleanup in deleteTempFiles.
                    File tempFile = File.createTempFile(".mqrt", "");
                    tempFile.deleteOnExit();
                    out = new FileOutputStream(tempFile);
                    int length;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies exactly one entry.
                    while ((length = zipIn.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                    IOUtils.closeQuietly(out);
                    // properties.xml must match exactly, while template.tmplt matches in any case;
                    // any other template-type entry counts as a subreport.
                    if (name.equals("properties.xml")) {
                        propertiesPath = tempFile.getPath();
                    } else if (name.equalsIgnoreCase("template.tmplt")) {
                        reportPath = tempFile.getPath();
                    } else if (MQuestFileFilter.isType(name, MQuestFileFilter.MQuestFileFilterTypes.QUESTIONNAIRE_EXPORT_TEMPLATE)) {
                        subreportPathList.add(tempFile.getPath());
                    }
                }
                zipEntry = zipIn.getNextEntry();
            }
            // Both files are required; without them the constructor would open a null path.
            if (propertiesPath == null || reportPath == null) {
                throw new Exception("MQRTFile does not have a property or a template file: " + templateFile.getName());
            }
        } catch (Exception e) {
            // Logged and rethrown, so the constructor fails and the template is not added.
            LOGGER.error("error while unzipping MQRTFile: " + templateFile.getName(), e);
            throw e;
        } finally {
            // out is already closed after each entry; closing it again here only matters when
            // copying stopped midway.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Create the corresponding adapter depending on the exporttechnology of the actual template
     * 
     * @param tech exporttechnology
     * @throws Exception when no adapter exists for the technology
     */
    private void createExportAdapter(Technology tech) throws Exception {
        // jasper is the only technology that yields an adapter; any other constant leaves
        // exportAdapter null and fails the template.
        if (tech == Technology.jasper) {
            exportAdapter = new JasperQnnaireExportAdapter();
        }

        if (exportAdapter == null) {
            throw new Exception("exportAdapter is null");
        }
    }

    /**
     * Parse exportformats outof mqrtProperties and create a list of internationalized names and exportformats
     * 
     * @param formats Element containing all exportformats of the current selected mqrt-File
     */
    private void parseFormats(Element formats) {
        // A null formats element makes getChildren throw, which fails the constructor; a present
        // but empty element gives an empty list and no template names.
        formatList = new ArrayList<FormatNamePair>();
        for (Element format : getChildren(formats, "format")) {
            String type = format.getAttributeValue("type");
            // check if format is supported by the current technology
            if (!exportAdapter.isFormatSupported(type)) {
                LOGGER.error("export format " + type + " is not supported by this technology");
                continue;
            }
            List<I18Ntext> i18nTexts = new ArrayList<I18Ntext>();
            Element nameNode = format.getChild("name");
            for (Element i18n : getChildren(nameNode, "i18n")) {
                I18Ntext i18nText = new I18Ntext();
                i18nText.setContent(i18n.getText());
                i18nText.setLang(i18n.getAttributeValue("lang"));
                i18nTexts.add(i18nText);
            }
            FormatNamePair formatNamePair = new FormatNamePair(type, i18nTexts);
            formatList.add(formatNamePair);
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private List<Element> getChildren(final Element formats, final String format) {
        return formats.getChildren(format);
    }

    /**
     * Parse options and create a map with internationalized names and the corresponding lookup strings
     * 
     * @param options Element containing all options
     */
    private void parseOptions(Element options) {
        optionsGroupList = new ArrayList<GroupMap>();
        List<OptionMap> optionList = new ArrayList<OptionMap>();
        if (options != null) {
            // Each optiongroup child becomes a group, and the options element itself is added
            // last, so options placed directly under it form a final group that may have no name.
            List<Element> groups = new ArrayList<Element>();
            groups.addAll(getChildren(options, "optiongroup"));
            groups.add(options);
            for (Element group : groups) {
                optionList = new ArrayList<OptionMap>();
                List<I18Ntext> i18nTexts = new ArrayList<I18Ntext>();
                Element nameNode = group.getChild("name");
                if (nameNode != null) {
                    for (Element i18n : getChildren(nameNode, "i18n")) {
                        I18Ntext i18nText = new I18Ntext();
                        i18nText.setContent(i18n.getText());
                        i18nText.setLang(i18n.getAttributeValue("lang"));
                        i18nTexts.add(i18nText);
                    }
                }
                // handle radio option groups
                for (Element radioOptionGroups : getChildren(group, "radioOptionGroup")) {
                    List<OptionMap> radioGroupList = new Vector<OptionMap>();
                    for (Element option : getChildren(radioOptionGroups, "option")) {
                        OptionMap optionMap = getOption(option);
                        optionList.add(optionMap);
                        radioGroupList.add(optionMap);
                    }
                    addLinks2DependentOptions(radioGroupList);
                }
                for (Element option : getChildren(group, "option")) {
                    optionList.add(getOption(option));
                }
                // Groups without any option are dropped, including the root group when all options
                // sit inside optiongroups.
                if (optionList.size() > 0) {
                    GroupMap groupMap = new GroupMap(i18nTexts, optionList);
                    optionsGroupList.add(groupMap);
                }
            }
        }
    }

    /**
     * Links every option of a radio group to the keys of all other options of that group
     * 
     * @param radioGroupList options of one radio group
     */
    private void addLinks2DependentOptions(List<OptionMap> radioGroupList) {
        // Example: a radio group A, B, C gives A the keys [B, C], B the keys [A, C] and C the keys
        // [A, B]; the identity check skips only the option itself, so options with equal keys
        // still link to each other.
        for (OptionMap option1 : radioGroupList) {
            List<String> optionKeys = new Vector<String>();
            for (OptionMap option2 : radioGroupList) {
                if (option1 != option2) {
                    optionKeys.add(option2.getKey());
                }
            }
            option1.setDependentOptions(optionKeys);
        }
    }

    private OptionMap getOption(Element option) {
        List<I18Ntext> i18nTexts = new ArrayList<I18Ntext>();
        Element nameNode = option.getChild("name");
        // A name child is required here; otherwise getChildren is called on null and throws, which
        // fails the template.
        for (Element i18n : getChildren(nameNode, "i18n")) {
            I18Ntext i18nText = new I18Ntext();
            i18nText.setContent(i18n.getText());
            i18nText.setLang(i18n.getAttributeValue("lang"));
            i18nTexts.add(i18nText);
        }
        // The key attribute is the string that addLinks2DependentOptions collects for sibling
        // radio options.
        String attributeValue = option.getAttributeValue("key");
        return new OptionMap(attributeValue, i18nTexts);
    }

    private void parsePresets(Element presets) {
        presetList = new ArrayList<Preset>();
        List<String> disabledList = null;

        if (presets != null) {
            for (Element preset : getChildren(presets, "preset")) {
                List<I18Ntext> i18nTexts = new ArrayList<I18Ntext>();
                // A fresh list per preset, so presets never share their disabled entries.
                disabledList = new ArrayList<String>();
                Element nameNode = preset.getChild("name");

                for (Element i18n : getChildren(nameNode, "i18n")) {
                    I18Ntext i18nText = new I18Ntext();
                    i18nText.setContent(i18n.getText());
                    i18nText.setLang(i18n.getAttributeValue("lang"));
                    i18nTexts.add(i18nText);
                }
                for (Element disabled : getChildren(preset, "disabled")) {
                    disabledList.add(disabled.getText());
                }
                // A preset is the default when it has a default child, whatever that child
                // contains.
                boolean defaultPreset = preset.getChild("default") != null;
                Preset presetMap = new Preset(i18nTexts, disabledList, defaultPreset);
                presetList.add(presetMap);
            }
        }
    }

    /**
     * @return exportAdapter
     */
    public AbstractQnnaireExportAdapter getExportAdapter() {
        return exportAdapter;
    }

    /**
     * @return reportPath
     */
    public String getReportPath() {
        return reportPath;
    }

    /**
     * @return subreportPathList
     */
    public List<String> getSubreportPathList() {
        return subreportPathList;
    }

    /**
     * @return propertiesPath
     */
    public String getPropertiesPath() {
        return propertiesPath;
    }

    /**
     * @return mqrtNames
     */
    public List<String> getNames() {
        List<String> formats = new ArrayList<String>();
        // Names are resolved in the current default language on each call; their order matches
        // formatList and therefore the format index in idMapping.
        for (FormatNamePair format : formatList) {
            if (format != null) {
                formats.add(format.getName());
            }
        }
        return formats;
    }

    /**
     * @param template index of the format
     * @return format of the given index
     */
    public String getTemplateFormat(int template) {
        // The index is the value part of a TemplateMappingPair; an out-of-range value throws
        // IndexOutOfBoundsException.
        return formatList.get(template).getFormat();
    }

    public boolean hasOptionGroups() {
        // Because parseOptions keeps only non-empty groups, the second test holds whenever the
        // first one does for a model built by the constructor.
        return (this.getOptionGroups().size() > 0 && this.getOptionGroups().get(0).getOptionList().size() > 0);
    }

    /**
     * @return optionsGroupList
     */
    public List<GroupMap> getOptionGroups() {
        return optionsGroupList;
    }

    /**
     * @return presetMap
     */
    public HashMap<String, List<String>> getPresets() {
        // Keyed by the localized preset name, so two presets that resolve to the same name
        // collapse into one, with the later one winning; each value is a copy of the disabled
        // list.
        HashMap<String, List<String>> presetMap = new HashMap<String, List<String>>();

        if (presetList != null) {
            for (Preset preset : presetList) {
                List<String> disabled = new ArrayList<String>();
                String presetName = preset.getName();
                disabled.addAll(preset.getDisabledList());
                presetMap.put(presetName, disabled);
            }
        }

        return presetMap;
    }

    public String getDefaultPreset() {
        String defaultPreset = "";

        // Returns the first preset flagged as default, ignoring any later flagged ones, and falls
        // back to an empty string.
        for (Preset preset : presetList) {
            if (preset.isDefaultPreset()) {
                return preset.getName();
            }
        }

        return defaultPreset;
    }

    /**
     * @param i18ntexts internationalized texts
     * @return text in the default language (depending on actual locale)
     */
    private static String getTextOutOfI18nTexts(List<I18Ntext> i18ntexts) {
        // If the default-language lookup is null or empty, English is tried, and if that is also
        // null or empty a single space is used, so the result is never null or empty.
        String lang = I18NXMLHelper.determineDefaultLanguage();
        String text = I18NXMLHelper.getStringOutofI18NText(i18ntexts, lang);
        // MultiLang fallback on english
        if (text == null || text.isEmpty()) {
            text = I18NXMLHelper.getStringOutofI18NText(i18ntexts, Locale.ENGLISH.getLanguage());
        }
        // Default fallback
        if (text == null || text.isEmpty()) {
            text = " ";
        }
        return text;
    }

    /**
     * class for holding the index of the MQRTModel and the template (necessary because the exportUtil can only handle
     * one index and only one model exists when multiple templates are in one mqrt-File)
     */
    private class TemplateMappingPair {

        /**
         * Index into templateModels.
         */
        int key;
        /**
         * Index into that model's formatList.
         */
        int value;

        public TemplateMappingPair(int key, int value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Class for preparation of the name and format list
     */
    public class FormatNamePair {

        String format;
        List<I18Ntext> i18nNames; // Multiple internationalized Names for one format

        FormatNamePair(String format, List<I18Ntext> names) {
            this.format = format;
            this.i18nNames = names;
        }

        public String getFormat() {
            return format;
        }

        /**
         * Resolved on each call, so the name follows the current default language.
         */
        public String getName() {
            return getTextOutOfI18nTexts(i18nNames);
        }
    }

    public class OptionMap {

        String key;
        List<I18Ntext> i18nNames;
        /**
         * Starts empty, so options outside radio groups report no dependents.
         */
        List<String> dependentOptions = new Vector<String>();

        OptionMap(String key, List<I18Ntext> names) {
            this.key = key;
            this.i18nNames = names;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return getTextOutOfI18nTexts(i18nNames);
        }

        public void setDependentOptions(List<String> dependendOptions) {
            this.dependentOptions = dependendOptions;
        }

        /**
         * Read-only view; the list can only be replaced through setDependentOptions.
         */
        public List<String> getDependentOptions() {
            return Collections.unmodifiableList(dependentOptions);
        }

    }

    /**
     * Class for preparation of the group list
     */
    public class GroupMap {

        List<I18Ntext> i18nNames; // Multiple internationalized Names for one group
        List<OptionMap> optionList; // list of options for each group

        GroupMap(List<I18Ntext> names, List<OptionMap> optionList) {
            this.i18nNames = names;
            this.optionList = optionList;
        }

        /**
         * @return name of the group
         */
        public String getName() {
            return getTextOutOfI18nTexts(i18nNames);
        }

        /**
         * @return optionList
         */
        public List<OptionMap> getOptionList() {
            return optionList;
        }
    }

    /**
     * Class for preparation of the preset list
     */
    public class Preset {

        List<I18Ntext> i18nNames; // Multiple internationalized Names for one preset
        List<String> disabledList;
        /**
         * Set from the presence of a default child in parsePresets.
         */
        boolean defaultPreset = false;

        Preset(List<I18Ntext> names, List<String> disabledList, boolean defaultPreset) {
            this.i18nNames = names;
            this.disabledList = disabledList;
            this.defaultPreset = defaultPreset;
        }

        public String getName() {
            return getTextOutOfI18nTexts(i18nNames);
        }

        /**
         * Returns the stored list itself; getPresets copies it before handing it out.
         */
        public List<String> getDisabledList() {
            return disabledList;
        }

        public boolean isDefaultPreset() {
            return defaultPreset;
        }
    }

}
