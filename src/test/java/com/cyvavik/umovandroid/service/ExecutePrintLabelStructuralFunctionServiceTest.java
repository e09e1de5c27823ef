package com.cyvavik.umovandroid.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The label printed once per volume: its counters, and digits in the label left as they are. */
@RunWith(RobolectricTestRunner.class)
public class ExecutePrintLabelStructuralFunctionServiceTest {

	@Test
	public void eachVolumeGetsItsCounterAndAbsentCountersChangeNothing() {
		ExecutePrintLabelStructuralFunctionService service = new ExecutePrintLabelStructuralFunctionService(RuntimeEnvironment.getApplication());
		assertEquals("LOT 1 vol 1LOT 1 vol 2", service.createLabelToPrintWithBulkTotal("LOT 1 vol #contador_volumes#", 2));
		assertEquals("B0001/0003B0002/0003B0003/0003", service.createLabelToPrintWithBulkTotal("B#contador_volumes_barcode#/#total_volumes_barcode#", 3));
	}
}
