/*
 * Checks that buildPayJson writes each pay entry's amount as a two-decimal string: 12.345 rounds
 * half up to 12.35, and 0.5 becomes 0.50.
 */
package com.vallania.ordersystem.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayInfoBuilderTest {

    @Test
    public void payAmountsGoOutWithTwoDecimalsRoundedHalfUp() {
        assertEquals("[{\"payCode\":\"52\",\"amount\":\"12.35\"},{\"payType\":\"14\",\"amount\":\"0.50\"}]",
                PayInfoBuilder.buildPayJson(null, 12.345, 0.5, "14"));
    }
}
