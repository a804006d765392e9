/*
 * Reads and writes VectorImage files through data streams and leaves the byte format to
 * VectorImage.internalizeObject and externalizeObject. Loading never throws to the caller; storing
 * creates missing directories and logs write failures instead of throwing.
 */
package de.dalvorio.mQuest.vectorimage;

import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.vectorimage.mQuestCore.VectorImage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VectorImageLoader {

    static Category cat = Category.getInstance("de.dalvorio.mQuest.VectorImageLoader");

    
    public static VectorImage loadVectorImage(String filename) {
        VectorImage vectorImage = new VectorImage();
        FileInputStream fis = null;
        DataInputStream ois = null;

        try {
            fis = new FileInputStream(filename);
            ois = new DataInputStream(fis);
            // Any exception here, including a missing file or one cut short mid-read, yields a
            // fresh empty image, dropping objects read before the failure.
            vectorImage.internalizeObject(ois);

        } catch (Exception e) {
            // unreadable or missing file: use an empty image
            vectorImage = new VectorImage();
        } finally {
            // The file stream is closed on success and on failure alike.
            IOUtils.closeQuietly(fis);
        }

        return vectorImage;
    }

    /**
     * 
     * @param vectorImage The vectorimage to store
     * @param filename
     */
    public static void storeVectorImage(VectorImage vectorImage, String filename) {
        FileOutputStream fos = null;
        DataOutputStream oos = null;

        try {
            // create the path if necessary
            int separatorIndex = filename.lastIndexOf(File.separator);
            // Requires an index above 0, so a name whose only separator is at the start, such as
            // "/note", skips directory creation.
            if (separatorIndex > 0) {
                File file = new File(filename.substring(0, separatorIndex));
                if (!file.exists()) {
                    file.mkdirs();
                }
            }

            // Creates the file or truncates an existing one before the image is written.
            fos = new FileOutputStream(filename);
            oos = new DataOutputStream(fos);

            vectorImage.externalizeObject(oos);
        } catch (IOException e) {
            // The failure is only logged, so a caller such as the save button cannot tell it
            // happened.
            cat.error("Writing VectorImage failed", e);
        } finally {

            IOUtils.closeQuietly(fos);
        }
    }
}
