package de.dalvorio.mQuest.category;

/**
 * This interface is implemented by the different PreStartScreen categories.
 *
 */
public interface IPreStartScreenCategory {
	/**
	 * Get the ID of this category.
	 */
	public String getCategoryId();
	
	/**
	 * Get the name of the questionnaire attached to this category.
	 */
	public String getQnnaireName();
	
	/**
	 * Get the title of the category.
	 */
	public String getCategoryTitle();
	
	/**
	 * Set the title for the category.
	 */
	public void setCategoryTitle(String title);
}
