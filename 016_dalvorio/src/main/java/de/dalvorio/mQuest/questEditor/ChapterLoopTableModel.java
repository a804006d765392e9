package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.ContextReferenceChecker;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Loops;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.OrderType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * The table has one row per loop of the chapter. The fixed columns in activeColumns come first,
 * followed by one column per language of the chapter's I18Ntext list.
 */
public class ChapterLoopTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1182329231851L;
	
	// Attribut, das die Tabellenspalten angibt die überhaupt vorhanden sind und in dieser Reihenfolge dargestellt werden sollen
	Vector<LoopColumns> activeColumns = new Vector<LoopColumns>();
	// zu den Tabellenspalten die es gibt, sind die Anzeigenamen gespeichert
	Hashtable<LoopColumns,String> columnNames = new Hashtable<LoopColumns,String>();
	
	/**
	 * Tabellenspalten
	 */
	public enum LoopColumns{
		ID,
		PREFIX,
		CHAPTER_PERMUTATION,
		M_OUT_OF_N,
		REQUIRED,
		COMPLETE, 
		CHAPTEROVERVIEW
	}
	
	/**
	 * Ressource Bundle für Überschriften in der Tabelle
	 */
	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	
	private Chapter chapter;

	private final AbstractMainPanel mainPanel;

	private final Questioning qning;
	

	
	/**
	 * Konstruktor
	 */
	public ChapterLoopTableModel(Questioning qning, Chapter chapter, AbstractMainPanel mainPanel){
		this.qning = qning;
		this.chapter = chapter;
		this.mainPanel = mainPanel;
		this.initColName();
		
		// in dieser Reihenfolge werden die Spalten in der Tabelle dargestellt
		this.activeColumns.add(LoopColumns.ID);
		this.activeColumns.add(LoopColumns.PREFIX);
		this.activeColumns.add(LoopColumns.CHAPTER_PERMUTATION);
		this.activeColumns.add(LoopColumns.M_OUT_OF_N);		
		this.activeColumns.add(LoopColumns.REQUIRED);
		this.activeColumns.add(LoopColumns.COMPLETE);
		this.activeColumns.add(LoopColumns.CHAPTEROVERVIEW);
	}
	
	/**
	 * Checks whether none of the direct children (without loops) is a question and activates the chapteroverview checkbox respectively
	 * @param chapter
	 * @return true, wenn keines der direkten Kindelemente eine Frage ist.
	 */
	private boolean activateChapteroverview(Questioning qning, Chapter chapter) {
    	// A new wrapper is built on every call. isCellEditable calls this method for every
    	// CHAPTEROVERVIEW cell it checks.
    	QuestioningWrapper qningWrapper = new QuestioningWrapper(qning);
    	QuestionnaireElement element = new QuestionnaireElement(chapter);
    	
    	// hier sind nur die direkten Kinder interessant
    	List<QuestionnaireElement> childElements = element.getDirectChildListWithoutLoops(qningWrapper.getElementHashtable());
    	for (QuestionnaireElement actChild : childElements) {
    		// Typ 1 = Frage
    		if (actChild.getType() == 1){
    			// wenn eines der Kinder vom Typ Question istt, darf der CHAPTEROVERVIEW Wert nicht editiert werden.
    			return false;
    		}
		}
    	// Alle Kinder sind keine Fragen -> CHPTEROVERVIEW ist editierbar.
        return true;
	}
	
	/**
	 * Initialisiert die Anzeigenamen der Spalten in columnNames
	 */
	private void initColName(){
		this.columnNames.put(LoopColumns.ID, "ID");
		this.columnNames.put(LoopColumns.PREFIX, bundle.getString("loop_prefix"));
		this.columnNames.put(LoopColumns.CHAPTER_PERMUTATION, bundle.getString("bockorderLabel"));
		this.columnNames.put(LoopColumns.M_OUT_OF_N, bundle.getString("chapter_m_out_of_n"));
		this.columnNames.put(LoopColumns.REQUIRED, bundle.getString("loop_required"));		
		this.columnNames.put(LoopColumns.COMPLETE, bundle.getString("loop_complete"));
		this.columnNames.put(LoopColumns.CHAPTEROVERVIEW, bundle.getString("chapter_chapteroverview_table"));
	}
	
	/**
	 * Methode, die die Klasse von einer ganzen Spalte zurückgibt.
	 * Sie sucht dazu in der ersten nicht null-Zelle der Spalte und gibt deren Klasse zurück.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Schleife über alle Zeilen
		for (int i = 0; i < this.getRowCount(); i++) {
			// Klasse des Wertes holen
			Object o = this.getValueAt(i, columnIndex);
			// The class comes from the first non-null row. In M_OUT_OF_N that can be a String (for
			// -1) or an Integer, so the renderer depends on the first loop. With no rows the
			// default is String.
			if(o != null){
				return o.getClass();
			}
		}
		// die Default-Klasse, die zurückgegeben wird
		return String.class;
	}
	
	/**
	 * Methode, mit der die Anzahl der Spalten zurückgegeben wird
	 * @return Anzahl der Spalten
	 */
	@Override
	public int getColumnCount() {
		// The language columns are counted from the chapter, but their cells are read from each
		// loop's I18Ntext at the same offset. The loops' language lists must therefore line up
		// with the chapter's.
		return this.chapter.getI18Ntext().size() + this.getActiveColCount();
	}
	
	/**
	 * @see javax.swing.table.DefaultTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int columnIndex) {
		if(columnIndex - this.getActiveColCount()<0){
			LoopColumns actCol = this.activeColumns.elementAt(columnIndex);
			return this.columnNames.get(actCol);
		}
		else{
			String lang = this.chapter.getI18Ntext().get(columnIndex - this.getActiveColCount()).getLang();
			return I18NHelper.getBeautifiedLangString(lang);
		}
	}

	/**
	 * Methode, die die Anzahl der Zeilen zurückgibt
	 * @return die Anzahl der Zeilen
	 */
	@Override
    public int getRowCount() {
		int loopCount = 0;
		// Wenn das Kapitel noch nicht gesetzt wurde, dann kann die Anzahl der Loops nicht bestimmt werden
		if (this.chapter != null){
			Loops loops = this.chapter.getLoops();
			// hier wird getestet, ob das Kapitel überhaupt Elemente enthält
			if(loops!=null){
				loopCount = loops.getLoop().size();
			}		
		}// end if chapter != null
		return loopCount;
	}

	/**
	 * Methode, die den Wert einer Zelle liefert
	 * @param rowIndex Zeilen-Index der Zelle
	 * @param columnIndex Spalten-Index der Zelle
	 * @return der Wert an der Stelle
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Loop loop = this.chapter.getLoops().getLoop().get(rowIndex);
		if(columnIndex - this.getActiveColCount() >= 0){
			// Any failure, such as a loop having fewer languages than the chapter, shows as an
			// empty string instead of breaking the rendering.
			try{
				// hier wird ueberprüft, ob überhaupt ein Loop gesetzt wurde
				if (loop == null)
					return null;
				// Überprüfung, ob es überhaupt vorhandene Eigenschaften gibt
				List<I18Ntext> i18nList = loop.getI18Ntext();
				if(i18nList==null)
					return null;
				// Eigenschaft vom Loop ermitteln
				I18Ntext i18n = i18nList.get(columnIndex - this.getActiveColCount());
				if(i18n==null)
					return null;
				// Name des Loops wird ausgelesen
				String loopName = ExpressionHelper.replaceIdsInText(i18n.getContent(), ((MainPanel)this.mainPanel).getModel().getIdPositionMap(), ((MainPanel)this.mainPanel).getModel().getAnswIdPositionMap(), false, false);
				return loopName; 
			}			
			catch(Exception e){
				// bei Fehlern wird ein leerer String zurückgegeben
				return "";
			}
		}else{
			LoopColumns actCol = this.activeColumns.elementAt(columnIndex);
			switch(actCol){
				case ID:
						return loop.getId();
				case PREFIX:
						return loop.getVarnamesuffix();
				case CHAPTER_PERMUTATION:
					// The default branch of isCellEditable makes this column always editable. An
					// unset value is shown as OrderType.matchType(1).
					if(isCellEditable(rowIndex, columnIndex)){
						if(loop.getChapterpermutation() != null)
							return loop.getChapterpermutation();
						else
							return OrderType.matchType(1);
					}else{
						return null;
					}
				case M_OUT_OF_N:
					if(loop.getCount() != null){
						int loopCount = loop.getCount().intValue();
						// -1 means all elements and shows the same text as the -1 entry of
						// getChildNumberComboBoxModel.
						if(loopCount == -1)
							return bundle.getString("all_elements");
						else
							return loopCount;
					}else{
						return null;
					}
				case REQUIRED:
					if(isCellEditable(rowIndex, columnIndex)){
						if(loop.getRequiredMOutOfN() != null)
							return loop.getRequiredMOutOfN();
						// ohne Wert wird mit dem COMPLETE-Zweig fortgefahren
					}else{
						return null;
					}
				// On fall-through from REQUIRED, the check below runs with the REQUIRED column
				// index. It is already known to be true there, so the cell shows the loop's
				// complete value or null.
				case COMPLETE:
					if(isCellEditable(rowIndex, columnIndex)){
						if(loop.getComplete() != null)
							return loop.getComplete();
						else
							return null;
					}else{
						return null;
					}
				case CHAPTEROVERVIEW:
					if(isCellEditable(rowIndex, columnIndex)){
						if(loop.getChapteroverview() != null)
							return loop.getChapteroverview();
						else
							return null;
					}else{
						return null;
					}
				default :
					return null;
			}
		}
	}

	/**
	 * Methode mit der überprüft wird, ob eine bestimmte Zelle editiert werden darf
	 * @param rowIndex Zeilen-Index der Zelle
	 * @param columnIndex Spalten-Index der Zelle
	 * @return Boolean-Wert, der angibt, ob die Zelle editiert werden darf
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Language columns are always editable.
		if(columnIndex < this.getActiveColCount()){
			LoopColumns actCol = this.activeColumns.elementAt(columnIndex);
			Loop loop = this.chapter.getLoops().getLoop().get(rowIndex);
			switch(actCol){
				case ID:
						return false;
				case REQUIRED:
						// wenn die Anzahl der Elemente auf 0 gesetzt ist, dann können die Elemente nicht als notwendig markiert werden
						if((this.chapter.getCount() == null) || (this.chapter.getCount().intValue() <= 0)){
							return false;
						}else{
							return true;
						}
				case COMPLETE:
						// editierbar nur, wenn die Kapitelübersicht des Kapitels aktiv ist und die des Loops nicht,
						// ansonsten wird (complete = false) gesetzt!
						if((this.chapter.getChapteroverview() != null) && (this.chapter.getChapteroverview() == true) && (loop.getChapteroverview() == null || loop.getChapteroverview() == false)){
							return true;
						}
						else{
							// This is a side effect of reading: every time this cell is checked
							// while it is locked, including from getValueAt during painting, the
							// loop's complete flag is reset to false.
							loop.setComplete(false);
							return false;
						}
				case CHAPTEROVERVIEW:
					// Editable only when none of the chapter's direct children, not counting
					// loops, is a question.
					if(activateChapteroverview(this.qning, this.chapter))
						return true;
					else
						return false;
						
				default :
					return true;
			}
		}else{
			return true;	
		}
	}
	
	
	@Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// der Index zeigt, dass sich die Cell in der Datenspalte befindet
		Loop loop = this.chapter.getLoops().getLoop().get(rowIndex);
		
		if(columnIndex-getActiveColCount() < 0){
			LoopColumns actCol = this.activeColumns.elementAt(columnIndex);
			switch (actCol){
				case PREFIX:
							loop.setVarnamesuffix((String) aValue);
							break;
				case CHAPTER_PERMUTATION:
							// A value that is not a String falls back to OrderType.matchType(1).
							try{
								loop.setChapterpermutation((String) aValue);
							}catch (Exception e) {
								loop.setChapterpermutation(OrderType.matchType(1));
							}
							break;
				case M_OUT_OF_N: 				
							try{
								// der value wird nicht vornherein geprüft -> hier kann evtl. eine Exception geworfen werden
								loop.setCount(((Integer) aValue).intValue());
							}catch (Exception e) {
								// -1 = alle Elemente
								loop.setCount(-1);
							}
							break;
				// REQUIRED, COMPLETE and CHAPTEROVERVIEW expect a non-null Boolean. Any other
				// value throws out of this method.
				case REQUIRED: 				
							loop.setRequiredMOutOfN(((Boolean) aValue).booleanValue());
							break;
				case COMPLETE: 				
							loop.setComplete(((Boolean) aValue).booleanValue());
							break;
				case CHAPTEROVERVIEW:
								boolean chapteroverview = ((Boolean) aValue).booleanValue();
								// The value is set before checking so that the checker sees the
								// new state. If any reference check fails, it is reverted to
								// false.
								loop.setChapteroverview(chapteroverview);
								
								QuestioningWrapper qningWrapper = new QuestioningWrapper(this.qning);
								if(chapteroverview){
									ContextReferenceChecker checker = new ContextReferenceChecker(CXResourceBundleEnumApp.questEditorI18N,
											 "error_loop_chapteroverview_reference",
								              "error_loop_chapteroverview_jump",
								              "error_loop_chapteroverview_incl",
								              this.mainPanel);
									boolean status =checker.checkAllReferences(qningWrapper);
									
									if(!status){
										loop.setChapteroverview(false);
									}
								}else{
									// When the overview is switched off, complete options may be
									// reset, and the dialog tells the user if that happened.
									if (qningWrapper.checkCompleteOption(new QuestionnaireElement(loop, this.chapter.getId()), true))
										JOptionPane.showMessageDialog(mainPanel, bundle.getString("reset_complete"));
									loop.setChapteroverview(false);
								}
								// Tree action buttons depend on the overview flag, so they are
								// refreshed after each change.
								this.mainPanel.updateTreeActionButtons();
								break;
				default:
							break;
			}
		}
		else{
			String loopName = (String) aValue; 
			// die Frageninformationen muessen hier wieder umgeschrieben werden
			loopName = ExpressionHelper.replaceIdsInText(loopName, ((MainPanel)this.mainPanel).getModel().getIdPositionMap(), ((MainPanel)this.mainPanel).getModel().getAnswIdPositionMap(), true, false);
			// der Name muß in das richtige Sprachtag geschrieben werden
			String lang = this.chapter.getI18Ntext().get(columnIndex - this.getActiveColCount()).getLang();
			I18NXMLHelper.setStringIntoI18NText(loop.getI18Ntext(), lang, loopName);
		}
	}
	
	/**
	 * Methode mit der zu einem Element der Tabellenspalten die Position in der Tabelle zurückgegeben wird.
	 * Ist die Spalte nicht aktiv, wird -1 zurückgegeben.
	 */
	public int getAbsolutColPositionIfActive(LoopColumns col){
		// Vector.indexOf returns -1 for a column that is not in activeColumns.
		return this.activeColumns.indexOf(col);
	}
	
	/**
	 * 
	 * @return Anzahl der aktiven Spalten, das sind die Spalten, die am Anfang der Tabelle stehen. \
	 * Alle anderen Spalten geben die Namen für die Übersetzungen aus.
	 */
	public int getActiveColCount(){
		return this.activeColumns.size();
	}

}
