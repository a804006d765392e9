/*
 * Formats Long and Integer values as uppercase hexadecimal text, with no prefix or padding, and
 * parses hexadecimal text back into a Long. Only the one-argument parseObject and parse do any
 * parsing. The positional parseObject and formatToCharacterIterator throw
 * UnsupportedOperationException.
 */
package de.dalvorio.core.gui;

import java.text.AttributedCharacterIterator;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;


public class CXHexadecimalFormat extends Format
{

   public String format(Long number)
   {
      // Negative values appear in two's complement: -1 gives FFFFFFFFFFFFFFFF as a Long and
      // FFFFFFFF as an Integer.
      return Long.toHexString(number.longValue()).toUpperCase();
   }

    public String format(Integer number)
   {
      return Integer.toHexString(number.intValue()).toUpperCase();
   }

    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
   {
       if(obj instanceof Long) {
           String s = format((Long)obj);
           toAppendTo.append(s);
           return toAppendTo;
       }
       if(obj instanceof Integer) {
           String s = format((Integer)obj);
           toAppendTo.append(s);
           return toAppendTo;
       }
      
      // Any other type, including null, is rejected with IllegalArgumentException.
      throw new IllegalArgumentException("Tried tp parse Object '"
         + obj + "' which is not instance of needed type java.lang.Long");
   }

   public AttributedCharacterIterator formatToCharacterIterator(Object obj)
   {
      throw new UnsupportedOperationException("Methode formatToCharacterIterator() noch nicht implementiert.");
   }

   public Object parseObject(java.lang.String source, ParsePosition pos)
   {
      throw new UnsupportedOperationException("Methode parseObject() noch nicht implementiert.");
   }

   public Object parseObject(java.lang.String s) throws ParseException
   {
      return this.parse(s);
   }

   public Long parse(String text) throws ParseException
   {
      // Accepts upper- or lower-case digits and a leading sign. Text beyond the long range, such
      // as FFFFFFFFFFFFFFFF, throws NumberFormatException rather than ParseException.
      return new Long(Long.parseLong(text, 16));
   }
}
