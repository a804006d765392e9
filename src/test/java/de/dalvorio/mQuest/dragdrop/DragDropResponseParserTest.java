/*
 * Parses a stored string of semicolon-separated "id_<choice>=x:y" items into a map and rebuilds
 * two items as presets. It writes the presets with the true flag, parses that string back into an
 * ordered array, and checks that writing it with the false flag gives the stored string again.
 */
package de.dalvorio.mQuest.dragdrop;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * A drag and drop response as stored, read back by item and written again as presets.
 */
public class DragDropResponseParserTest {

	@Test
	public void responseReadByChoiceAndWrittenAsPresets() {
		Map<String, DragDropResponse> responses = DragDropResponseParser.getDragAndDropResponseMap("id_3=10:-20;id_5=7:2");

		// Map keys are made by responseItemIdFrom, not the bare choice number, so lookups must go
		// through it as well.
		DragDropResponse third = responses.get(DragDropResponse.responseItemIdFrom(3));
		assertEquals(3, third.getChoiceId());
		assertEquals(10, third.getxCoordinate());
		assertEquals(-20, third.getyCoordinate());

		String presets = DragDropResponseParser.responsesToString(Arrays.asList(
				DragDropResponse.buildPresetItem(12, third.getChoiceId(), third.getxCoordinate(), third.getyCoordinate()),
				DragDropResponse.buildPresetItem(12, 5, 7, 2)), true);
		DragDropResponse[] reread = DragDropResponseParser.parseDragAndDropString(presets);

		assertEquals(2, reread.length);
		assertEquals(DragDropResponse.responseItemIdFrom(5), reread[1].getItemId());
		assertEquals("id_3=10:-20;id_5=7:2", DragDropResponseParser.responsesToString(Arrays.asList(reread), false));
	}
}
