package consent;

/**
 * Stand-in for the ad SDKs' consent settings: no ad SDK is here to read them, so they are only
 * held. Only the members the app sets are here.
 */
public class ConsentFlags {
    public static boolean consentGiven;
    public static boolean underAge;
    public static boolean personalized;
    public static boolean limitTracking;
    public static boolean ageRestricted;
}
