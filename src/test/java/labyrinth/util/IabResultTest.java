/*
 * Checks that IabResult counts only the OK code as success, giving just "OK" and dropping the
 * description, while other codes give the description followed by the response name in
 * parentheses.
 */
package labyrinth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IabResultTest {
    @Test
    public void onlyOkSucceedsAndMessageCarriesTheDescription() {
        IabResult ok = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, " ");
        assertTrue(ok.isSuccess());
        assertEquals("OK", ok.getMessage());
        IabResult failed = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "setup");
        assertTrue(failed.isFailure());
        assertFalse(failed.isSuccess());
        assertEquals("setup (response: Billing Unavailable)", failed.getMessage());
    }
}
