/*
 * Unchecked exception carrying a message text, a row and cell position and a severity type, ERROR
 * (0) or WARNING (1). The one-argument constructor passes -1 for row and cell, the same values the
 * fields start with, so such an exception has no position.
 */
package de.dalvorio.mQuest.server.qning.carConfigurator;

public class ExcelParseRuntimeException extends RuntimeException {

   //~ Instance/static variables .............................................................................................

   public static final int ERROR = 0;
   public static final int WARNING = 1;
   private int row = -1;
   private int cell = -1;
   private String messageText;
   private int type = ERROR;

   //~ Constructors ..........................................................................................................

   public ExcelParseRuntimeException(String messageText) {
      this(-1, -1, messageText);
   }

   public ExcelParseRuntimeException(int row, int cell, String messageText) {
      setRow(row);
      setCell(cell);
      setMessageText(messageText);
   }

   //~ Methods ...............................................................................................................

   public void setCell(int cell) {
      this.cell = cell;
   }

   public int getCell() {
      return cell;
   }

   public void setRow(int row) {
      this.row = row;
   }

   public int getRow() {
      return row;
   }

   public void setMessageText(String messageText) {
      this.messageText = messageText;
   }

   public String getMessageText() {
      return messageText;
   }

   /**
    * Any int is accepted here, not only ERROR or WARNING. The type stays ERROR unless this is
    * called after construction.
    */
   public void setType(int type) {
      this.type = type;
   }

   public int getType() {
      return type;
   }
}
