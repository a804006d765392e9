package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.util.List;
import java.util.Vector;

/**
 * Implements some usual functions for commands. 
 *
 *
 */
public class CommandHelper
{
	/**** predefined commands *********************************************************/
	static CXResourceBundleEnumCore resBundle = CXResourceBundleEnumCore.commands;
	/**
	 * Returns a list of predefined commands
	 * @param languageList The list of languages. 
	 * @return A list of predefined commands
	 */
	public static List<Command> getPredefinedCommands(List<String> languageList){
		List<Command> predefinedCmds = new Vector<Command>();
		
		/*Hole Komandonamen aus dem Bundle*/
		String[] predefCmdTypes = new String[0];
		// A missing "usedCommands" entry leaves the array empty, so an empty list is returned
		// instead of an exception.
		String[] srtArr = resBundle.getBundle().getStringArrayOrNullWithoutException("usedCommands");
		if(srtArr != null)
			predefCmdTypes = srtArr;
					
		for(int i = 0; i < predefCmdTypes.length; i++){
			Command cmd = new Command();
			// The type is stored lower-cased. getCmdByType matches case-insensitively, so lookups
			// still find it.
			cmd.setType( predefCmdTypes[i].toLowerCase());
		
			cmd.setDisabled(false);
			
			// Texts are only generated when the command has none. One entry is added per language,
			// in languageList order.
			if(cmd.getI18Ntext() == null || cmd.getI18Ntext().size() == 0){
				cmd.getI18Ntext().clear();
				for(String language : languageList){
					
					I18Ntext i18ntext = new I18Ntext();
					i18ntext.setLang(language);
					//Setzte Inhalt aus Bundle, woher diese immer auch immer kommen moegen
					String key = predefCmdTypes[i] + "_" + language;
					String content = resBundle.getBundle().getStringOrNullWithoutException(key,false);
					// Without a bundle entry the key itself becomes the text, so a missing
					// translation shows up as e.g. "Next_de".
					if(content == null){
						content = key;
					}
					i18ntext.setContent(content);
					cmd.getI18Ntext().add(i18ntext);
				}
			}			
			predefinedCmds.add(cmd);
		}
		return predefinedCmds;
	}
	
	/**
	 * Add all I18Ntext texts for the added language
	 * @param cmd the included Command
	 */
	public static void fillAddedLangForGlobalCommand(Command cmd){
		if(cmd != null){
			List<I18Ntext> list = cmd.getI18Ntext();
			for(I18Ntext txt : list){
				// Only texts without content are filled. Existing contents are kept.
				if(txt.getContent() == null){
					String key = cmd.getType() + "_"+txt.getLang();
					String content = resBundle.getBundle().getStringOrNullWithoutException(key, false);
					if(content == null)
						content = resBundle.getBundle().getStringOrNullWithoutException(key.substring(0, key.lastIndexOf('_')) ,false);
					if(content == null)
						content = key;
					txt.setContent(content);
				}
			}
		}
	}
	
	/**
	 * Add all I18Ntext texts for the added language
	 * @param localCmd the included local Command
	 * @param globalCommands the global commands to take the texts from
	 * @return false if no global command of the same type exists, true otherwise
	 */
	public static boolean fillAddedLangForLocalCommand(Command localCmd, List<Command> globalCommands){
		boolean result = true;
		
		if(localCmd != null){
			Command globalCmd = getCmdByType(localCmd.getType(), globalCommands);
			if(globalCmd != null){
				List<I18Ntext> i18nListGlobalCommands = globalCmd.getI18Ntext();
				List<I18Ntext> i18nListLocalCommand = localCmd.getI18Ntext();
				for(I18Ntext txt : i18nListLocalCommand){
					if(txt.getContent() == null){
						// The text for the same language is taken from the global command of the
						// same type, matched ignoring case.
						String content = I18NXMLHelper.getStringOutofI18NText(i18nListGlobalCommands,txt.getLang());
						txt.setContent(content);
					}
				}
			} else {
				result = false;
			}
		}
		// A null localCmd counts as success. false is returned only when no global command of that
		// type exists.
		return result;
	}
	
	/**
	 * Gets Command by type: only for GLOBAL commands, which are managed in Questioning and are NOT in toc
	 * or config elements!
	 * @param type der CommandType
	 * @return a Command
	 */
	public static Command getCmdByType(String type,List<Command> list)	{
		Command retCmd = null;
		for(Command cmd : list)	{
		  // The first match wins, ignoring case. null is returned when nothing matches.
		  if(cmd.getType().equalsIgnoreCase(type))	{
			retCmd = cmd;
			break;
		  }
		}
		return retCmd;
	}	
	
	/**
	 * create a copy of a command
	 * @param oldCommand the command to copy
	 * @return the new cloned command 
	 */
	public static Command cloneCommand(Command oldCommand){
		Command newCommand = new Command();
		newCommand.setType(oldCommand.getType());
		// A missing disabled flag becomes an explicit false in the copy.
		if (oldCommand.getDisabled()!=null){
			newCommand.setDisabled(oldCommand.getDisabled());
		} else {
			newCommand.setDisabled(false);	
		}
		newCommand.getI18Ntext().clear();
		// Each text entry is recreated, so editing the copy's text list or entries leaves the
		// original untouched.
		for (int ww = 0 ; ww < oldCommand.getI18Ntext().size() ;ww++){
			I18Ntext oldText = oldCommand.getI18Ntext().get(ww);
			I18Ntext newText = new I18Ntext();
			newText.setLang(oldText.getLang());
			newText.setContent(oldText.getContent());
			newCommand.getI18Ntext().add(newText);
		}
		return newCommand;
	}	
}
