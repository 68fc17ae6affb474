package com.evtaza.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaza.R;
import com.evtaza.activity.net.LoadM3UItemsCommand;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.LoginModel;
import com.evtaza.remote.ApiService;
import com.evtaza.remote.RetroClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import es.dmoral.toasty.Toasty;
import m3u.iptv.parser.M3UItem;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Launcher. With no saved playlist it shows the playlist form (one URL field, an M3U switch and a
 * button). An Xtream URL is http://server:port/username/password; an M3U URL is downloaded as is.
 * The catalogue is then loaded on a background thread, handed to GetRealmModels, and the home
 * screen opens. With a saved playlist the same loading runs at once and the form stays hidden.
 */
public class LoginActivity extends AppCompatActivity {
    EditText et_url;
    CompoundButton switch_m3u;
    Button btn_login;
    View ly_form;
    ProgressBar progress_bar;
    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        ly_form = findViewById(R.id.ly_form);
        progress_bar = findViewById(R.id.progress_bar);
        et_url = findViewById(R.id.et_url);
        switch_m3u = findViewById(R.id.switch_m3u);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(view -> onLogin());

        // A playlist counts as saved after a load succeeded: M3U keeps its URL, Xtream its server,
        // user and login reply. A wrong login clears the URL, so the form shows again; a load
        // failure keeps it, so the next start retries a playlist that loaded before.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            if (!sharedPreferenceHelper.getSharedPreferenceM3U().isEmpty()) {
                startLoading();
                new Thread(this::loadM3u).start();
            }
        } else if (!sharedPreferenceHelper.getSharedPreferenceServerUrl().isEmpty()
                && !sharedPreferenceHelper.getSharedPreferenceUsername().isEmpty()
                && sharedPreferenceHelper.getSharedPreferenceLoginModel() != null) {
            FlixApp.instance.getIptvclient().setUrl(sharedPreferenceHelper.getSharedPreferenceServerUrl());
            startLoading();
            new Thread(this::loadXtream).start();
        }
    }

    private void onLogin() {
        String url = et_url.getText().toString().trim();
        if (url.isEmpty()) {
            showError(R.string.login_bad_url);
            return;
        }
        if (switch_m3u.isChecked()) {
            sharedPreferenceHelper.setSharedPreferenceM3U(url);
            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            startLoading();
            new Thread(this::loadM3u).start();
        } else {
            // setPlayListUrl only logs a URL it cannot split, so the old values are cleared first
            // and a missing server, user or password afterwards means the URL was malformed.
            sharedPreferenceHelper.setSharedPreferenceServerUrl("");
            sharedPreferenceHelper.setSharedPreferenceUsername("");
            sharedPreferenceHelper.setSharedPreferencePassword("");
            Constants.setPlayListUrl(url, this);
            if (sharedPreferenceHelper.getSharedPreferenceServerUrl().isEmpty()
                    || sharedPreferenceHelper.getSharedPreferenceUsername().isEmpty()
                    || sharedPreferenceHelper.getSharedPreferencePassword().isEmpty()) {
                sharedPreferenceHelper.setSharedPreferenceServerUrl("");
                showError(R.string.login_bad_url);
                return;
            }
            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            startLoading();
            new Thread(this::loadXtream).start();
        }
    }

    /**
     * Background thread: logs in, then loads the three category lists and the streams.
     */
    private void loadXtream() {
        String user = sharedPreferenceHelper.getSharedPreferenceUsername();
        String password = sharedPreferenceHelper.getSharedPreferencePassword();
        try {
            ApiService api = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl());
            LoginModel login = body(api.login(user, password));
            if (login.getUser_info() == null || login.getUser_info().getAuth() != 1) {
                failed(R.string.login_wrong);
                return;
            }
            sharedPreferenceHelper.setSharedPreferenceLoginInfo(login);
            Constants.setServerTimeOffset(login.getServer_info().getTimestamp_now(), login.getServer_info().getTime_now());
            GetRealmModels.setXtreamData(this,
                    body(api.get_live_categories(user, password)), body(api.get_live_streams(user, password)),
                    body(api.get_vod_categories(user, password)), body(api.get_vod_streams(user, password)),
                    body(api.get_series_categories(user, password)), body(api.get_series(user, password)));
        } catch (Exception e) {
            e.printStackTrace();
            failed(R.string.load_failed);
            return;
        }
        openHome();
    }

    /**
     * Background thread: LoadM3UItemsCommand downloads (or reuses today's copy of) the playlist.
     */
    private void loadM3u() {
        String url = sharedPreferenceHelper.getSharedPreferenceM3U();
        List<M3UItem> items;
        try {
            items = new LoadM3UItemsCommand(url, new ArrayList<>()).execute();
        } catch (Exception e) {
            e.printStackTrace();
            items = new ArrayList<>();
        }
        // A failed download throws; a playlist without items could not load either
        if (items.isEmpty()) {
            failed(R.string.load_failed);
            return;
        }
        GetRealmModels.setM3uItems(this, items);
        openHome();
    }

    private static <T> T body(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        if (!response.isSuccessful() || response.body() == null)
            throw new IOException("HTTP " + response.code() + " for " + call.request().url());
        return response.body();
    }

    private void openHome() {
        Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), this);
        Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory(), this);
        Constants.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory(), this);
        runOnUiThread(() -> {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }

    /**
     * Shows the form again with the message. A wrong login is forgotten; a playlist that did not
     * load (network or server error) stays saved and fills the form, so a retry needs no typing.
     */
    private void failed(int message) {
        boolean is_m3u = sharedPreferenceHelper.getSharedPreferenceISM3U();
        // today's copy without items would otherwise be reused instead of downloading again
        if (is_m3u) FlixApp.instance.setM3uDate("");
        if (message == R.string.login_wrong) sharedPreferenceHelper.setSharedPreferenceServerUrl("");
        String url = is_m3u ? sharedPreferenceHelper.getSharedPreferenceM3U()
                : sharedPreferenceHelper.getSharedPreferenceServerUrl() + "/" + sharedPreferenceHelper.getSharedPreferenceUsername()
                + "/" + sharedPreferenceHelper.getSharedPreferencePassword();
        runOnUiThread(() -> {
            if (message != R.string.login_wrong) {
                et_url.setText(url);
                switch_m3u.setChecked(is_m3u);
            }
            progress_bar.setVisibility(View.GONE);
            ly_form.setVisibility(View.VISIBLE);
            showError(message);
        });
    }

    private void startLoading() {
        ly_form.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
    }

    private void showError(int message) {
        Toasty.error(this, getString(message), Toast.LENGTH_LONG).show();
    }
}
