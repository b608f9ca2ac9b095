package appinfo;

import co.valmera.app.R;
import co.valmera.app.ValmeraApplication;

/**
 * The organization this build of the app belongs to, from the app's settings.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getOrgCode() {
        return ValmeraApplication.context.getString(R.string.org_code);
    }

    public static String getOrgId() {
        return ValmeraApplication.context.getString(R.string.org_id);
    }
}
