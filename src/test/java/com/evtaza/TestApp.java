package com.evtaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evtaza.activity.home.HomeActivity;
import com.evtaza.activity.home.LoginActivity;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.AppInfoModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import panel.PanelServer;

/**
 * Shared test fixture: the panel stand-in, and logging in through the playlist form as a user does.
 */
public final class TestApp {
    private static PanelServer panel;

    private TestApp() {
    }

    /** One panel per JVM (per Robolectric sandbox) on a free loopback port, with the sample data. */
    public static synchronized PanelServer panel() {
        if (panel == null) {
            try {
                panel = PanelServer.start(Paths.get("stubs/panel/sample-data.json"), 0);
            } catch (Exception e) {
                throw new IllegalStateException("panel stand-in did not start", e);
            }
        }
        return panel;
    }

    public static HomeActivity loginXtream() {
        return login(panel().url() + "/demo/demo123", false);
    }

    public static HomeActivity loginM3u() {
        return login(panel().url() + "/get.php?username=demo&password=demo123&type=m3u_plus&output=ts", true);
    }

    /** Clears the preferences and the catalogue, types the URL into the form and waits for home. */
    private static HomeActivity login(String url, boolean m3u) {
        Context context = RuntimeEnvironment.getApplication();
        GetRealmModels.setXtreamData(context, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        // a new install: nothing but the app info that FlixApp.onCreate stored
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(context);
        AppInfoModel appInfo = prefs.getSharedPreferenceAppInfo();
        context.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().clear().commit();
        prefs.setSharedPreferenceAppInfo(appInfo);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_url)).setText(url);
        ((CompoundButton) login.findViewById(R.id.switch_m3u)).setChecked(m3u);
        login.findViewById(R.id.btn_login).performClick();
        idle(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, HomeActivity.class);
    }

    /** Builds (setup) the activity that from started last, asserting its class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Idles the main looper with short sleeps until the condition holds or 10 s pass. */
    public static void idle(BooleanSupplier until) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean() || System.currentTimeMillis() > end) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
