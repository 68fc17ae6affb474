/*
 * Shows a channel program guide in one of two layouts, chosen when the view is inflated. On
 * television it uses a leanback VerticalGridView backed by an EpgTVAdapter over a 150-minute
 * window starting at mEpgStartTime. Left/right keys and adapter scroll callbacks move that window
 * by whole hours and rebuild the adapter. A Handler redraws the current-time line once a second.
 * On phones and tablets the work is handed to an EPG view. onFinishInflate must run before
 * setEpgList, because it picks the layout and fills the view references. Click, select and
 * long-click callbacks from both layouts are forwarded to the performActionOnEvent listener given
 * to setOnActionListener.
 */
package com.evtaza.activity.tvguide;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.activity.tvguide.epg_mobile.EPG;
import com.evtaza.activity.tvguide.epg_mobile.EPGClickListener;
import com.evtaza.activity.tvguide.epg_mobile.EpgKeypadListener;
import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.activity.tvguide.epg_mobile.misc.EPGDataImpl;
import com.evtaza.apps.FlixApp;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.LiveChannelWithEpgModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EPGView extends FrameLayout {

    /**
     * Kept so that key presses and adapter scroll callbacks can rebuild the adapter later; it
     * stays null until setEpgList runs.
     */
    private List<LiveChannelWithEpgModel> channel_list;

    private VerticalGridView tv_live_vertical_grid;
    /**
     * currentSelectedEPGEvent is the event last reported by the adapter's onSelect. It drives the
     * edge checks in setCustomCenterTime and is passed to each new adapter so the selection
     * survives a rebuild. lastClickedEPGEvent and lastClickedChannelPosition let a second click on
     * the same event count as a double click.
     */
    private EPGEvent currentSelectedEPGEvent, lastClickedEPGEvent;
    private View previousSelectedChannelView;

    /**
     * 75 minutes, so the whole window is 150 minutes. That covers the five header labels spaced 30
     * minutes apart, plus the last half hour.
     */
    private static final long EPG_HALF_TIME = 1000 * 60 * 75;
    private static final long EPG_TOTAL_TIME = EPG_HALF_TIME * 2;
    /**
     * Written by the grid's selection listener and reapplied with setSelectedPosition after each
     * adapter rebuild.
     */
    public int currentSelectedChannelPosition = 0;
    public int lastClickedChannelPosition = 0;
    Context mContext;
    private View current_time_view;
    private TextView tv_day;
    private TextView[] tv_mEpgTime = new TextView[5];
    /**
     * Zero means the window is unset; setBaseTime relies on this to tell its first call from later
     * shifts.
     */
    private long mEpgStartTime = 0;
    private long epgCurCenterTime = 0;
    private performActionOnEvent listener;
    /**
     * Overwritten in onFinishInflate with the result of FlixApp.checkIsTelevision.
     */
    private boolean tvOS = true;
    private EPG mobile_epg;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    private Handler current_time_view_handler = new Handler();

    public EPGView(Context context) {
        super(context);
        mContext = context;
    }

    public EPGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EPGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Translates the mobile EPG's callbacks. An event click becomes onDoubleClick, an event
     * selection becomes onClick, and channel clicks are ignored.
     */
    EPGClickListener clickListener = new EPGClickListener() {
        @Override
        public void onChannelClicked(int channelPosition, EPGChannel epgChannel) {
        }

        @Override
        public void onEventClicked(int channelPosition, int programPosition, EPGEvent epgEvent) {
            if (listener != null) {
                listener.onDoubleClick(channelPosition, epgEvent);
            }
        }

        @Override
        public void onEventSelected(int channelPosition, int programPosition, EPGEvent epgEvent) {
            if (listener != null) {
                listener.onClick(channelPosition, epgEvent);
            }
        }

        @Override
        public void onResetButtonClicked() {
            if (mobile_epg != null) {
                mobile_epg.recalculateAndRedraw(true);
            }
        }

        @Override
        public void onLongClicked(int channelPosition) {
            if (listener != null) {
                listener.onLongClick(channelPosition);
            }
        }
    };

    /**
     * Keypad callbacks from the mobile EPG: a click becomes onDoubleClick, a first click becomes
     * onClick, and a selection becomes onSelected.
     */
    EpgKeypadListener keypadListener = new EpgKeypadListener() {
        @Override
        public void onEpgClicked(EPGEvent eventClicked, int channelPosition, int eventPosition) {
            if (listener != null) {
                listener.onDoubleClick(channelPosition, eventClicked);
            }
        }

        @Override
        public void onEpgFirstClicked(EPGEvent firstEvent, int channelPosition, int eventPosition) {
            if (listener != null) {
                listener.onClick(channelPosition, firstEvent);
            }
        }

        @Override
        public void onEpgSelected(EPGEvent selectedEvent, int channelPosition, int eventPosition) {
            if (listener != null) {
                listener.onSelected(channelPosition, selectedEvent);
            }
        }
    };

    /**
     * Set Current Time Line View to EPG
     */
    private void calculateCurrentTimeViewPosition() {
        // The line shows only while the current time lies strictly inside the window. Example:
        // window starts 20:00 and it is now 20:45, so elapsedHours is 0.75. With an hour width of
        // 300 px the line sits 225 px right of the channel column.
        if ((mEpgStartTime < System.currentTimeMillis() && (System.currentTimeMillis() < (mEpgStartTime + EPG_TOTAL_TIME)))) {
            current_time_view.setVisibility(View.VISIBLE);
            float elapsedHours = (System.currentTimeMillis() - mEpgStartTime) / (float) DateUtils.HOUR_IN_MILLIS;
            float lineOffset = EpgTVAdapter.getHourWidth(mContext) * elapsedHours;
            // The line is 2 px wide and spans the full height of its parent.
            RelativeLayout.LayoutParams currentTimeLayoutParam = new RelativeLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
            currentTimeLayoutParam.setMargins((int) mContext.getResources().getDimension(R.dimen.epg_grid_channel_layout_width) + (int) lineOffset, 0, 0, 0);
            current_time_view.setLayoutParams(currentTimeLayoutParam);
            // Removing before posting keeps at most one pending refresh, so the line reschedules
            // itself once a second while it is visible.
            current_time_view_handler.removeCallbacks(current_time_view_runnable);
            current_time_view_handler.postDelayed(current_time_view_runnable, 1000);
        } else {
            // Once now leaves the window the refresh stops. It resumes only when setBaseTime calls
            // this method again.
            current_time_view_handler.removeCallbacks(current_time_view_runnable);
            current_time_view.setVisibility(View.GONE);
        }
    }


    Runnable current_time_view_runnable = new Runnable() {
        @Override
        public void run() {
            calculateCurrentTimeViewPosition();
        }
    };

    /**
     * Set the EPG start time: on first call to the start of the current hour,
     * afterwards shifted by the given amount.
     *
     * @param addMillis in MilliSeconds
     */
    private void setBaseTime(long addMillis) {
        // On the first call the start is cut back to a whole hour of epoch time. Example: a
        // current time of 20:45:10 gives 20:00:00.
        if (mEpgStartTime == 0) {
            long curTime = System.currentTimeMillis();
            mEpgStartTime = curTime - (curTime % DateUtils.HOUR_IN_MILLIS);
            epgCurCenterTime = curTime;
        } else {
            // Later calls shift the start by addMillis, which may be negative; setCustomCenterTime
            // passes plus or minus one hour.
            mEpgStartTime = mEpgStartTime + addMillis;
        }
        SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("HH:mm", Locale.US);
        SimpleDateFormat simpleDateFormatMeridiem = null;
        // In 12-hour mode each label is "hh:mm" followed by the lowercased marker, for example
        // "08:30pm".
        if (!DateFormat.is24HourFormat(mContext)) {
            simpleDateFormatTime = new SimpleDateFormat("hh:mm");
            simpleDateFormatMeridiem = new SimpleDateFormat("a");
        }
        calculateCurrentTimeViewPosition();
        tv_day.setText(simpleDateFormatDay.format(new Date(mEpgStartTime)));
        for (int i = 0; tv_mEpgTime.length > i; i++) {
            // The labels step by 30 minutes from the start: a window starting at 20:00 reads
            // 20:00, 20:30, 21:00, 21:30 and 22:00.
            Date time = new Date(mEpgStartTime + (i * DateUtils.MINUTE_IN_MILLIS * 30));
            if (simpleDateFormatMeridiem != null) {
                String s = simpleDateFormatTime.format(time) + simpleDateFormatMeridiem.format(time).toLowerCase();
                tv_mEpgTime[i].setText(s);
            } else
                tv_mEpgTime[i].setText(simpleDateFormatTime.format(time));
        }
    }

    /**
     * Each call builds a fresh adapter for the current window; a null list leaves the grid
     * unchanged.
     */
    private void setEPGAdapter(List<LiveChannelWithEpgModel> channel_list) {
        if (channel_list != null) {
            EpgTVAdapter epgAdapter = new EpgTVAdapter(mContext, channel_list, mEpgStartTime, mEpgStartTime + EPG_TOTAL_TIME, currentSelectedEPGEvent, currentSelectedChannelPosition, new EpgTVAdapter.adapterInterface() {

                @Override
                public void onScroll(int position) {
                    // Shifts the window by `position` hours, then rebuilds from the stored list
                    // rather than from this method's parameter.
                    setBaseTime(position * DateUtils.HOUR_IN_MILLIS);
                    setEPGAdapter(EPGView.this.channel_list);
                }

                @Override
                public void onClick(EPGChannel channel_model, EPGEvent event, int position) {

                    // A repeat click on the same event uid in the same channel row is reported as
                    // a double click. Any other click becomes the new reference. The reference is
                    // recorded only while a listener is set.
                    if (lastClickedEPGEvent != null && lastClickedEPGEvent.getUid() == event.getUid()
                            && position == lastClickedChannelPosition) {
                        if (listener != null) {
                            listener.onDoubleClick(position, event);
                        }
                    } else {
                        if (listener != null) {
                            lastClickedEPGEvent = event;
                            lastClickedChannelPosition = position;
                            listener.onClick(position, event);
                        }
                    }
                }

                @Override
                public void onLongClick(int position) {
                    if (listener != null) {
                        listener.onLongClick(position);
                    }
                }

                @Override
                public void onSelect(EPGChannel channel_model, EPGEvent event, int position) {
                    // The first selection after the view is created is reported as a click and
                    // recorded as the last click, so clicking that event next counts as a double
                    // click. Later selections are reported through onSelected.
                    if (currentSelectedEPGEvent == null) {
                        if (listener != null) {
                            listener.onClick(position, event);
                            lastClickedEPGEvent = event;
                            lastClickedChannelPosition = position;
                        }
                    } else {
                        if (listener != null) {
                            listener.onSelected(position, event);
                        }
                    }
                    currentSelectedEPGEvent = event;
                }
            });

            // Setting the adapter resets the grid, so the stored channel position is reapplied
            // straight afterwards.
            tv_live_vertical_grid.setAdapter(epgAdapter);
            tv_live_vertical_grid.setSelectedPosition(currentSelectedChannelPosition);
            tv_live_vertical_grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                                                      int subpos) {
                    super.onChildViewHolderSelected(parent, child, position, subpos);
                    // Keeps exactly one channel view marked selected by clearing the previous one
                    // first. The cast requires the adapter's ChannelViewHolder.
                    currentSelectedChannelPosition = position;
                    if (previousSelectedChannelView != null) {
                        previousSelectedChannelView.setSelected(false);
                    }
                    // An empty grid reports a selection without a child.
                    if (child == null)
                        return;
                    previousSelectedChannelView = ((EpgTVAdapter.ChannelViewHolder) child).ll_epg_channel_view;
                    previousSelectedChannelView.setSelected(true);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A closed screen stops the one-second refresh of the current time line.
        current_time_view_handler.removeCallbacks(current_time_view_runnable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout choice is made once here, and every tvOS branch below depends on it.
        tvOS = FlixApp.checkIsTelevision(mContext);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (tvOS) {
            // Inflated without attaching, then added explicitly with addView.
            View epg_container_view = inflater.inflate(R.layout.layout_epg_tvos, EPGView.this, false);
            // init current Time view
            current_time_view = epg_container_view.findViewById(R.id.current_time_view);

            // Set Scroll Day and Time
            tv_day = epg_container_view.findViewById(R.id.day);
            tv_mEpgTime[0] = epg_container_view.findViewById(R.id.text1);
            tv_mEpgTime[1] = epg_container_view.findViewById(R.id.text2);
            tv_mEpgTime[2] = epg_container_view.findViewById(R.id.text3);
            tv_mEpgTime[3] = epg_container_view.findViewById(R.id.text4);
            tv_mEpgTime[4] = epg_container_view.findViewById(R.id.text5);
            tv_live_vertical_grid = epg_container_view.findViewById(R.id.live_vertical_grid);

            addView(epg_container_view);

            // Must run after tv_day and the five labels are assigned, because it writes to them
            // and starts the time-line refresh.
            setBaseTime(0);

        } else { // Mobile view for phone & tablet
            // The mobile branch leaves the grid, labels and time line null and never sets the
            // start time, so TV-only paths must not run in this mode.
            View epg_container_view = inflater.inflate(R.layout.layout_epg_mobile, EPGView.this, false);
            //Set EPG Reference
            mobile_epg = epg_container_view.findViewById(R.id.epg_mobile);
            addView(epg_container_view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns true only when the window actually shifted. Otherwise the key is left
        // unconsumed, which is always the case on mobile.
        boolean isChanged = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (tvOS) {
                    isChanged = setCustomCenterTime(true, false);
                    if (isChanged) {
                        setEPGAdapter(channel_list);
                    }
                    break;
                } else {
                    break;
                }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (tvOS) {
                    isChanged = setCustomCenterTime(false, true);
                    if (isChanged) {
                        setEPGAdapter(channel_list);
                    }
                    break;
                } else {
                    break;
                }
        }
        return isChanged;
    }

    /**
     * Finds the channel by a linear search on stream id. If no channel matches, position 0 is
     * used.
     */
    public void selectCurrentSelected(LiveChannelWithEpgModel liveChannelWithEpgModel) {

        if (channel_list == null || liveChannelWithEpgModel == null) {
            return;
        }

        int currentItemPosition = 0;
        for (int i = 0; i < channel_list.size(); i++) {
            LiveChannelWithEpgModel item = channel_list.get(i);
            if (liveChannelWithEpgModel.getLiveTVModel().getStream_id() == item.getLiveTVModel().getStream_id()) {
                currentItemPosition = i;
                break;
            }
        }

        if (tvOS) {
            tv_live_vertical_grid.setSelectedPosition(currentItemPosition);
        } else {
            // On mobile the EPG's current program is also reported as a click for the newly
            // selected channel.
            mobile_epg.selectCurrentChannel(currentItemPosition);
            if (listener != null) {
                listener.onClick(currentItemPosition, mobile_epg.currentProgram);
            }
        }
    }

    /**
     * Shift the EPG start time by one hour when the selected event reaches the
     * left or right edge of the visible time range.
     *
     * @param isLeft  left key pressed
     * @param isRight right key pressed
     */
    public boolean setCustomCenterTime(boolean isLeft, boolean isRight) {
        // Left shifts back one hour only when the selected event starts at or before the window
        // start. Example: a window of 20:00–22:30 and an event starting at 19:30 give a new start
        // of 19:00.
        if (isLeft && currentSelectedEPGEvent != null) {
            long start_time = currentSelectedEPGEvent.getStart_time();
            if (start_time <= mEpgStartTime) {
                setBaseTime(-DateUtils.HOUR_IN_MILLIS);
                return true;
            }
        } else if (isRight && currentSelectedEPGEvent != null) {
            // Right shifts forward one hour only when the selected event ends at or after the
            // window end. Example: an event ending at 23:00 in a 20:00–22:30 window moves the
            // start to 21:00.
            long end_time = currentSelectedEPGEvent.getEnd_time();
            if (end_time >= (mEpgStartTime + EPG_TOTAL_TIME)) {
                setBaseTime(DateUtils.HOUR_IN_MILLIS);
                return true;
            }
        }
        return false;
    }

    /**
     * Requires onFinishInflate to have run, because it relies on the grid or mobile_epg created
     * there.
     */
    public void setEpgList(List<LiveChannelWithEpgModel> channel_list) {
        this.channel_list = channel_list;
        if (tvOS) {
            setEPGAdapter(channel_list);
        } else {
            // The mobile EPG gets its data and a redraw before the click and keypad listeners are
            // attached.
            mobile_epg.setEPGData(new EPGDataImpl(channel_list), true);
            mobile_epg.recalculateAndRedraw(false);
            mobile_epg.setEPGClickListener(clickListener);
            mobile_epg.setEPGKeyPadListener(keypadListener);
        }
    }

    public void setOnActionListener(performActionOnEvent listener) {
        this.listener = listener;
    }

    /**
     * Receives events from either layout. onClick is a first click or first selection,
     * onDoubleClick a repeated click, onSelected a later selection change, and onLongClick a long
     * press on a channel.
     */
    public interface performActionOnEvent {
        void onClick(int channelPosition, EPGEvent event);

        void onDoubleClick(int channelPosition, EPGEvent event);

        void onLongClick(int channelPosition);

        void onSelected(int channelPosition, EPGEvent event);
    }
}
