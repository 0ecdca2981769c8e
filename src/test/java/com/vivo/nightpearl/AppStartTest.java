/*
 * Checks what AODApplication's start leaves behind and how it converts saved clocks' order names
 * into city ids. The first test compares the app singleton, the default uncaught-exception handler
 * and two preference values against what the start should have written. It waits for the start's
 * version thread before reading the value that thread writes. The second test saves clock lists
 * and runs syncCityIds on them, reading back the saved list and the conversion state.
 */
package com.vivo.nightpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.utils.CityManager;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's start as the host runs it (AODApplication from the manifest). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startInstallsCrashGuardAndWritesFirstRunState() throws Exception {
        AODApplication app = (AODApplication) RuntimeEnvironment.getApplication();
        // The app's own static instance is the very object the host created.
        assertSame(app, AODApplication.getAppInstance());
        assertSame(NightCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Read before joining the version thread, so this value is written during onCreate itself.
        assertEquals(1, PrefsUtils.getDefaultStyleState(app));
        // The background version is compared only after the start's version thread ends, since it
        // may write that value.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("AODApplication-initVersions".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        assertEquals(DeviceUtils.getInstance().getNightpearlVersion(), PrefsUtils.getBackgroundVersion(app));
    }

    @Test
    public void savedClocksGetCityIdsFromTheirOrderNames() {
        AODApplication app = (AODApplication) RuntimeEnvironment.getApplication();
        // Precondition: "City_3" resolves to a name, and that name to a non-empty id; otherwise
        // the conversion check below proves nothing.
        String name = CityManager.getCityNameFromProvider(app, "City_3");
        String cityId = CityManager.getInstance().getCityIdByName(name);
        assertFalse(cityId == null || cityId.isEmpty());

        SettingsUtils.setMultipleClockList(app, clocks("City_3"));
        app.syncCityIds();
        // Index 1 is City_3's bean, because clocks puts the local clock first.
        assertEquals(cityId, SettingsUtils.getMultipleClockList(app).get(1).getCityId());
        // State 0 after a conversion that found every id, and 1 after one that stopped.
        assertEquals(0, PrefsUtils.getCityIdConvertedState(app));

        // A name without a city id stops the conversion: nothing is saved and the state says failed.
        SettingsUtils.setMultipleClockList(app, clocks("City_3", "no_such_city"));
        app.syncCityIds();
        assertTrue(SettingsUtils.getMultipleClockList(app).get(1).getCityId().isEmpty());
        assertEquals(1, PrefsUtils.getCityIdConvertedState(app));
    }

    /**
     * Builds a saved list with the local clock (id "-1") first, then one bean per order name with
     * that name as its id and no city id set.
     */
    private static List<ClockWidgetBean> clocks(String... orderNames) {
        List<ClockWidgetBean> list = new ArrayList<>();
        ClockWidgetBean local = new ClockWidgetBean();
        local.setId("-1");
        list.add(local);
        for (String orderName : orderNames) {
            ClockWidgetBean bean = new ClockWidgetBean();
            bean.setId(orderName);
            list.add(bean);
        }
        return list;
    }
}
