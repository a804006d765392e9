/*
 * Modal language picker built from an array of language codes and the current code. It shows one
 * radio button per code, labelled with the environment adaptor's full language name, and
 * preselects the current code. OK copies the selected code into curLanguage before disposing,
 * while Cancel only disposes. getSelectedLanguage returns curLanguage at any time, so it reflects
 * the user's choice only after OK has run and otherwise returns the code that was passed in.
 */
package de.dalvorio.mQuest.se;

import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.core.adaptor.EnvAdapterInterface;
import de.dalvorio.mQuest.base.I18NTexts;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Modal dialog that lets the user choose one of the available languages.
 */

public class LangSwitchDialog extends JDialog
{
	private JRadioButton[] langRadios;
	private JButton okBut, cancelBut;
	private String[] languages;
	private String curLanguage;
	private ButtonGroup group;

	private LangSwitchDialog( String[] availLang, String curlan, Frame owner )
	{
		// Passing true makes the dialog modal to its owner frame.
		super( owner, true );
		languages = availLang;
		curLanguage = curlan;
		
		init();
	}

	private void init()
	{
		setTitle( I18NTexts.getI18NText("QUESTIONING_LANG_SWITCH_TITLE") );

		Container contPane = getContentPane();
		contPane.setLayout( new BorderLayout() );

		JPanel centerPnl = new JPanel( new GridLayout( languages.length, 1 ) );

		// The radio array is index-aligned with languages, and the OK handler relies on this to
		// map a selected button back to its code.
		langRadios = new JRadioButton[languages.length];
		group = new ButtonGroup();
		
		EnvAdapterInterface envAdaptor = AbstractEnvAdaptorFactory.getInstance();

		for (int ctr = 0; ctr < languages.length; ctr++)
		{
			langRadios[ctr] = new JRadioButton( envAdaptor.getFullLangauageSpec(languages[ctr]) );
			centerPnl.add( langRadios[ctr] );
			group.add( langRadios[ctr] );
			 
			// If no code equals curLanguage, no button starts selected, and OK then leaves
			// curLanguage unchanged because its loop finds no selected button.
			if ( languages[ctr].equals( curLanguage ) )
				langRadios[ctr].setSelected( true );
		}

		JPanel topPnl = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		topPnl.add( new JLabel( I18NTexts.getI18NText("QUESTIONING_LANG_SWITCH_LABEL") ) );
		contPane.add( topPnl, BorderLayout.NORTH );

		contPane.add( centerPnl, BorderLayout.CENTER );

		JPanel buttonPnl = new JPanel( new FlowLayout( FlowLayout.CENTER ) );

		okBut = new JButton( I18NTexts.getI18NText("OK_COMMAND_LABEL") );
		okBut.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent evt )
				{
					for (int ctr = 0; ctr < languages.length; ctr++)
					{
						if ( langRadios[ctr].isSelected() )
						{
							curLanguage = languages[ctr];
							// The ButtonGroup allows at most one selected button, so the first hit
							// is the only one.
							break;
						}
					}

					dispose();
				}
			}
		);

		cancelBut = new JButton( I18NTexts.getI18NText("CANCEL_COMMAND_LABEL") );
		cancelBut.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent evt )
				{
					dispose();
				}
			}
		);

		buttonPnl.add( okBut );
		buttonPnl.add( cancelBut );

		contPane.add( buttonPnl, BorderLayout.SOUTH );

		pack();

		// set location
		Dimension dim = getSize();
		// The packed size is grown by 20 pixels in each direction; for example, a 300x200 packed
		// dialog becomes 320x220.
		dim.height += 20;
		dim.width += 20;

		// The dialog is centred on the screen: on a 1920-pixel-wide screen, a 320-pixel dialog
		// gets x = (1920 - 320) / 2 = 800.
		setBounds(
			(int) Math.round( (Toolkit.getDefaultToolkit().getScreenSize().getWidth() - dim.width) / 2.0 ),
			(int) ( Math.round(Toolkit.getDefaultToolkit().getScreenSize().getHeight() - dim.height) / 2.0),
			dim.width,
			dim.height
		);
	}
	
	/**
	 * @param owner
	 */
	public static LangSwitchDialog getInstance( String[] availLang, String curlan, Frame owner )
	{
		// A new dialog is built on each call, with its components created in the constructor.
		return new LangSwitchDialog( availLang, curlan, owner );
	}
	
	public String getSelectedLanguage()
	{
		return curLanguage;
	}
}
