/*
 * Checks that response and filter objects survive a Jackson write-then-read. Each test turns an
 * object into a JSON string and reads it back as its abstract base type. It then asserts that the
 * concrete subclass and the field values came back.
 */
package de.dalvorio.analytics.agg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import de.dalvorio.analytics.agg.request.filter.AggFilterBuilder;
import de.dalvorio.analytics.agg.request.filter.AggTermFilterBuilder;
import de.dalvorio.analytics.agg.response.AbstractResponse;
import de.dalvorio.analytics.agg.response.ExtendedStatsResponse;
import de.dalvorio.analytics.agg.response.StatsResponse;

/** 007's analytics transfer objects read back what they write as JSON. */
public class AnalyticsJsonTest {

	private final ObjectMapper mapper = new ObjectMapper();

	/**
	 * The JSON is read back as the abstract base type, so the test passes only if the written JSON
	 * lets the mapper pick the concrete subclass again.
	 */
	private AbstractResponse roundTrip(AbstractResponse response) throws Exception {
		return mapper.readValue(mapper.writeValueAsString(response), AbstractResponse.class);
	}

	@Test
	public void statsAndExtendedStatsResponsesKeepTheirTypes() throws Exception {
		AbstractResponse stats = roundTrip(new StatsResponse(2.5, 4, 4.0, 1.0, 10.0));
		assertEquals(StatsResponse.class, stats.getClass());
		assertEquals(10.0, ((StatsResponse) stats).getSum(), 0.0);
		assertEquals(4, ((StatsResponse) stats).getCount());

		AbstractResponse extended = roundTrip(new ExtendedStatsResponse(2.5, 4, 4.0, 1.0, 10.0, 1.1, 0.3, 4.7, 30.0, 1.25));
		assertTrue(extended instanceof ExtendedStatsResponse);
		assertEquals(1.25, ((ExtendedStatsResponse) extended).getVariance(), 0.0);
		assertEquals(4.0, ((ExtendedStatsResponse) extended).getMax(), 0.0);
	}

	@Test
	public void booleanTermFilterHoldsEachValue() throws Exception {
		// Both true and false are given for one field. The filter read back must keep them as a
		// two-element list, in the same order, under that field name.
		AggTermFilterBuilder term = AggFilterBuilder.term("canceled", true, false);
		AggFilterBuilder read = mapper.readValue(mapper.writeValueAsString(term), AggFilterBuilder.class);
		assertEquals("canceled", ((AggTermFilterBuilder) read).getFieldName());
		assertEquals(Arrays.<Object>asList(true, false), ((AggTermFilterBuilder) read).getTerms().get("canceled"));
	}
}
