/*
 * Copies a media file's bytes between a data stream and another stream through a buffer sized from
 * the file length. externalizeObject writes the file name, a four-byte length and the raw bytes,
 * and reports percentage progress to an optional callback. internalizeObject starts at the length,
 * so the name must already have been read from the stream.
 */
package de.dalvorio.mQuest.mese.persist;

import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaData {

    public String fileName;

    public MediaData() {
        fileName = "";
    }

    public void internalizeObject(DataInputStream din, OutputStream fileOutput)
            throws IOException {
        int mediaDataLength;
        byte[] buffer;
        int bytesWritten;
        int bytesToRead;
        int bufFactor;
        if (din == null) {
            throw new IllegalArgumentException("in stream cannot be null");
        }
        try {
            mediaDataLength = din.readInt();

            // The buffer is about a tenth of the data in whole KiB, at least 1 KiB and at most
            // 10240 KiB; for example 500000 bytes gives 500000/1024/10 = 48, a 49152-byte buffer.
            bufFactor = mediaDataLength / 1024 / 10;
            if (bufFactor < 1) {
                bufFactor = 1;
            } else {
                if (bufFactor * 1024 > 10485760) {
                    bufFactor = 10240;
                }
            }
            buffer = new byte[1024 * bufFactor];
            bytesWritten = 0;
            bytesToRead = buffer.length;
            if (bytesToRead > mediaDataLength) {
                bytesToRead = mediaDataLength;
            }
            // Each chunk is read before it is written, and the next read shrinks to the bytes
            // still missing, so the read after the last chunk asks for zero bytes; a length of
            // zero skips the loop. Stream end before the announced length becomes
            // IllegalStateException.
            din.readFully(buffer, 0, bytesToRead);
            while (bytesWritten < mediaDataLength) {
                fileOutput.write(buffer, 0, bytesToRead);
                bytesWritten += bytesToRead;
                if (bytesToRead > (mediaDataLength - bytesWritten)) {
                    bytesToRead = mediaDataLength - bytesWritten;
                }
                din.readFully(buffer, 0, bytesToRead);
            }
        } catch (EOFException ex) {
            throw new IllegalStateException("corrupt stream content");
        }
    }

    public void externalizeObject(DataOutputStream dout,
            InputStream fileInput, int fileSize,
            IProgressCallbackClient progressCallback) throws IOException {
        int bufFactor;
        if (dout == null) {
            throw new IllegalArgumentException("out stream cannot be null");
        }
        if (fileName == null) {
            fileName = "";
        }
        dout.writeUTF(fileName);
        dout.writeInt(fileSize);
        // Same sizing as on reading, but capped at 1024 KiB instead of 10240 KiB.
        bufFactor = fileSize / 1024 / 10;
        if (bufFactor < 1) {
            bufFactor = 1;
        } else {
            if (bufFactor * 1024 > 1048576) {
                bufFactor = 1024;
            }
        }
        String baseWaitLabel = null;
        if (progressCallback != null) {
            baseWaitLabel = progressCallback.getWaitLabel();
        }


        byte[] buffer = new byte[1024 * bufFactor];
        int len = -1;
        long dataSent = 0;

        if (progressCallback != null) {
            progressCallback.setWaitLabel(baseWaitLabel + "\n" + "0" + "%");
        }
        while ((len = fileInput.read(buffer)) > 0) {
            dout.write(buffer, 0, len);

            dataSent = dataSent + len;
            if (progressCallback != null) {
                // Progress is the share of fileSize sent so far, so 1000 of 2000 bytes shows 50,
                // on a new line under the label read at the start.
                progressCallback.setWaitLabel(baseWaitLabel + "\n" + (int) (100.0 / fileSize * dataSent) + "%");
            }

        }

    }


}
