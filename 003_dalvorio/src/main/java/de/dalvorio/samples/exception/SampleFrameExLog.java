/*
 * Shows a small Swing login form. Pressing Login runs login, which appends a success line to the
 * output area only when the field text equals "user1" exactly, and otherwise throws CXDBException
 * 1007. The button listener wraps that exception in a CXUserException with code 2001 and hands it
 * to CXExceptionHandler, so a failed login is dealt with inside the event handler.
 */
package de.dalvorio.samples.exception;

import de.dalvorio.core.exception.CXDBException;
import de.dalvorio.core.exception.CXExceptionHandler;
import de.dalvorio.core.exception.CXUserException;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SampleFrameExLog extends JFrame {
   
    private JButton startButton;
    private JTextArea taskOutput;
    private JTextField  username;
    private JLabel usernameLabel;
    private String newline = "\n";
    
    public SampleFrameExLog() {
    	super("Exceptiontest(de.dalvorio.core.exception)");
    
    	
    	//Create the demo's UI.
    	startButton = new JButton("Login");
    	startButton.setActionCommand("login");
        startButton.addActionListener(new ButtonListener());
        
        usernameLabel = new JLabel();
        username = new JTextField();
        username.setSize(50,10);
        username.setEditable(true);
        // The starting text is not "user1", so pressing Login without editing the field takes the
        // failure path.
        username.setText("please enter!");
    
        usernameLabel.setText("Username");
        
    
        taskOutput = new JTextArea(5, 20);
        taskOutput.setMargin(new Insets(5,5,5,5));
        taskOutput.setEditable(false);
   
             
        JPanel panel = new JPanel();
        panel.add(usernameLabel);
        panel.add(username);
        panel.add(startButton);
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(panel, BorderLayout.CENTER);
        p.add(new JScrollPane(taskOutput), BorderLayout.PAGE_END);
        p.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
      
        setContentPane(p);
    }
    
    
   
    
    class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
        	
        	 // The inner try turns the database error into a user error with code 2001, and the
        	 // outer try passes that user error to the handler.
        	 try{
        		try {
       				login();
       			} catch (CXDBException de1) {
       				throw new CXUserException(de1, 2001);
       			}
        		
        	  } catch (CXUserException ue) {
        		CXExceptionHandler.handleException(ue);
        	  }   
  
        }
    }
    
    protected void login() throws CXDBException{
    
    	// compareTo returns 0 only for an identical string, so "User1" or "user1 " with a trailing
    	// space fail.
    	if (username.getText().compareTo("user1") == 0){
    		taskOutput.append("Login erfolgt als:");
        	taskOutput.append(username.getText());
        	taskOutput.append(newline);
    	}
    	
    	else
    	{
    		throw new CXDBException(1007);
    	}
    	
    	
    }
}
