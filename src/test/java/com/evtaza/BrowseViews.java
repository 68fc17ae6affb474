package com.evtaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.activity.home.ExtendExoplayerFragment;
import com.evtaza.activity.movie.VideoPlayActivity;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.WordModels;
import com.evtaza.utils.Utils;

import org.robolectric.shadows.ShadowDialog;

/**
 * View steps for the browsing and settings tests: lay a screen out so its RecyclerViews bind rows,
 * click rows, answer the latest dialog, and read what the built-in player plays.
 */
public final class BrowseViews {
    private BrowseViews() {
    }

    /** Measures and lays out the activity on a 1280 x 720 window, then runs what that posted. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bound row view at an adapter position (the grid must be laid out with it in view). */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " is not bound");
        return holder.itemView;
    }

    /** Adds the grid's placeholder row for a pending page (its adapter's setLoading), lays out and returns it. */
    public static View placeholder(Activity activity, RecyclerView grid) throws Exception {
        grid.getAdapter().getClass().getMethod("setLoading").invoke(grid.getAdapter());
        int last = grid.getAdapter().getItemCount() - 1;
        grid.scrollToPosition(last);
        layout(activity);
        return row(grid, last);
    }

    /** Clicks a row of a ListView as a user would pick it. */
    public static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The words of the stored app info in the chosen language, as the screens read them. */
    public static WordModels words(Context context) {
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(context);
        return Utils.getWordModelFromAppInfo(prefs.getSharedPreferenceAppInfo(), prefs.getSharedPreferenceLanguagePos());
    }

    /** The media URI that the built-in player of this screen plays, once it has one. */
    public static Uri playing(VideoPlayActivity activity) {
        ExtendExoplayerFragment[] player = new ExtendExoplayerFragment[1];
        TestApp.idle(() -> (player[0] = (ExtendExoplayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.video_frame)) != null
                && player[0].player != null && player[0].player.getCurrentMediaItem() != null);
        return player[0].player.getCurrentMediaItem().localConfiguration.uri;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an entry of the latest list dialog (single or multiple choice). */
    public static void choose(int position) {
        click(alert().getListView(), position);
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE ...) of the latest alert dialog. */
    public static void press(int button) {
        alert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
