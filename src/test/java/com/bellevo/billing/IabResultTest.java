/*
 * Checks that IabResult builds its message from IabHelper's response description: a blank message
 * gives the bare description, and any other message gets "(response: ...)" appended. Code 0 counts
 * as success, while codes 3 and -1 do not.
 */
package com.bellevo.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IabResultTest {
    @Test
    public void messageCarriesTheResponseDescription() {
        IabResult ok = new IabResult(0, " ");
        assertEquals(IabHelper.getResponseDesc(0), ok.getMessage());
        assertTrue(ok.isSuccess());
        IabResult failed = new IabResult(3, "Not paid");
        assertEquals("Not paid (response: " + IabHelper.getResponseDesc(3) + ")", failed.getMessage());
        assertTrue(failed.isFailure());
        assertFalse(new IabResult(-1, null).isSuccess());
    }
}
