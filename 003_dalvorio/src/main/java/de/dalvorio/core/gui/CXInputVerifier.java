package de.dalvorio.core.gui;

import de.dalvorio.core.exception.CXExceptionHandler;
import de.dalvorio.core.exception.CXValidationException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Input verifier for validate on exit. If the verify method is called on a Validateable component it
 * calls the validate2ndLevel method of the component. If this method fails the exception is handed
 * to the exception handler and the method returns false so that the focus is not exited. For
 * components that are not Validateable a validation exception is reported, but the focus may
 * leave.
 */
public class CXInputVerifier extends InputVerifier {

   /**
    * Constructor.
    */
   public CXInputVerifier() {
   }

   /**
    * This method verifies the input and shows a message if the validation fails
    * 
    * @param input - the input component
    * @see javax.swing.InputVerifier#verify(javax.swing.JComponent)
    */
   public boolean verify(JComponent input) {

      // A null component always passes, so the focus may leave.
      if (null == input) {
         return true;
      } else if (input instanceof Validateable) {
         try {
            ((Validateable) input).validate2ndLevel();
            return true;
         } catch (Exception ex) {
            // The report runs later on the event thread so that verify returns at once; returning
            // false keeps the focus on the component.
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  CXExceptionHandler.handleException(ex);
               }
            });
            return false;
         }
      }

      String text = "";
      if (null != input) {
         text = input.toString();
      }
      final String message = text;

      // A component that is not Validateable is reported with error 7001 and its toString text,
      // but true still lets the focus leave.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            CXExceptionHandler.handleException(
               new CXValidationException(7001, new String[] {message}));
         }
      });

      return true;

   }

   /**
    * The focus is yielded only if the input verifies.
    * 
    * @param input - the input component
    * @see javax.swing.InputVerifier#shouldYieldFocus(javax.swing.JComponent)
    */
   public boolean shouldYieldFocus(JComponent input) {

      // Each focus change runs the validation again, so a failing component can be reported
      // several times.
      return verify(input);

   }

}
