package de.dalvorio.mQuest.me.gui;

import javax.microedition.lcdui.Command;

/**
 * class containing values for positioning of the Command according to midp11 style
 */
public class CmdPositions {

    /**
     * @uml.property name="oK"
     */
    public static int OK;

    /**
     * @uml.property name="bACK"
     */
    public static int BACK;

    /**
     * @uml.property name="cANCEL"
     */
    public static int CANCEL;

    /**
     * @uml.property name="hELP"
     */
    public static int HELP;

    /**
     * @uml.property name="eXIT"
     */
    public static int EXIT;

    /**
     * @uml.property name="iTEM"
     */
    public static int ITEM;

    /**
     * @uml.property name="sTOP"
     */
    public static int STOP;

    /**
     * @uml.property name="sCREEN"
     */
    public static int SCREEN;

    static {
        initCommandPosition();
    }

    /**
     * Each position equals the matching javax.microedition.lcdui.Command type constant. The fields
     * are filled once, when the class is first loaded.
     */
    private static void initCommandPosition() {
        OK = Command.OK;
        BACK = Command.BACK;
        CANCEL = Command.CANCEL;
        HELP = Command.HELP;
        EXIT = Command.EXIT;
        ITEM = Command.ITEM;
        STOP = Command.STOP;
        SCREEN = Command.SCREEN;
    }

}
