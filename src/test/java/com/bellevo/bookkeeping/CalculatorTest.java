/*
 * Drives Calculator.ProcessCalcKey one key at a time through keys(), which feeds each returned
 * display string back in as the next input. Each test then checks the display and getHistoryExp.
 */
package com.bellevo.bookkeeping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private final Calculator calc = new Calculator();
    /**
     * Carries the display across keys() calls within one test.
     */
    private String display = "";

    private String keys(String... keys) {
        for (String key : keys) display = calc.ProcessCalcKey(display, key);
        return display;
    }

    @Test
    public void keysBuildTheNumberAndDelRemovesOne() {
        assertEquals("0.", keys("."));
        display = "";
        calc.isDisplayResult = true;
        assertEquals("1200.5", keys("1", "2", "0", "0", ".", "5"));
        assertEquals("1200.5", keys("."));
        assertEquals("1200", keys("Del", "Del"));
    }

    @Test
    public void operatorsEvaluateLeftToRight() {
        // No precedence, only left to right: 2＋3 shows 5 when × is pressed, then 5×4＝ gives 20.
        assertEquals("5", keys("2", "＋", "3", "×"));
        assertEquals("2＋3×", calc.getHistoryExp());
        assertEquals("20", keys("4", "＝"));
        assertEquals("7", keys("7"));
        assertEquals("", calc.getHistoryExp());
        // Results round to two places, so 7÷3 shows 2.33; dividing by zero shows 0.
        assertEquals("2.33", keys("÷", "3", "＝"));
        assertEquals("0", keys("8", "÷", "0", "＝"));
        assertEquals("", keys("5", "＋", "CA/C", "－"));
        assertEquals("5－", calc.getHistoryExp());
    }

    @Test
    public void aSecondOperatorKeyReplacesTheFirst() {
        // A second operator only replaces the first: 2－5 shows -3, and 1＝ then computes -3－1 = -4.
        assertEquals("-3", keys("2", "－", "5", "＋", "－"));
        assertEquals("2－5－", calc.getHistoryExp());
        assertEquals("-4", keys("1", "＝"));
    }

    @Test
    public void percentAndClear() {
        // % applies to the pending operation: 200×10% shows 20.
        assertEquals("20", keys("2", "0", "0", "×", "1", "0", "%"));
        assertEquals("12", keys("1", "2", "＋"));
        assertEquals("", keys("CA/C"));
        assertEquals("12＋", calc.getHistoryExp());
        keys("CA/C");
        assertEquals("", calc.getHistoryExp());
    }
}
