/*
 * Declares the server's image operations: finding a thumbnail for an image in a directory, scaling
 * and compressing an image into a byte stream, reading raw image bytes, rotating an image file,
 * and loading an image turned by its EXIF data or by an explicit rotation. The constants are
 * shared by any implementation.
 */
package de.dalvorio.mQuest.server.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface IImageUtilBean
{
    /**
     * Starts with the platform separator, so it can be appended straight to a directory path
     * string.
     */
    public static final String THUMB_DIR = File.separator + "thumb";

    static final String TMP_ROTATED = ".tmpRotated.";
    static final String THUMB_SUFFIX = ".thumbnail";

    static final String ROTATE_CLOCKWISE = "cw";
    static final String ROTATE_COUNTER_CLOCKWISE = "ccw";

    File getThumbForImage(File file, File directory) throws IOException, FileNotFoundException;

    ByteArrayOutputStream resizeAndCompressImage(final File file, int scaleWidth,
            final double compressionRatio) throws IOException, FileNotFoundException;

    byte[] getImageBytes(final File file) throws IOException;

    void rotateImage(File file, String direction) throws FileNotFoundException, IOException;

    BufferedImage loadImageRotatedWithExif(final File file) throws IOException;

    BufferedImage loadImageRotated(final File file, final int rotation) throws IOException;

}
