/*
 * RecyclerView adapter for a TV programme guide. Each row shows one channel's logo, name and
 * favourite marker beside a horizontal strip of programme cards whose widths follow their
 * durations. onBindViewHolder fills the channel column, then calls addProgramsToEPG, which keeps
 * only the events that overlap the visible time window, clamps them to it and fills the gaps with
 * "no information" placeholder cards through createEpgLayout. Each card passes click, long click,
 * focus and horizontal flings to the adapterInterface listener. The selected row and event are
 * fixed when the adapter is built, and a card that matches them reports onSelect as it is bound.
 * The context must be an Activity, because width measuring and card inflation cast it.
 */
package com.evtaza.activity.tvguide;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.LiveChannelWithEpgModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EpgTVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<LiveChannelWithEpgModel> mList;
    /**
     * The card to select is found by row position plus exact start and end times, which are
     * compared with the card's model times, not with its clamped display span.
     */
    EPGEvent currentSelectedEPGEvent;
    int selectedChannelPosition;
    LayoutInflater inflater;
    /**
     * Bounds of the visible window, in the same milliseconds as event times (widths divide by
     * HOUR_IN_MILLIS). They are final, so a different window needs a new adapter.
     */
    private final long view_start_time;
    private final long view_end_time;
    adapterInterface listener;

    public EpgTVAdapter(Context context, List<LiveChannelWithEpgModel> list, long view_start_time, long view_end_time,
                        EPGEvent currentSelectedEPGEvent, int selectedChannelPosition, adapterInterface listener) {
        this.mContext = context;
        this.mList = list;
        this.view_start_time = view_start_time;
        this.view_end_time = view_end_time;
        this.listener = listener;
        this.currentSelectedEPGEvent = currentSelectedEPGEvent;
        this.selectedChannelPosition = selectedChannelPosition;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Builds a placeholder event that spans exactly the given gap, so the gap can be drawn,
     * selected and clicked like a real programme. Its channel id field is filled from the
     * channel's getCategory_id() value as a string.
     */
    private EPGEvent NoItemEvent(EPGChannel epgChannelModel, long startTime, long endTime) {
        EPGEvent epgEventsModel = new EPGEvent();
        epgEventsModel.setStart_time(startTime);
        epgEventsModel.setEnd_time(endTime);
        epgEventsModel.setProgramme_title(mContext.getString(R.string.no_information));
        epgEventsModel.setEpg_channel_id(epgChannelModel.getCategory_id() + "");
        return epgEventsModel;
    }

    /**
     * Inflates one card for the span startTime..endTime, which the caller has already clamped to
     * the window, and appends it to the row strip. A null event becomes a placeholder for that
     * same span.
     */
    private void createEpgLayout(LinearLayout linearLayout, Context context, final EPGChannel liveChannelModel, EPGEvent epgEventsModel, long startTime, long endTime, final int position) {
        final EPGEvent positionEPGModel;
        if (epgEventsModel == null) {
            // A placeholder carries its own gap's start and end, which the selection match below
            // and onClick both see.
            positionEPGModel = NoItemEvent(liveChannelModel, startTime, endTime);
        } else {
            positionEPGModel = epgEventsModel;
        }

        // Width example: a 30-minute span gives hours = 0.5, so with an hour width of 640 px the
        // card is 320 px wide, plus the 3 px right margin.
        float hours = ((endTime - startTime)) / (float) DateUtils.HOUR_IN_MILLIS;

        int cardWidth = (int) (hours * getHourWidth(context));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 3, 0);
        layoutParams.gravity = Gravity.CENTER;

        // The card is inflated with no parent, so its XML root layout params are not applied; the
        // params built above are set on the next line instead.
        View epg_card_view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_epg_cardview_epg_event_tvos, null);

        epg_card_view.setLayoutParams(layoutParams);
        TextView tv_epg_show = epg_card_view.findViewById(R.id.text);
        ImageView imageView_show_recording = epg_card_view.findViewById(R.id.img_rec);
        tv_epg_show.setText(positionEPGModel.getProgramme_title() == null ? "" : positionEPGModel.getProgramme_title());
        // The recording icon's visibility is set later, in the background task's onPostExecute,
        // after the card is already in the strip.
        isShowRecordingRunning(liveChannelModel, positionEPGModel, imageView_show_recording);

        // On a match, the card asks for focus and the listener gets onSelect with the stored
        // event, so each rebind of the selected row reports the selection again.
        if (selectedChannelPosition == position && currentSelectedEPGEvent != null
                && currentSelectedEPGEvent.getStart_time() == positionEPGModel.getStart_time()
                && currentSelectedEPGEvent.getEnd_time() == positionEPGModel.getEnd_time()) {
            epg_card_view.requestFocus();
            if (listener != null) {
                listener.onSelect(liveChannelModel, currentSelectedEPGEvent, position);
            }
        }

        // Handles clicks that don't come from touch, such as the D-pad centre key. Touch taps
        // reach onClick through the swipe listener below.
        epg_card_view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(liveChannelModel, positionEPGModel, position);
            }
        });

        // Returning true marks the long click as handled.
        epg_card_view.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongClick(position);
            }
            return true;
        });

        // Moving focus onto a card reports that card's model, placeholder or real, as the
        // selection.
        epg_card_view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (listener != null) {
                    listener.onSelect(liveChannelModel, positionEPGModel, position);
                }
            }
        });
        // This touch listener returns true from onDown, so it consumes touch streams and the
        // view's own touch click handling does not run. Taps and flings are reported here instead.
        epg_card_view.setOnTouchListener(new OnSwipeTouchListener(mContext) {
            @Override
            public void onClick() {
                super.onClick();
                if (listener != null) {
                    listener.onClick(liveChannelModel, positionEPGModel, position);
                }
            }

            @Override
            public void onCustomScroll(int value) {
                super.onCustomScroll(value);
                if (listener != null) {
                    listener.onScroll(value);
                }
            }
        });
        linearLayout.addView(epg_card_view);
    }

    /**
     * Makes 2.5 hours fill the screen width left beside the channel column. Example: a 1920 px
     * display with a 320 px column gives 1600 / 2.5 = 640 px per hour.
     */
    public static int getHourWidth(Context context) {
        double displayWidth = getDisplayWidth(context) - ((int) context.getResources().getDimension(R.dimen.epg_grid_channel_layout_width));
        return (int) (displayWidth / 2.5d);
    }

    /**
     * Reads the default display's width in pixels through the Activity's WindowManager.
     */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Sets the row's recording icon on the main thread in onPostExecute, from the result worked
     * out in doInBackground.
     */
    private void isChannelRecordingRunning(final EPGChannel liveChannelModel, final ChannelViewHolder channelViewHolder) {
        new AsyncTask<Void, Void, Void>() {
            boolean result = false;

            protected Void doInBackground(Void... voidArr) {
                this.result = false;
                return null;
            }

            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (result) {
                    channelViewHolder.epg_img_rec.setVisibility(View.VISIBLE);
                } else {
                    channelViewHolder.epg_img_rec.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Same pattern as the channel check, applied to one card's recording icon.
     */
    private void isShowRecordingRunning(final EPGChannel liveChannelModel, final EPGEvent epgEventsModel, final ImageView img_rec) {
        new AsyncTask<Void, Void, Void>() {
            boolean result = false;

            protected Void doInBackground(Void... voidArr) {
                this.result = false;
                return null;
            }

            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (result) {
                    img_rec.setVisibility(View.VISIBLE);
                } else {
                    img_rec.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Adds programs to the epg grid.
     */
    public void addProgramsToEPG(final LinearLayout linearLayout, final Context context, final LiveChannelWithEpgModel liveChannelWithEpgModel, long view_start_time, long view_end_time, final int position) {
        // When the model is null the strip is left as it is, because removeAllViews runs only
        // inside this branch.
        if (liveChannelWithEpgModel != null) {
            List<EPGEvent> epg_list = liveChannelWithEpgModel.getEpg_list();
            final EPGChannel liveChannelModel = liveChannelWithEpgModel.getLiveTVModel();
            List<EPGEvent> events = new ArrayList<>();
            List<Long> startTimes = new ArrayList<>();
            // Rows are recycled, so the old cards must be cleared or they would pile up behind the
            // new ones.
            linearLayout.removeAllViews();
            for (int i = 0; i < epg_list.size(); i++) {
                EPGEvent epgEventsModel = epg_list.get(i);
                // An event is kept when it ends after the window starts and starts before the
                // window ends. When two events share a start time, only the first in list order is
                // kept. Kept events stay in list order, and the gaps below are measured between
                // neighbours in that order.
                if (epgEventsModel.getEnd_time() > view_start_time && epgEventsModel.getStart_time() < view_end_time && !startTimes.contains(Long.valueOf(epgEventsModel.getStart_time()))) {
                    events.add(epgEventsModel);
                    startTimes.add(Long.valueOf(epgEventsModel.getStart_time()));
                }
            }
            if (events.size() > 0) {
                for (int i = 0; i < events.size(); i++) {
                    EPGEvent event = events.get(i);
                    long start_time = event.getStart_time();
                    long end_time = event.getEnd_time();
                    // Clamping example: window 10:00–12:30, event 9:30–10:30 gives a card drawn
                    // for 10:00–10:30, while the card's model keeps its real times.
                    if (start_time < view_start_time) {
                        start_time = view_start_time;
                    }
                    if (end_time > view_end_time) {
                        end_time = view_end_time;
                    }
                    // The first event gets a leading placeholder when it starts after the window
                    // opens. When it is the only event, it also gets a trailing one. Example:
                    // window 10:00–12:30, one event 10:30–11:00 gives placeholder, event,
                    // placeholder 11:00–12:30.
                    if (i == 0) {
                        if (event.getStart_time() > view_start_time) {
                            createEpgLayout(linearLayout, context, liveChannelModel, null, view_start_time, event.getStart_time(), position);
                        }
                        createEpgLayout(linearLayout, context, liveChannelModel, event, start_time, end_time, position);
                        if (events.size() == 1 && event.getEnd_time() < view_end_time) {
                            createEpgLayout(linearLayout, context, liveChannelModel, null, event.getEnd_time(), view_end_time, position);
                        }
                    } else if (i == events.size() - 1) {
                        EPGEvent previousEvent = events.get(i - 1);
                        if (previousEvent.getEnd_time() != event.getStart_time()) {
                            createEpgLayout(linearLayout, context, liveChannelModel, null, previousEvent.getEnd_time(), event.getStart_time(), position);
                        }
                        createEpgLayout(linearLayout, context, liveChannelModel, event, start_time, end_time, position);
                        if (event.getEnd_time() < view_end_time) {
                            createEpgLayout(linearLayout, context, liveChannelModel, null, event.getEnd_time(), view_end_time, position);
                        }
                    } else {
                        // Middle events only need a placeholder for a gap before them. Their end
                        // is covered by the next event's gap check.
                        EPGEvent previousEvent = events.get(i - 1);
                        if (previousEvent.getEnd_time() != event.getStart_time()) {
                            createEpgLayout(linearLayout, context, liveChannelModel, null, previousEvent.getEnd_time(), event.getStart_time(), position);
                        }
                        createEpgLayout(linearLayout, context, liveChannelModel, event, start_time, end_time, position);
                    }
                }
                // Returns so that the full-window placeholder below is only used when no event
                // overlaps the window.
                return;
            }
            // No visible programmes, so one placeholder spans the whole window.
            createEpgLayout(linearLayout, context, liveChannelModel, null, view_start_time, view_end_time, position);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates ChannelViewHolder.
        final ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        final LiveChannelWithEpgModel liveChannelWithEpgModel = mList.get(position);
        final EPGChannel liveTVModel = liveChannelWithEpgModel.getLiveTVModel();
        // Without a channel model the row's views keep whatever was last bound to them.
        if (liveTVModel != null) {
            try {
                // If building the Picasso request throws, the catch loads the bundled no-logo
                // drawable instead. The same drawable also covers load errors and the time before
                // the image arrives.
                Picasso.get().load(liveTVModel.getStream_icon()).placeholder(R.drawable.nonlogotv).error(R.drawable.nonlogotv).into(channelViewHolder.epg_channel_icon);
            } catch (Exception unused) {
                Picasso.get().load(R.drawable.nonlogotv).placeholder(R.drawable.nonlogotv).error(R.drawable.nonlogotv).into(channelViewHolder.epg_channel_icon);
            }

            channelViewHolder.text_channel_name.setText(liveTVModel.getName());
            isChannelRecordingRunning(liveTVModel, channelViewHolder);
            if (liveTVModel.is_favorite()) {
                channelViewHolder.epg_img_fav.setVisibility(View.VISIBLE);
            } else {
                channelViewHolder.epg_img_fav.setVisibility(View.GONE);
            }
            // The lock icon is hidden on every bind.
            channelViewHolder.epg_img_lock.setVisibility(View.GONE);
            // mContext is passed here and cast to Activity inside createEpgLayout and
            // getHourWidth.
            addProgramsToEPG(channelViewHolder.horizontal_relative_view, mContext, liveChannelWithEpgModel, view_start_time, view_end_time, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = inflater.inflate(R.layout.layout_epg_cardview_tvos, parent, false);
        return new ChannelViewHolder(listItem);
    }

    /**
     * Callbacks from the cards. onScroll gets -1 or 1 from a horizontal fling, and onSelect comes
     * from focus or from the selection match during binding.
     */
    public interface adapterInterface {
        void onLongClick(int position);

        void onSelect(EPGChannel channel, EPGEvent event, int position);

        void onClick(EPGChannel channel, EPGEvent event, int position);

        void onScroll(int value);
    }

    /**
     * Caches the row's views. horizontal_relative_view is the strip that programme cards are added
     * to and cleared from.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout ll_epg_channel_view;
        private final ImageView epg_img_rec;
        private final ImageView epg_img_fav;
        private final ImageView epg_img_lock;
        private final TextView text_channel_name;
        private final ImageView epg_channel_icon;
        private final LinearLayout horizontal_relative_view;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_epg_channel_view = itemView.findViewById(R.id.ll_epg_channel_view);
            text_channel_name = itemView.findViewById(R.id.text_channel_name);
            epg_channel_icon = itemView.findViewById(R.id.epg_channel_icon);
            epg_img_rec = itemView.findViewById(R.id.epg_img_rec);
            epg_img_fav = itemView.findViewById(R.id.epg_img_fav);
            epg_img_lock = itemView.findViewById(R.id.epg_img_lock);
            horizontal_relative_view = itemView.findViewById(R.id.horizontal_relative_view);
        }
    }

    /**
     * A touch listener that turns gestures into onClick and onCustomScroll calls. Both hooks do
     * nothing here, and the card's anonymous subclass overrides them to reach the listener.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener (Context ctx){
            gestureDetector = new GestureDetector(ctx, new GestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's verdict, which is true from onDown onward, so the whole touch
            // stream goes to the detector.
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_DISTANCE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick();
                return true;
            }

            // Fires a scroll of -1 for a fling to the right and 1 for one to the left; a fling
            // that is mostly vertical, short or slow scrolls nothing.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float distanceX = e2.getX() - e1.getX();
                // Thresholds are in pixels and pixels per second. Example: a 150 px rightward drag
                // with 40 px vertical movement at 800 px/s passes, while an 80 px drag fails the
                // distance test.
                if (Math.abs(distanceX) < Math.abs(e2.getY() - e1.getY()) || Math.abs(distanceX) < SWIPE_DISTANCE_THRESHOLD
                        || Math.abs(velocityX) < SWIPE_VELOCITY_THRESHOLD) {
                    return false;
                }

                int value = 1;
                // Positive velocityX means a rightward fling, which maps to -1.
                if (velocityX > 0) {
                    value = -1;
                }
                onCustomScroll(value);
                return true;
            }
        }

        /**
         * Hook for a fling's direction value. It is empty unless overridden.
         */
        public void onCustomScroll(int value) {
        }

        /**
         * Hook for a single tap. It is empty unless overridden.
         */
        public void onClick() {
        }
    }
}
