package de.dalvorio.mQuest.vectorimage;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * a line of a VectorImage, from (x1, y1) to (x2, y2). It paints itself and is stored as its four coordinates.
 */
public class VectorImageLine implements IPaintableVectorImageObject {

    private short x1;
    private short y1;
    private short x2;
    private short y2;

    /**
     * constructor for a line that is read afterwards by internalizeObject.
     */
    public VectorImageLine() {
    }

    public VectorImageLine(short x1, short y1, short x2, short y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public void paintMe(AbstractGraphics g) {
        g.drawLine(x1, y1, x2, y2);
    }

    public short getType() {
        return TYPE_VECTOR_IMAGE_LINE;
    }

    public void externalizeObject(DataOutput out) throws IOException {
        out.writeShort(x1);
        out.writeShort(y1);
        out.writeShort(x2);
        out.writeShort(y2);
    }

    public void internalizeObject(DataInput in) throws IOException {
        x1 = in.readShort();
        y1 = in.readShort();
        x2 = in.readShort();
        y2 = in.readShort();
    }

    public String toString() {
        return "(" + x1 + "," + y1 + ")-(" + x2 + "," + y2 + ")";
    }
}
