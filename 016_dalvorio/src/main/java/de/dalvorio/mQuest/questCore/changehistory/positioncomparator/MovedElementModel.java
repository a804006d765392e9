/*
 * Immutable record of one moved element, holding its id plus its old and new positions, both kept
 * one-based for display.
 */
package de.dalvorio.mQuest.questCore.changehistory.positioncomparator;

// fromId and toId should here only be positions
public class MovedElementModel {
	private int id;
	private int fromPosition;
	private int toPosition;

	public MovedElementModel(int id, int fromPosition, int toPosition) {
		this.id = id;
		// Callers pass zero-based list indices; adding 1 turns index 0 into position 1, which is
		// what the getters return.
		this.fromPosition = fromPosition + 1;
		this.toPosition = toPosition + 1;
	}

	public int getId() {
		return id;
	}

	public int getFromPosition() {
		return fromPosition;
	}

	public int getToPosition() {
		return toPosition;
	}

	@Override
	public String toString() {
		// Prints only the two one-based positions; the id is left out.
		final String TAB = "    ";

		StringBuffer retValue = new StringBuffer();

		retValue.append("XModel ( ").append("fromId = ").append(
				this.fromPosition).append(TAB).append("toId = ").append(
				this.toPosition).append(TAB).append(" )");

		return retValue.toString();
	}

}
