package de.dalvorio.core.me.gui.glasspane;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Image;

public class XChoiceGroup extends ChoiceGroup {

    /**
     * The type given at creation. Through the factory it is only EXCLUSIVE or MULTIPLE.
     */
    protected int myType;

    /**
     * stringElements must not be null and must hold no null entries, or NullPointerException is
     * thrown. A non-null imageElements must match it in length: two strings with one image throws
     * IllegalArgumentException. Any type other than EXCLUSIVE or MULTIPLE is rejected. Elements
     * are appended after construction, and single image entries may be null.
     */
    public static XChoiceGroup createNewInstance(final String label,
                                                 final int type,
                                                 final String[] stringElements,
                                                 final Image[] imageElements) {
        XChoiceGroup myReturn = null;

        // sanity checks
        for (int x = 0; x < stringElements.length; x++) {
            if (stringElements[x] == null) {
                throw new NullPointerException();
            }
        }

        if ((imageElements != null)
                && (stringElements.length != imageElements.length)) {
            throw new IllegalArgumentException();
        }

        switch (type) {
            case ChoiceGroup.EXCLUSIVE:
                myReturn = new XChoiceGroup(label, type);
                break;

            case ChoiceGroup.MULTIPLE:
                // Both branches create the group through super(label, type). The boolean only
                // selects a different private constructor.
                myReturn = new XChoiceGroup(label, type, false);
                break;

            default:
                throw new IllegalArgumentException(
                        "Only Exclusive and Multiple are supported currently");
        }

        for (int i = 0; i < stringElements.length; i++) {
            // With imageElements null, every element is text-only.
            myReturn.append(stringElements[i],
                            (imageElements == null)
                                    ? null
                                    : imageElements[i]);
        }

        return myReturn;
    }

    /**
     * Creates an empty group of the given type, with the same type restriction as above.
     */
    public static XChoiceGroup createNewInstance(String label, int type) {
        return createNewInstance(label, type, new String[]{}, null);
    }

    /**
     * You MUST use the factory method createNewInstance to get an instance
     *
     * @param label
     * @param type
     */
    private XChoiceGroup(String label, int type) {
        // Private, so groups are created only through createNewInstance.
        super(label, type);

        this.myType = type;
    }

    private XChoiceGroup(String label,
                         int type,
                         String[] stringElements,
                         Image[] imageElements) {
        super(label, type, stringElements, imageElements);

        throw new IllegalArgumentException();
    }

    private XChoiceGroup(String label, int type, boolean v) {
        super(label, type);

        this.myType = type;
    }

    /**
     * Appends a new choice element specified to the end of this choice group.
     * A string part of the element must be specified; the image part
     * may be <code>null</code> to represent this element without an image part.
     *
     * @param stringPart the string part of the element to be added
     * @param imagePart  the image part of the element to be added, or <code>null</code>
     *                   if this is to be a text-only element
     * @return the assigned index of the element
     * @throws NullPointerException if <code>stringPart</code> is <code>null</code>
     */
    public int append(String stringPart, Image imagePart) {
        switch (myType) {
            case ChoiceGroup.EXCLUSIVE:
                return super.append(stringPart, imagePart);

            case ChoiceGroup.MULTIPLE:
                return super.append(stringPart, imagePart);

            default:
                return super.append(stringPart, imagePart);
        }
    }

    /**
     * Inserts a new choice element into the specified location in this choice group.
     * A string part of the element must be specified; the image part may be <code>null</code> to represent this element without an image part.
     * <p/>
     * <P>The current element at that index and all the subsequent elements are
     * moved by one index position higher in this choice group.</p>
     * <P> For valid choice operations, <code>elementNum</code> must be within the range <code>[0..size()]</code>, inclusive.</P>
     *
     * @param elementNum the index at which the new element is to be <em>inserted</em>
     * @param stringPart the string part of the element to be added
     * @param imagePart  the image part of the element to be added, or <code>null</code> if this is to be a text-only element
     * @throws NullPointerException if <code>stringPart</code> is <code>null</code>
     * @throws IndexOutOfBoundsException if <code>elementNum</code> is invalid
     */
    public void insert(int elementNum, String stringPart, Image imagePart) {
        switch (myType) {
            case ChoiceGroup.EXCLUSIVE:
                super.insert(elementNum, stringPart, imagePart);
                break;

            case ChoiceGroup.MULTIPLE:
                super.insert(elementNum, stringPart, imagePart);
                break;

            default:
                super.insert(elementNum, stringPart, imagePart);
        }
    }

    /**
     * Sets the string and image parts of the element referenced by <code>elementNum</code>, replacing the previous contents of the element.
     * The string part must be specified; the image part may be <code>null</code> to represent this element with a text-only label.
     * <p/>
     * <P>For valid choice operations, <code>elementNum</code> must be within the range <code>[0..size-1]</code>.</P>
     *
     * @param elementNum the index of the element to be set
     * @param stringPart the new string part of the element
     * @param imagePart  the new image part of the element, or <code>null</code> if this is to be a text-only element
     * @throws NullPointerException if <code>stringPart</code> is <code>null</code>
     * @throws IndexOutOfBoundsException if <code>elementNum</code> is invalid
     */
    public void set(int elementNum, String stringPart, Image imagePart) {
        switch (myType) {
            case ChoiceGroup.EXCLUSIVE:
                super.set(elementNum, stringPart, imagePart);
                break;

            case ChoiceGroup.MULTIPLE:
                super.set(elementNum, stringPart, imagePart);
                break;

            default:
                super.set(elementNum, stringPart, imagePart);
                break;
        }
    }
}
