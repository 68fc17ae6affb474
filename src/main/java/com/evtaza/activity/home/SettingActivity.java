/*
 * Settings: one ListView through SettingListAdapter, the labels in the adapter's icon order (0
 * account ... 14 rate). With a trial flag in the app info the adapter shifts its icons for a first
 * payment row, so the labels get that row too and clicks are shifted back the same way. Each row
 * writes its preference through SharedPreferenceHelper; the screens read it when they open.
 */
package com.evtaza.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evtaza.R;
import com.evtaza.apps.AppRater;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.dialog.PinDlg;
import com.evtaza.models.AppInfoModel;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.LoginModel;
import com.evtaza.models.WordModels;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each dialog writes its choice to SharedPreferenceHelper when it is made, so leaving the screen
 * needs no save step.
 */
public class SettingActivity extends AppCompatActivity {

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    /**
     * Replaced when a language is chosen, so dialogs opened afterwards and the rebuilt list use
     * the new words.
     */
    WordModels wordModels = new WordModels();
    /**
     * 1 when the list starts with the payment row, as SettingListAdapter decides it.
     */
    private int offset = 0;
    private ListView setting_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The full-screen flag hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // SettingListAdapter reads the app info without a null check; the start stores it.
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        setBackground();

        setting_list = findViewById(R.id.setting_list);
        // Subtracting offset maps a list position back to the adapter's icon order. With the
        // payment row, position 0 becomes -1 and position 1 becomes account (0). Without it,
        // positions map unchanged.
        setting_list.setOnItemClickListener((parent, view, position, id) -> onSetting(position - offset));
        setList();
    }

    /**
     * The labels in SettingListAdapter's icon order; the hide rows name their list with the words of
     * the chosen language.
     */
    private void setList() {
        List<String> labels = new ArrayList<>();
        // Same test as SettingListAdapter.getView.
        offset = 0;
        // The labels must pass the same test as the adapter. Otherwise every row's text and icon
        // would be one apart, and clicks would open the setting next to the one shown.
        if (appInfoModel.getIs_trial() == 1 && !Utils.isFireTV() && !FlixApp.isAmazon()) {
            offset = 1;
            labels.add(getString(R.string.set_payment));
        }
        // Fifteen labels for settings 0 to 14, in the order onSetting's cases expect.
        labels.addAll(Arrays.asList(getString(R.string.set_account), getString(R.string.set_pin),
                getString(R.string.set_player), getString(R.string.set_hide, wordModels.getLive_tv()),
                getString(R.string.set_hide, wordModels.getMovies()), getString(R.string.set_hide, wordModels.getSeries()),
                getString(R.string.set_theme), getString(R.string.set_playlist), getString(R.string.set_subtitles),
                getString(R.string.set_time_format), getString(R.string.set_sort), getString(R.string.set_language),
                getString(R.string.set_clear_cache), getString(R.string.set_exit), getString(R.string.set_rate)));
        // A new adapter on each call, so a language change redraws every label.
        setting_list.setAdapter(new SettingListAdapter(this, labels));
    }

    private void setBackground() {
        Glide.with(this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl())
                .placeholder(R.drawable.background).error(R.drawable.background)
                .into((ImageView) findViewById(R.id.setting_background));
    }

    /**
     * setting is the click position minus offset, so -1 can only arrive when the payment row is
     * shown.
     */
    private void onSetting(int setting) {
        switch (setting) {
            case -1:
                // No billing code exists in the project.
                toast(getString(R.string.set_payment_unavailable));
                break;
            case 0:
                showAccount();
                break;
            case 1:
                changePin();
                break;
            case 2:
                // The stored value is an index into R.array.set_players. It is passed as the
                // checked entry, and the picked index is stored unchanged.
                choose(getString(R.string.set_player), getResources().getStringArray(R.array.set_players),
                        sharedPreferenceHelper.getSharedPreferenceExternalPlayer(),
                        which -> sharedPreferenceHelper.setSharedPreferenceExternalPlayer(which));
                break;
            case 3:
            case 4:
            case 5:
                // Rows 3, 4 and 5 become types 0, 1 and 2. For example, row 4 (movies) calls
                // hideCategories(1).
                hideCategories(setting - 3);
                break;
            case 6:
                chooseTheme();
                break;
            case 7:
                changePlaylist();
                break;
            case 8:
                // Entry 0 of set_on_off means on. A stored true checks entry 0 and false checks
                // entry 1, and which == 0 maps the pick back. The player fragment reads the value
                // in onViewCreated, so players created afterwards follow it.
                choose(getString(R.string.set_subtitles), getResources().getStringArray(R.array.set_on_off),
                        sharedPreferenceHelper.getSharedPreferenceSubtitleEnable() ? 0 : 1,
                        which -> sharedPreferenceHelper.setSharedPreferenceSubtitleEnable(which == 0));
                break;
            case 9:
                choose(getString(R.string.set_time_format), getResources().getStringArray(R.array.set_time_formats),
                        sharedPreferenceHelper.getSharedPreferenceTimeFormat().equalsIgnoreCase("12") ? 0 : 1,
                        which -> {
                            sharedPreferenceHelper.setSharedPreferenceTimeFormat(which == 0 ? "12" : "24");
                            // Applied right after saving, the same call HomeActivity makes when it
                            // resumes.
                            Constants.getTimeFormat(this);
                        });
                break;
            case 10:
                chooseSort();
                break;
            case 11:
                chooseLanguage();
                break;
            case 12:
                // Without the dates the next start downloads the playlist and the guide again.
                sharedPreferenceHelper.deleteSharedPreference(SharedPreferenceHelper.getLastM3uDate());
                sharedPreferenceHelper.setSharedPreferenceLastEpgDate("");
                toast(getString(R.string.set_cache_cleared));
                break;
            case 13:
                // Closes this activity and those below it in the same task.
                finishAffinity();
                break;
            case 14:
                // Passes true, while HomeActivity passes false on each start.
                AppRater.app_launched(this, true);
                break;
        }
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    interface Choice {
        /**
         * Receives the index of the entry picked in choose.
         */
        void chosen(int which);
    }

    /**
     * A single-choice list with the current entry checked; a choice is applied and closes it.
     */
    private void choose(String title, String[] items, int checked, Choice choice) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    // The dialog is dismissed before the choice runs, so a choice that opens a
                    // further dialog, as chooseSort does, leaves only that one on screen.
                    dialog.dismiss();
                    choice.chosen(which);
                })
                .setNegativeButton(wordModels.getCancel(), null)
                .show();
    }

    private void showAccount() {
        String message;
        LoginModel loginModel = sharedPreferenceHelper.getSharedPreferenceLoginModel();
        // M3U playlists, and Xtream logins with no stored reply or no user info, show only the
        // playlist URL.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U() || loginModel == null || loginModel.getUser_info() == null) {
            message = getString(R.string.set_account_m3u, sharedPreferenceHelper.getSharedPreferenceM3U());
        } else {
            LoginModel.UserInfo userInfo = loginModel.getUser_info();
            // Xtream panels send the expiry as Unix seconds, or null for no end.
            String expiry = userInfo.getExp_date() == null ? "-" : userInfo.getExp_date();
            try {
                // Seconds times 1000 gives the milliseconds that Date expects. "-" or any other
                // non-numeric text fails the parse and is shown as it is.
                expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Long.parseLong(expiry) * 1000L));
            } catch (NumberFormatException ignored) {
            }
            message = getString(R.string.set_account_info, userInfo.getUsername(), userInfo.getStatus(), expiry);
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.set_account))
                .setMessage(message)
                .setPositiveButton(wordModels.getOk(), null)
                .show();
    }

    /**
     * The current PIN is asked first, as LiveActivity asks it, so only who knows it can change it.
     */
    private void changePin() {
        new PinDlg(this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
            @Override
            public void OnCancelClick(Dialog dlg, String pin_code) {
                dlg.dismiss();
            }

            @Override
            public void OnYesClick(Dialog dlg, String pin_code) {
                dlg.dismiss();
                // Compared with the stored PIN, ignoring case.
                if (!pin_code.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                    toast(wordModels.getPin_incorrect());
                    return;
                }
                toast(getString(R.string.set_pin_new));
                // The second dialog reads the new PIN. It only opens after the current PIN
                // matched.
                new PinDlg(SettingActivity.this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                    @Override
                    public void OnCancelClick(Dialog dlg, String pin_code) {
                        dlg.dismiss();
                    }

                    @Override
                    public void OnYesClick(Dialog dlg, String pin_code) {
                        dlg.dismiss();
                        // An empty entry saves nothing, so the old PIN stays in force.
                        if (!pin_code.isEmpty()) {
                            sharedPreferenceHelper.setSharedPreferencePinCode(pin_code);
                            toast(getString(R.string.set_pin_saved));
                        }
                    }
                }).show();
            }
        }).show();
    }

    /**
     * type 0 live, 1 movies, 2 series. Stores the ids of the checked categories, as the filters in
     * Constants compare ids, and runs the filter again. Favourites and Recent are not offered.
     */
    private void hideCategories(int type) {
        List<CategoryModel> all;
        List<String> hidden;
        String title;
        if (type == 0) {
            all = sharedPreferenceHelper.getSharedLiveCategoryModels();
            hidden = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
            title = wordModels.getLive_tv();
        } else if (type == 1) {
            all = sharedPreferenceHelper.getSharedVodCategoryModels();
            hidden = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
            title = wordModels.getMovies();
        } else {
            all = sharedPreferenceHelper.getSharedSeriesCategoryModels();
            hidden = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
            title = wordModels.getSeries();
        }
        final List<CategoryModel> offered = new ArrayList<>();
        for (CategoryModel model : all) {
            // Favourites and Recent are recognised by their fixed ids, not by name.
            if (!model.getId().equals(Constants.fav_id) && !model.getId().equals(Constants.recent_id)) {
                offered.add(model);
            }
        }
        String[] names = new String[offered.size()];
        final boolean[] checked = new boolean[offered.size()];
        for (int i = 0; i < offered.size(); i++) {
            names[i] = Utils.showName(offered.get(i).getName());
            // A row starts checked when its id is in the stored hidden list; a null list checks
            // none.
            checked[i] = hidden != null && hidden.contains(offered.get(i).getId());
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.set_hide, title))
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(wordModels.getOk(), (dialog, id) -> {
                    // The hidden list is rebuilt from every offered row, so unticking a row shows
                    // that category again. For example, ticks on rows 0 and 2 store just those two
                    // ids.
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < offered.size(); i++) {
                        if (checked[i]) ids.add(offered.get(i).getId());
                    }
                    if (type == 0) {
                        sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(ids);
                        // The filter is run again with the new ids, so screens opened afterwards
                        // see the new set of categories.
                        Constants.getLiveFilter(ids, this);
                    } else if (type == 1) {
                        sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(ids);
                        Constants.getVodFilter(ids, this);
                    } else {
                        sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(ids);
                        Constants.getSeriesFilter(ids, this);
                    }
                })
                .setNegativeButton(wordModels.getCancel(), null)
                .show();
    }

    private void chooseTheme() {
        // A null theme list gives a dialog with no entries.
        final List<String> themes = appInfoModel.getThemes() == null ? new ArrayList<>() : appInfoModel.getThemes();
        String[] names = new String[themes.size()];
        for (int i = 0; i < names.length; i++) {
            // Themes are named by number from 1: entry 0 passes 1 to set_theme_item.
            names[i] = getString(R.string.set_theme_item, i + 1);
        }
        choose(getString(R.string.set_theme), names, sharedPreferenceHelper.getSharedPreferenceThemePosition(), which -> {
            // Both the URL and the position are stored. The backgrounds load the URL, and the
            // position checks the entry next time; setBackground shows the new theme here at once.
            sharedPreferenceHelper.setSharedPreferenceThemeUrl(themes.get(which));
            sharedPreferenceHelper.setSharedPreferenceThemePos(which);
            setBackground();
        });
    }

    /**
     * Forgets the saved playlist, so the launcher shows its form again, and starts it as a new task.
     */
    private void changePlaylist() {
        sharedPreferenceHelper.setSharedPreferenceServerUrl("");
        sharedPreferenceHelper.setSharedPreferenceUsername("");
        sharedPreferenceHelper.setSharedPreferencePassword("");
        // With the server and M3U values empty and the M3U flag off, LoginActivity's start test
        // fails, so it shows the form instead of loading.
        sharedPreferenceHelper.setSharedPreferenceM3U("");
        sharedPreferenceHelper.setSharedPreferenceISM3U(false);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so Back
        // cannot return to screens of the old playlist.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * First the list (channels, movies, series), then its order: 0 playlist order or channel
     * number, 1 name A to Z, 2 name Z to A.
     */
    private void chooseSort() {
        String[] lists = {wordModels.getLive_tv(), wordModels.getMovies(), wordModels.getSeries()};
        String[] orders = getResources().getStringArray(R.array.set_orders);
        // Passing -1 checks no entry. The picked list (0 channels, 1 movies, 2 series) opens a
        // second dialog with that list's stored order checked, and the pick is stored under that
        // list's own preference.
        choose(getString(R.string.set_sort), lists, -1, list -> {
            if (list == 0) {
                choose(lists[0], orders, sharedPreferenceHelper.getSharedPreferenceSort(),
                        which -> sharedPreferenceHelper.setSharedPreferenceSort(which));
            } else if (list == 1) {
                choose(lists[1], orders, sharedPreferenceHelper.getSharedPreferenceVodOrder(),
                        which -> sharedPreferenceHelper.setSharedPreferenceVodOrder(which));
            } else {
                choose(lists[2], orders, sharedPreferenceHelper.getSharedPreferenceSeriesOrder(),
                        which -> sharedPreferenceHelper.setSharedPreferenceSeriesOrder(which));
            }
        });
    }

    private void chooseLanguage() {
        // Without languages in the app info, the row does nothing.
        if (appInfoModel.getLanguages() == null) return;
        String[] names = new String[appInfoModel.getLanguages().size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = appInfoModel.getLanguages().get(i).getName();
        }
        choose(getString(R.string.set_language), names, sharedPreferenceHelper.getSharedPreferenceLanguagePos(), which -> {
            sharedPreferenceHelper.setSharedPreferenceLanguagePos(which);
            // Stores the language code as well as its position. The position is what
            // getWordModelFromAppInfo takes, both here and in HomeActivity.
            sharedPreferenceHelper.setSharedPreferenceLanguage(appInfoModel.getLanguages().get(which).getCode());
            wordModels = Utils.getWordModelFromAppInfo(appInfoModel, which);
            // Rebuilds the labels so the hide rows name their lists in the new language at once.
            setList();
        });
    }
}
