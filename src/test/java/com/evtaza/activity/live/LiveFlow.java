package com.evtaza.activity.live;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListView;

import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.activity.home.HomeActivity;
import com.evtaza.activity.home.LoginActivity;
import com.evtaza.apps.FlixApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Steps of the live-TV tests, as a user takes them from the home screen. */
final class LiveFlow {
    private LiveFlow() {
    }

    /** Live TV on the home screen, then the category at pos in the category dialog; waits for play and EPG. */
    static LiveActivity open(HomeActivity home, int pos) {
        home.findViewById(R.id.btn_live).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ListView list = dlg.findViewById(R.id.dlg_list);
        list.performItemClick(null, pos, pos);
        LiveActivity live = TestApp.next(home, LiveActivity.class);
        pass(100);
        TestApp.idle(() -> live.epgModelList != null);
        return live;
    }

    /** Position of the live category with this id in the category dialog. */
    static int pos(String id) {
        for (int i = 0; i < FlixApp.live_categories_filter.size(); i++) {
            if (FlixApp.live_categories_filter.get(i).getId().equals(id)) return i;
        }
        throw new AssertionError("no category " + id);
    }

    /** Starts the app again with the saved playlist, as after a restart. */
    static HomeActivity restart() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestApp.idle(() -> shadowOf(login).peekNextStartedActivity() != null);
        return TestApp.next(login, HomeActivity.class);
    }

    /** Lets the screen's timers run for ms milliseconds. */
    static void pass(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void key(LiveActivity live, int code) {
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    static String live(String id) {
        return TestApp.panel().url() + "/live/demo/demo123/" + id + ".ts";
    }
}
