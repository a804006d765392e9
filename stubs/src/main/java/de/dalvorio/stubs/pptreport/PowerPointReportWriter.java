package de.dalvorio.stubs.pptreport;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.util.Units;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTableCell;
import org.apache.poi.xslf.usermodel.XSLFTableRow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;

/**
 * Stand-in for the Windows/.NET PowerPoint library behind 011's native
 * {@code JNITransfer.sendDataList} (not to be had here). The small JNI library in
 * {@code stubs/src/main/native/JNITransfer.c} hands the call on to {@link #sendDataList}, which
 * writes the report with POI's XSLF: the template's table shape named after a sub report's id gets
 * one row per category and one column per data series, values as sent; a sub report without such a
 * table gets a new slide with one, and a CHARTNOTFOUND warning. Replies as the caller reads them:
 * "" when done, "%%%%%%%%id#key|..." with warnings, "ERROR..." on failure. Charts are not drawn.
 */
public final class PowerPointReportWriter {

    private static final String WARNING_PREFIX = "%%%%%%%%";

    private PowerPointReportWriter() {
    }

    public static String sendDataList(String template, String dest, String[] ids, int[] types, boolean[] inPercent,
            String[] markedItems, String[][] dsNames, String[][] dsColors, String[][][] cats, float[][][] vals) {
        try {
            XMLSlideShow show;
            InputStream in = new FileInputStream(template);
            try {
                show = new XMLSlideShow(in);
            } finally {
                in.close();
            }
            StringBuilder warnings = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                XSLFTable table = findTable(show, ids[i]);
                if (table == null) {
                    table = newSlideWithTable(show, ids[i]);
                    warnings.append(ids[i]).append("#CHARTNOTFOUND|");
                }
                fillTable(table, inPercent[i], markedItems[i], dsNames[i], dsColors[i], cats[i], vals[i]);
            }
            OutputStream out = new FileOutputStream(dest);
            try {
                show.write(out);
            } finally {
                out.close();
            }
            return warnings.length() == 0 ? "" : WARNING_PREFIX + warnings;
        } catch (Exception e) {
            return "ERROR " + e;
        }
    }

    private static XSLFTable findTable(XMLSlideShow show, String id) {
        for (XSLFSlide slide : show.getSlides()) {
            for (XSLFShape shape : slide.getShapes()) {
                if (shape instanceof XSLFTable && id.equals(shape.getShapeName())) {
                    return (XSLFTable) shape;
                }
            }
        }
        return null;
    }

    private static XSLFTable newSlideWithTable(XMLSlideShow show, String id) {
        XSLFSlide slide = show.createSlide();
        XSLFTextBox title = slide.createTextBox();
        title.setAnchor(new java.awt.Rectangle(40, 20, 640, 40));
        title.setText(id);
        XSLFTable table = slide.createTable();
        table.setAnchor(new java.awt.Rectangle(40, 80, 640, 400));
        return table;
    }

    /** Header row: the series names; then per category its name and each series' value. */
    private static void fillTable(XSLFTable table, boolean inPercent, String markedItem, String[] names, String[] colors,
            String[][] cats, float[][] vals) {
        List<String> categories = new ArrayList<String>();
        for (String[] seriesCats : cats) {
            for (String cat : seriesCats) {
                if (!categories.contains(cat)) {
                    categories.add(cat);
                }
            }
        }
        String markedName = markedItem == null || markedItem.isEmpty() ? null : markedItem.split("\u00a7", 2)[0];
        Color markedColor = markedName == null ? null : toColor(markedItem.substring(markedName.length()).replace("\u00a7", ""));
        String[][] grid = new String[categories.size() + 1][names.length + 1];
        grid[0][0] = "";
        for (int s = 0; s < names.length; s++) {
            grid[0][s + 1] = names[s];
            for (int c = 0; c < cats[s].length; c++) {
                grid[categories.indexOf(cats[s][c]) + 1][s + 1] = format(vals[s][c], inPercent);
            }
        }
        for (int c = 0; c < categories.size(); c++) {
            grid[c + 1][0] = categories.get(c);
        }
        while (table.getCTTable().getTblGrid().sizeOfGridColArray() < names.length + 1) {
            table.getCTTable().getTblGrid().addNewGridCol().setW(640L * Units.EMU_PER_POINT / (names.length + 1));
        }
        for (int r = 0; r < grid.length; r++) {
            XSLFTableRow row = r < table.getRows().size() ? table.getRows().get(r) : table.addRow();
            for (int col = 0; col < grid[r].length; col++) {
                XSLFTableCell cell = col < row.getCells().size() ? row.getCells().get(col) : row.addCell();
                cell.setText(grid[r][col] == null ? "" : grid[r][col]);
                if (r == 0 && col > 0 && colors != null && colors[col - 1] != null) {
                    cell.setFillColor(toColor(colors[col - 1]));
                } else if (r > 0 && markedColor != null && categories.get(r - 1).equals(markedName)) {
                    cell.setFillColor(markedColor);
                }
            }
        }
    }

    private static String format(float value, boolean inPercent) {
        String text = value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
        return inPercent ? text + " %" : text;
    }

    /** "#RRGGBB", "RRGGBB" or a java.awt.Color name such as "red"; null when it is none of them. */
    private static Color toColor(String color) {
        String c = color.trim();
        try {
            return new Color(Integer.parseInt(c.startsWith("#") ? c.substring(1) : c, 16));
        } catch (NumberFormatException e) {
            try {
                return (Color) Color.class.getField(c.toLowerCase()).get(null);
            } catch (Exception notAName) {
                return null;
            }
        }
    }
}
