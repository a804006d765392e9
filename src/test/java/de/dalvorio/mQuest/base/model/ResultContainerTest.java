/*
 * Checks that setAndSortResponseList splits a mixed list: the response with no dynamic chapter
 * iteration id stays in the main list, and the one with id 7 goes only into the sub-list map,
 * under the key 7L.
 */
package de.dalvorio.mQuest.base.model;

import static org.junit.Assert.assertEquals;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResponse;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ResultContainerTest {

	@Test
	public void dynamicChapterResponsesStayOutOfTheMainList() {
		BResponse main = new BResponse();
		BResponse iteration = new BResponse();
		iteration.setDynamicChapterIterationId(7);
		ResultContainer container = new ResultContainer();
		container.setAndSortResponseList(Arrays.<IBResponse>asList(main, iteration));

		assertEquals(Arrays.asList(main), container.getResponseMainList());
		List<IBResponse> iterationResponses = container.getDynamicChapterSubResponseListMap().get(7L);
		assertEquals(Arrays.asList(iteration), iterationResponses);
	}
}
