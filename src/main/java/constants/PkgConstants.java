package constants;

/**
 * Package names the AOD plug-in looks notifications up by.
 */
public class PkgConstants {
    /** The system in-call UI, which posts the missed-call notifications of the system dialer. */
    public static final String SYSTEM_DIALER = "com.android.incallui";
}
