/*
 * Pins DataFormatting.format on worked values; the flags add a plus sign and, below a thousand,
 * two decimals.
 */
package com.solratia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataFormattingTest {
    @Test
    public void formatsSignCurrencyDecimalsAndSuffixes() {
        assertEquals("-$12.50", DataFormatting.format(-12.5, true, "$", true));
        assertEquals("+$12.50", DataFormatting.format(12.5, true, "$", true));
        assertEquals("$12.50", DataFormatting.format(12.5, false, "$", true));
        // Zero gets no plus sign even when one is asked for.
        assertEquals("$0.00", DataFormatting.format(0, true, "$", true));
        assertEquals("12", DataFormatting.format(12.5, false, "", false));
        assertEquals("999.99", DataFormatting.format(999.99, false, "", true));
        // From a thousand up, decimals are cut, not rounded: 1234.56 gives 1,234 and 99999.99
        // gives 99,999.
        assertEquals("1,234", DataFormatting.format(1234.56, false, "", true));
        assertEquals("99,999", DataFormatting.format(99999.99, false, "", true));
        // From 100000 a suffix with one decimal takes over.
        assertEquals("100.0k", DataFormatting.format(100000, false, "", true));
        // The minus comes before the symbol, and -1234567 is cut to 1,234.5 thousand, with
        // grouping kept inside the k value.
        assertEquals("-$1,234.5k", DataFormatting.format(-1234567, false, "$", true));
        assertEquals("250.0M", DataFormatting.format(250_000_000, false, "", false));
        assertEquals("300.0G", DataFormatting.format(300_000_000_000.0, false, "", false));
        assertEquals("100.0T", DataFormatting.format(100_000_000_000_000.0, false, "", false));
    }
}
