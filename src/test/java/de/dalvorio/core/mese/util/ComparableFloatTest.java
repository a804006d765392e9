package de.dalvorio.core.mese.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The comparisons the answer validation and the conditions make on numeric answers.
 */
public class ComparableFloatTest {

	@Test
	public void negativeFractionIsBelowPositiveFraction() {
		ComparableFloat minusHalf = new ComparableFloat("-0.5");
		ComparableFloat half = new ComparableFloat("0.5");

		assertFalse(minusHalf.isEqualTo(half));
		assertTrue(minusHalf.isLessThan(half));
		assertTrue(half.isGreaterThanOrEqualTo(minusHalf));
	}
}
