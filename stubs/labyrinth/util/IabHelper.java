package labyrinth.util;

/**
 * Stand-in for the in-app billing helper: billing is not rebuilt, and every purchase stays unpaid.
 * Only the members that the app calls are here.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "OK";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "Billing Unavailable";
            default: return "Unknown";
        }
    }
}
