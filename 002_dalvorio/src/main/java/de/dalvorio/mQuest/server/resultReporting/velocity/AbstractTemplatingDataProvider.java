/*
 * Serves as a map of Velocity template variables that also acts as the TemplateOptions for the
 * responses it creates. Three keys set fields instead of map entries: escapeForHTML, escapeForXML
 * and lang. The escape flags decide how escapeText treats response text. Each image method follows
 * the same path: it takes the project name from the image name and builds the media directory for
 * the current principal's mandator. It then rejects any file whose canonical path lies outside
 * that directory, reads the bytes through the image utility and Base64-encodes them. Any exception
 * is logged and turns into a null result. The default language is left to subclasses.
 */
package de.dalvorio.mQuest.server.resultReporting.velocity;

import de.dalvorio.mQuest.base.businesslogic.impl.MediaFileNameResolver;
import de.dalvorio.mQuest.questCore.sevices.QuestServicesDefines;
import de.dalvorio.mQuest.server.media.IImageUtilBean;
import de.dalvorio.mQuest.server.security.QSSecurityAssociation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base data provider for velocity templates.
 */
public abstract class AbstractTemplatingDataProvider extends LinkedHashMap<String, Object> implements TemplateOptions {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractTemplatingDataProvider.class);
    protected static final String FALLBACK_LANG = "en";
    private static final long serialVersionUID = 8903810421182434777L;
    /**
     * Set only by put("lang", ...) and never stored as a map entry.
     */
    protected String lang = null;
    /**
     * If both flags are on, HTML escaping is used and the XML flag is ignored.
     */
    protected boolean escapeForHTML = false;
    protected boolean escapeForXML = false;

    /**
     * Supplied by the constructor and used for reading image bytes, finding thumbnails and
     * resizing.
     */
    private IImageUtilBean imageUtil;

    /**
     * The constructor
     */
    public AbstractTemplatingDataProvider(final IImageUtilBean p_imageUtil) {
        super();
        this.imageUtil = p_imageUtil;
    }

    /**
     * Returns the old flag or field value for the three option keys, so those keys never appear in
     * the map and a map lookup of them returns null.
     */
    @Override
    public Object put(String key, Object value) {
        Object replacedValue = null;
        // A switch on a null String throws NullPointerException, so a null key cannot reach the
        // map.
        switch (key) {
            case "escapeForHTML":
                replacedValue = escapeForHTML;
                // Only the text "true", in any case, turns the flag on; "yes", "1" or a null value
                // (which becomes "null") turn it off.
                escapeForHTML = Boolean.parseBoolean(String.valueOf(value));
                break;
            case "escapeForXML":
                replacedValue = escapeForXML;
                escapeForXML = Boolean.parseBoolean(String.valueOf(value));
                break;
            case "lang":
                replacedValue = lang;
                // String.valueOf turns a null value into the text "null" rather than clearing the
                // field.
                lang = String.valueOf(value);
                break;
            default:
                // All other keys are stored normally, and the value they replace is returned.
                replacedValue = super.put(key, value);
                break;
        }

        return replacedValue;
    }

    @Override
    public String escapeText(String text) {
        String result = null;
        // A null text stays null whatever the flags are.
        if (text != null) {
            if (escapeForHTML) {
                // For example, "a<b" becomes "a&lt;b".
                result = StringEscapeUtils.escapeHtml(text);
            } else if (escapeForXML) {
                result = StringEscapeUtils.escapeXml(text);
            } else {
                result = text;
            }
        }
        return result;
    }

    @Override
    public String getImageAsBase64String(String imageName) {
        // The principal's mandator selects the base directory, so the same image name can resolve
        // to different files for different mandators.
        final String principalMandator = QSSecurityAssociation.getPrincipal().getMandator();
        final MediaFileNameResolver mediaFileName = MediaFileNameResolver.resolve(imageName);
        // The project name is taken from the image name and used both for the directory and for
        // the warning below.
        final String qnnaire = mediaFileName.getQnnaireName();

        String base64EncodedImage = null;

        try {
            final String baseMediaDir =
                    QuestServicesDefines.getBaseDir4MediaFiles(QuestServicesDefines.getMandatorBaseDirName(principalMandator), qnnaire);
            // The check runs before any bytes are read, so a name such as "../x.png" fails here.
            File mediaFile = checkInsideMediaDir(new File(baseMediaDir, imageName), baseMediaDir);
            byte[] imageBytes = imageUtil.getImageBytes(mediaFile);
            base64EncodedImage = Base64.encodeBase64String(imageBytes);
        } catch (Exception e) {
            LOGGER.warn("could not load base64 image [" + imageName + "] for project [" + qnnaire + "]");
        }

        return base64EncodedImage;
    }

    @Override
    public String getThumbAsBase64String(String imageName) {
        String principalMandator = QSSecurityAssociation.getPrincipal().getMandator();
        MediaFileNameResolver mediaFileName = MediaFileNameResolver.resolve(imageName);
        String qnnaire = mediaFileName.getQnnaireName();
        String base64EncodedImage = null;

        try {
            final String baseMediaDir =
                    QuestServicesDefines.getBaseDir4MediaFiles(QuestServicesDefines.getMandatorBaseDirName(principalMandator), qnnaire);
            final File imageFile = checkInsideMediaDir(new File(baseMediaDir + File.separator + imageName), baseMediaDir);
            // Joined by plain concatenation, with no separator added between the directory and
            // THUMB_DIR.
            final File thumbDir = new File(baseMediaDir + IImageUtilBean.THUMB_DIR);
            // Asks the image utility for the thumbnail file that belongs to the checked image in
            // that directory.
            File thumbFile = imageUtil.getThumbForImage(imageFile, thumbDir);
            byte[] imageBytes = imageUtil.getImageBytes(thumbFile);
            base64EncodedImage = Base64.encodeBase64String(imageBytes);
        } catch (Exception e) {
            LOGGER.warn("could not load base64 thumb for image [" + imageName + "] for project [" + qnnaire + "]");
        }
        return base64EncodedImage;
    }

    /**
     * Returns the image (referenced via <code>imageName</code>) as a resized (using <code>resizedImageWidth</code>)
     * and
     * compressed (using <code>resizedImageQuality</code>) image. If the image is not found or any errors occurs, null
     * is returned.
     *
     * @param imageName the name of the image to retrieve
     * @return the resized image in base64 representation (if possible), otherwise null
     */
    @Override
    public String getImageInWidthAndQuality(String imageName) {
        String principalMandator = QSSecurityAssociation.getPrincipal().getMandator();
        MediaFileNameResolver mediaFileName = MediaFileNameResolver.resolve(imageName);
        String qnnaire = mediaFileName.getQnnaireName();

        String base64EncodedImage = null;

        try {
            final String baseMediaDir =
                    QuestServicesDefines.getBaseDir4MediaFiles(QuestServicesDefines.getMandatorBaseDirName(principalMandator), qnnaire);
            File imageFile = checkInsideMediaDir(new File(baseMediaDir + File.separator + imageName), baseMediaDir);
            // A missing entry becomes the text "null", so toInt falls back to 280; for example,
            // "400" gives 400 and "abc" gives 280.
            int imageWidth = NumberUtils.toInt(String.valueOf(get("resizedImageWidth")), 280);
            // Uses the same fallback pattern, with a quality of 1.0 when the entry is absent or
            // not a number.
            double imageQuality = NumberUtils.toDouble(String.valueOf(get("resizedImageQuality")), 1.0);

            final ByteArrayOutputStream postprocessedOS = imageUtil.resizeAndCompressImage(imageFile, imageWidth, imageQuality);
            byte[] imageBytes = postprocessedOS.toByteArray();

            base64EncodedImage = Base64.encodeBase64String(imageBytes);

        } catch (Exception e) {
            LOGGER.warn("could not load post processed image [" + imageName + "] for project [" + qnnaire + "]");
        }

        return base64EncodedImage;
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and Path.startsWith compares whole name
     * elements, so "/media/p2" does not count as inside "/media/p". The original, non-canonical
     * File is returned.
     */
    private static File checkInsideMediaDir(File file, String baseMediaDir) throws IOException {
        File baseDir = new File(baseMediaDir).getCanonicalFile();
        if (!file.getCanonicalFile().toPath().startsWith(baseDir.toPath())) {
            throw new IOException("media file is not located in the media directory");
        }
        return file;
    }

}
