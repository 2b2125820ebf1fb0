/*
 * Tests TROutput on hand-filled parallel slots. getBarnItemWithBoxId finds the slot whose box id
 * matches, returns its item and writes that slot's count to the out array. hasAllItems decides
 * whether a list of inputs fits the output.
 */
package com.lordato.tapranch.backend.model.virtualitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lordato.tapranch.backend.model.barn.BarnItem;

import java.util.Arrays;

import org.junit.Test;

public class TROutputTest {

	/**
	 * A bare BarnItem carrying only a barn id, which is all these lookups need.
	 */
	private static BarnItem item(int barnId) {
		BarnItem b = new BarnItem();
		b.setBarnId(barnId);
		return b;
	}

	@Test
	public void builderBoxGetsTheDependentItemAndQuantityOfThatBox() {
		// filled as VirtualItem fills it from _dependentitems: slot i = item, units, inputid
		BarnItem wheat = item(11), milk = item(12);
		TROutput output = new TROutput();
		output.initItemCountAndBoxIdArrays(2);
		output.dependentItems.add(wheat);
		output.itemCount[0] = 3;
		output.boxIds[0] = 2;
		output.dependentItems.add(milk);
		output.itemCount[1] = 1;
		output.boxIds[1] = 4;

		// One-element out parameter: each successful lookup overwrites quantity[0] with the count
		// of the matched slot.
		int[] quantity = new int[1];
		assertSame(milk, output.getBarnItemWithBoxId((byte) 4, quantity, null));
		assertEquals(1, quantity[0]);
		assertSame(wheat, output.getBarnItemWithBoxId((byte) 2, quantity, null));
		assertEquals(3, quantity[0]);
		assertNull("no item for this box", output.getBarnItemWithBoxId((byte) 7, quantity, null));

		assertTrue("a dummy input (undefined box) fits any output",
				output.hasAllItems(Arrays.asList(item(11), BarnItem.dummyItem())));
		// item(13) matches neither slot, so the list fails even though wheat is in it.
		assertFalse(output.hasAllItems(Arrays.asList(wheat, item(13))));
	}
}
