/*
 * Pins down addComma: only the integer digits are grouped, and the sign and fraction stay as they
 * are. Text that the full-match pattern rejects, such as exponent form or a comma followed by a
 * unit, comes back unchanged, and empty input stays empty.
 */
package com.bellevo.bookkeeping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {
    @Test
    public void addCommaGroupsTheIntegerDigits() {
        assertEquals("1,234,567", NumberFormatter.addComma(1234567));
        assertEquals("-1,200", NumberFormatter.addComma(-1200));
        assertEquals("999", NumberFormatter.addComma("999"));
        assertEquals("", NumberFormatter.addComma(""));
        assertEquals("0.", NumberFormatter.addComma("0."));
        assertEquals("1,234.5678", NumberFormatter.addComma("1234.5678"));
        assertEquals("1.0E7", NumberFormatter.addComma("1.0E7"));
        assertEquals("1,200円", NumberFormatter.addComma("1,200円"));
    }
}
