package de.dalvorio.mQuest.dragdrop;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One placed item of a drag and drop question: the choice and its x and y coordinates.
 * As a response it reads "id_&lt;choiceId&gt;=&lt;x&gt;:&lt;y&gt;" (the form the result
 * export reads); as a preset it also names the question it comes from:
 * "&lt;questionId&gt;/id_&lt;choiceId&gt;=&lt;x&gt;:&lt;y&gt;".
 */
public class DragDropResponse {

	private static final String ITEM_ID_PREFIX = "id_";

	private static final Pattern ITEM_PATTERN = Pattern.compile("(?:(-?\\d+)/)?id_(-?\\d+)=(-?\\d+)(?::(-?\\d+))?");

	private final String itemId;

	private final int questionId;

	private final int choiceId;

	private final int xCoordinate;

	private final int yCoordinate;

	private DragDropResponse(String itemId, int questionId, int choiceId, int xCoordinate, int yCoordinate) {
		this.itemId = itemId;
		this.questionId = questionId;
		this.choiceId = choiceId;
		this.xCoordinate = xCoordinate;
		this.yCoordinate = yCoordinate;
	}

	/**
	 * Reads a response or preset item. Text of another form gives an item with that text as id
	 * and choice id -1.
	 */
	public static DragDropResponse parse(String item) {
		Matcher matcher = ITEM_PATTERN.matcher(item.trim());
		if (!matcher.matches()) {
			return new DragDropResponse(item, -1, -1, 0, 0);
		}
		int questionId = matcher.group(1) == null ? -1 : Integer.parseInt(matcher.group(1));
		int choiceId = Integer.parseInt(matcher.group(2));
		int y = matcher.group(4) == null ? 0 : Integer.parseInt(matcher.group(4));
		return new DragDropResponse(responseItemIdFrom(choiceId), questionId, choiceId,
				Integer.parseInt(matcher.group(3)), y);
	}

	/**
	 * @return the item id under which the response holds the choice
	 */
	public static String responseItemIdFrom(int choiceId) {
		return ITEM_ID_PREFIX + choiceId;
	}

	public static DragDropResponse buildPresetItem(int questionId, int choiceId, int xCoordinate, int yCoordinate) {
		return new DragDropResponse(responseItemIdFrom(choiceId), questionId, choiceId, xCoordinate, yCoordinate);
	}

	public String getItemId() {
		return itemId;
	}

	public int getChoiceId() {
		return choiceId;
	}

	public int getxCoordinate() {
		return xCoordinate;
	}

	public int getyCoordinate() {
		return yCoordinate;
	}

	public String toPresetString() {
		return questionId + "/" + toResponseString();
	}

	public String toResponseString() {
		return itemId + "=" + xCoordinate + ":" + yCoordinate;
	}
}
