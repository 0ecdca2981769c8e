/*
 * A process-wide handler reached through getInstance. When the user agrees, it logs the event and
 * asks AodDataManager to refresh.
 */
package utils;

import com.vivo.nightpearl.AodDataManager;
import com.vivo.nightpearl.utils.LogUtil;

/**
 * Told when the user agrees to the supplementary privacy statement (in the style preview's
 * dialog or on the statement screen). The styles that need the agreement (style 311) may be used
 * from then on, so the AOD data other apps read is loaded again.
 */
public class PrivacyAgreementHandler {
    private static final String TAG = "PrivacyAgreementHandler";
    private static PrivacyAgreementHandler instance;

    private PrivacyAgreementHandler() {
    }

    /**
     * Synchronized so that two threads calling first at the same moment get the same instance. The
     * handler holds no other state.
     */
    public static synchronized PrivacyAgreementHandler getInstance() {
        if (instance == null) {
            instance = new PrivacyAgreementHandler();
        }
        return instance;
    }

    /** The agreement was stored (SettingsUtils.setPermissionStatementAgreeState(context, 1)). */
    public void onAgreed() {
        LogUtil.info(TAG, "onAgreed");
        // The call runs on the calling thread, and nothing here checks its result.
        AodDataManager.getInstance().refresh();
    }
}
