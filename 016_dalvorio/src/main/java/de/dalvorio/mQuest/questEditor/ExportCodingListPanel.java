/*
 * Adapts the generic file-list panel to ".cdl" coding-list files. It takes the list model and list
 * data from the current model's CDL collections, accepts names made only of ASCII letters and
 * digits, and asks QuestioningCheck whether a list is used in the questioning. Files are read into
 * bytes and kept only if MQFHelper can extract a non-empty map from them.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.MQFHelper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.io.IOUtils;

public class ExportCodingListPanel extends AddFileToListPanel {

  public ExportCodingListPanel(MainPanel mainPanel) {
    super(mainPanel,".cdl");
  }

  @Override
  protected void initMyComponents() {
    lModel = null;
    if (mainPanel.getModel() != null) {
      lModel = mainPanel.getModel().getCDLModel();
    }
    // Unlike lModel above, this reads getModel() without a null check, so a model must already be
    // loaded here.
    vListData = mainPanel.getModel().getCDLHashtable();
    super.initMyComponents();
  }

  @Override
  protected String getNameExpression() {
    return "([a-zA-Z0-9]+)";
  }

  @Override
  protected String isUsed(Questioning qning, String element, Hashtable intExtQuestIdMap) {
    return QuestioningCheck.isExportCodingListUsed(qning, element, intExtQuestIdMap);
  }

  @Override
  protected void setModified(boolean changed) {
    // The argument is ignored: the CDLs are always flagged as modified.
    this.mainPanel.getModel().setCDLsModified(true);
  }

  @Override
  protected byte[] readFile(File file) throws IOException {
    return cdl2byteArray(file);
  }

  /**
   * True only when there is exactly one ';' and it is not the first character: "a;b" passes, while
   * ";b" and "a;b;c" do not.
   */
  protected boolean isValid(String x) {
    if (null != x) {
      int idx = x.indexOf(';');
      if (idx > 0) {
        if (x.lastIndexOf(';') == idx)
          return true;
      }
    }
    return false;
  }

  private byte[] cdl2byteArray(File file) throws FileNotFoundException, IOException {
    FileInputStream _in = null;
    ByteArrayOutputStream _out = null;
    Vector lines = new Vector();
    try {
      _in = new FileInputStream(file);
      // Taken before reading, this byte count decides the result: an empty file skips validation
      // and ends in a null return.
      int in = _in.available();
      _out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int len;
      while ((len = _in.read(buf)) > 0) {
        _out.write(buf, 0, len);
      }
      if (in > 0) {
        byte[] bArray = _out.toByteArray();
        HashMap map = MQFHelper.extractCDL(bArray);
        // Content that parses to no entries is rejected, so only real coding lists are stored.
        if (map == null || map.size() <= 0)
          throw new IOException("No valid cdl file.");
        return bArray;
      }
    } finally {
      IOUtils.closeQuietly(_in);
      IOUtils.closeQuietly(_out);
    }
    return null;
  }

}
