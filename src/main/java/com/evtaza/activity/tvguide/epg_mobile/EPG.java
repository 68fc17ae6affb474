/*
 * Draws a scrollable programme guide on a canvas and turns touches and D-pad keys into listener
 * calls. Horizontal position maps to time through viewStart and millisPerPixel, and vertical
 * position maps to a channel row through scrollY and rowHeight. onDraw, the hit tests and the
 * scrolling all share these two offsets. The selection is kept as channel and programme positions
 * plus the selected event, and within this class only select changes an event's selected flag.
 * Until setEPGData is called the view draws only its background and ignores taps and keys.
 */
package com.evtaza.activity.tvguide.epg_mobile;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.evtaza.R;
import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.apps.Constants;
import com.evtaza.models.EPGChannel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone guide: channel rows (logo, name, favourite star) against a time line, programmes as boxes,
 * a line at the current time and a reset button that scrolls back to it. Touch: a tap selects a
 * programme, a tap on the selected one clicks it, a long press reports the channel. D-pad: the
 * arrows move the selection, the center key clicks (first and repeated clicks are told apart).
 */
public class EPG extends View {

    /** The visible time span, as wide as the TV guide's window (150 minutes). */
    private static final long VISIBLE_SPAN = 150 * 60 * 1000L;
    /**
     * Spacing of the time-bar labels, and also the half hour by which nowStart leads the current
     * time.
     */
    private static final long LABEL_STEP = 30 * 60 * 1000L;

    /** The selected programme, null until something is selected. */
    public EPGEvent currentProgram;

    private EPGData epgData;
    private EPGClickListener clickListener;
    private EpgKeypadListener keypadListener;
    private final GestureDetector gestureDetector;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Loaded logo bitmaps by icon URL, kept across setEPGData calls, so a URL that has already
     * loaded is not requested again.
     */
    private final Map<String, Bitmap> logos = new HashMap<>();
    // Picasso keeps its targets weakly, so they are held here while they load.
    private final List<Target> logoTargets = new ArrayList<>();
    /**
     * Pixel sizes read once from dimension resources; margin also sets the gaps between boxes and
     * the text insets.
     */
    private final int rowHeight, channelWidth, timeBarHeight, resetSize, margin;
    /** Time at the left edge of the programme area. */
    private long viewStart;
    /** Pixels scrolled down through the channel rows. */
    private int scrollY;
    /**
     * Positions of the selection in epgData, where -1 means none; select keeps them in step with
     * currentProgram.
     */
    private int selChannel = -1, selProgram = -1;
    /**
     * The event the center key last clicked, compared by identity. Moving the selection does not
     * clear it, so coming back to it and pressing center counts as a repeated click; only
     * setEPGData with cleanSelection resets it.
     */
    private EPGEvent keyClickedEvent;
    /**
     * The running scroll-back animation; a new one and any touch down cancel it.
     */
    private ValueAnimator animator;

    public EPG(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = getResources().getDimensionPixelSize(R.dimen.guide_epg_row_height);
        channelWidth = getResources().getDimensionPixelSize(R.dimen.guide_epg_channel_width);
        timeBarHeight = getResources().getDimensionPixelSize(R.dimen.guide_epg_time_bar_height);
        resetSize = getResources().getDimensionPixelSize(R.dimen.guide_epg_reset_size);
        margin = getResources().getDimensionPixelSize(R.dimen.guide_epg_margin);
        paint.setTextSize(getResources().getDimension(R.dimen.guide_epg_text_size));
        viewStart = nowStart();
        // Focusable so the view can take focus and get key events.
        setFocusable(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (animator != null) animator.cancel();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the time line moves later;
                // millisPerPixel converts it so the content follows the finger.
                viewStart += (long) (distanceX * millisPerPixel());
                scrollY = clampScrollY(scrollY + (int) distanceY);
                // Reports the row at the bottom edge, or -1 when the rows end above it.
                if (epgData != null) epgData.onVerticallyScroll(channelAt(getHeight() - 1));
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Only the row counts, so a long press anywhere in a row reports that channel, and
                // on the time bar it reports nothing.
                int channel = channelAt(e.getY());
                if (channel >= 0 && clickListener != null) clickListener.onLongClicked(channel);
            }
        });
        // Without double-tap detection a quick second tap is a tap too (it clicks the selection).
        gestureDetector.setOnDoubleTapListener(null);
    }

    /**
     * Logos are requested for the new channels on every call; with cleanSelection false the old
     * positions and currentProgram are kept as they are.
     */
    public void setEPGData(EPGData epgData, boolean cleanSelection) {
        this.epgData = epgData;
        if (cleanSelection) {
            epgData.cleanSelection();
            currentProgram = null;
            keyClickedEvent = null;
            selChannel = selProgram = -1;
        }
        loadLogos();
    }

    public void setEPGClickListener(EPGClickListener listener) {
        clickListener = listener;
    }

    public void setEPGKeyPadListener(EpgKeypadListener listener) {
        keypadListener = listener;
    }

    /**
     * Scrolls the time line so that the current time shows a fifth into the programme area,
     * keeping the channel rows in range; with animation the move takes 400 ms.
     */
    public void recalculateAndRedraw(boolean withAnimation) {
        // Cancelling first stops an older animation from writing viewStart after this call.
        if (animator != null) animator.cancel();
        // Clamps again in case the channel count or the height changed.
        scrollY = clampScrollY(scrollY);
        // The target is taken once, so the animation ends at the time of this call, not at the
        // time it finishes.
        final long from = viewStart, to = nowStart();
        if (withAnimation) {
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
            animator.addUpdateListener(a -> {
                viewStart = from + (long) ((to - from) * a.getAnimatedFraction());
                invalidate();
            });
            animator.start();
        } else {
            viewStart = to;
            invalidate();
        }
    }

    /**
     * Selects the programme on air on that channel (else its first one) and scrolls it into view.
     */
    public void selectCurrentChannel(int channelPosition) {
        if (epgData == null || channelPosition < 0 || channelPosition >= epgData.getChannelCount()) return;
        int program = programAt(channelPosition, System.currentTimeMillis());
        // When no programme covers now, the first one is chosen; on a channel without programmes
        // select leaves currentProgram null, so nothing scrolls.
        select(channelPosition, Math.max(program, 0));
        if (currentProgram != null) showEvent(currentProgram);
        invalidate();
    }

    /** The left edge that puts the current time half an hour into the view. */
    private static long nowStart() {
        // Leads by LABEL_STEP, which is 30 of the 150 visible minutes, a fifth of the programme
        // area.
        return System.currentTimeMillis() - LABEL_STEP;
    }

    private float millisPerPixel() {
        // The programme area always spans VISIBLE_SPAN: width 1000 and channelWidth 250 give
        // 9,000,000 / 750 = 12,000 ms per pixel. Math.max(1, …) avoids dividing by zero or by a
        // negative width before layout.
        return VISIBLE_SPAN / (float) Math.max(1, getWidth() - channelWidth);
    }

    private float xOf(long time) {
        // With those numbers, a time 360,000 ms after viewStart lands at 250 + 30 = 280 px, and
        // times before viewStart fall inside the channel column.
        return channelWidth + (time - viewStart) / millisPerPixel();
    }

    private int clampScrollY(int y) {
        int rows = epgData == null ? 0 : epgData.getChannelCount();
        // The largest scroll that still keeps the last row at the bottom: 20 rows of 100 px in an
        // 800 px view with a 50 px time bar give 2000 - 750 = 1250. It is 0 when all rows fit.
        int max = Math.max(0, rows * rowHeight - (getHeight() - timeBarHeight));
        return Math.max(0, Math.min(y, max));
    }

    /** Channel row under y, or -1 on the time bar and below the last row. */
    private int channelAt(float y) {
        if (epgData == null || y < timeBarHeight) return -1;
        // Adding scrollY turns a view y into a content y: y 180 with a 50 px time bar, scrollY 120
        // and 100 px rows gives (130 + 120) / 100 = row 2.
        int channel = (int) ((y - timeBarHeight + scrollY) / rowHeight);
        return channel < epgData.getChannelCount() ? channel : -1;
    }

    /** Position of the programme that covers time on that channel, or -1. */
    private int programAt(int channel, long time) {
        List<EPGEvent> events = epgData.getEvents(channel);
        for (int i = 0; i < events.size(); i++) {
            // The start is inclusive and the end exclusive, so at a boundary the later programme
            // wins; the first match in list order is returned.
            if (events.get(i).getStart_time() <= time && time < events.get(i).getEnd_time()) return i;
        }
        return -1;
    }

    private boolean inResetButton(float x, float y) {
        // Tests the button's square bounding box, so its corners outside the drawn circle count
        // too.
        return x >= getWidth() - margin - resetSize && y >= getHeight() - margin - resetSize;
    }

    private void onTap(float x, float y) {
        if (clickListener == null || epgData == null) return;
        // Checked first, so the button wins over any row drawn under it.
        if (inResetButton(x, y)) {
            clickListener.onResetButtonClicked();
            return;
        }
        int channel = channelAt(y);
        if (channel < 0) return;
        if (x < channelWidth) {
            clickListener.onChannelClicked(channel, epgData.getChannel(channel));
            return;
        }
        // Converts x back to a time with the same scale that xOf uses.
        int program = programAt(channel, viewStart + (long) ((x - channelWidth) * millisPerPixel()));
        if (program < 0) return;
        // A second tap on the selected programme is a click. Double-tap detection is off, so two
        // quick taps give a selection and then a click.
        if (channel == selChannel && program == selProgram) {
            clickListener.onEventClicked(channel, program, currentProgram);
        } else {
            select(channel, program);
            clickListener.onEventSelected(channel, program, currentProgram);
        }
        invalidate();
    }

    /**
     * The previous event's flag is cleared first, so at most one event is drawn as selected. A
     * position past the list end, such as 0 on an empty list, gives selProgram -1 and
     * currentProgram null.
     */
    private void select(int channel, int program) {
        if (currentProgram != null) currentProgram.setSelected(false);
        List<EPGEvent> events = epgData.getEvents(channel);
        selChannel = channel;
        selProgram = program < events.size() ? program : -1;
        currentProgram = selProgram < 0 ? null : events.get(selProgram);
        if (currentProgram != null) currentProgram.setSelected(true);
    }

    /** Scrolls so that the event's row and as much of the event as fits are visible. */
    private void showEvent(EPGEvent event) {
        if (event.getStart_time() < viewStart) {
            viewStart = event.getStart_time();
        } else if (event.getEnd_time() > viewStart + VISIBLE_SPAN) {
            // An event longer than the span is aligned to its start. With a 150 minute span, an
            // event from 20:00 to 21:00 and a left edge at 18:00, the view ends at 20:30, so
            // viewStart = min(20:00, 18:30) = 18:30 and the event ends at the right edge.
            viewStart = Math.min(event.getStart_time(), event.getEnd_time() - VISIBLE_SPAN);
        }
        // top is in content coordinates and is compared with the area below the time bar, so the
        // row scrolls just far enough to show in full.
        int top = selChannel * rowHeight, area = getHeight() - timeBarHeight;
        if (top < scrollY) scrollY = top;
        else if (top + rowHeight > scrollY + area) scrollY = clampScrollY(top + rowHeight - area);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without data, while hasData is false, or without a keypad listener, keys go to View's
        // default handling.
        if (epgData == null || !epgData.hasData() || keypadListener == null) return super.onKeyDown(keyCode, event);
        boolean vertical = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        boolean horizontal = keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        if (vertical || horizontal) {
            // With no selection yet, any arrow first selects the programme on air on the first
            // channel.
            if (selChannel < 0) {
                selectCurrentChannel(0);
            } else if (vertical) {
                int channel = selChannel + (keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
                // Returning false at the first or last row leaves the key unhandled for the
                // caller.
                if (channel < 0 || channel >= epgData.getChannelCount()) return false;
                // Keeps to the time where the selection starts (or the left edge, if later).
                long time = currentProgram == null ? viewStart : Math.max(currentProgram.getStart_time(), viewStart);
                // For example, a selection starting at 19:50 with the left edge at 20:00 looks up
                // 20:00 on the next row; if no programme covers that time, the row's first
                // programme is taken.
                select(channel, Math.max(programAt(channel, time), 0));
            } else {
                int program = selProgram + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
                // Left and right step through the list order, not by time, so gaps between
                // programmes are skipped.
                if (program < 0 || program >= epgData.getEvents(selChannel).size()) return false;
                select(selChannel, program);
            }
            // On a channel without programmes nothing is selected; the key then counts as
            // unhandled and the listener is not told.
            if (currentProgram == null) return false;
            showEvent(currentProgram);
            invalidate();
            keypadListener.onEpgSelected(currentProgram, selChannel, selProgram);
            return true;
        }
        // Center and Enter act only on an existing selection; without one they fall through to
        // View.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && currentProgram != null) {
            if (currentProgram == keyClickedEvent) {
                keypadListener.onEpgClicked(currentProgram, selChannel, selProgram);
            } else {
                keyClickedEvent = currentProgram;
                keypadListener.onEpgFirstClicked(currentProgram, selChannel, selProgram);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadLogos() {
        // Pending loads from an earlier call lose the references this list held, and only URLs not
        // yet in logos are requested.
        logoTargets.clear();
        for (int i = 0; i < epgData.getChannelCount(); i++) {
            final String url = epgData.getChannel(i).getStream_icon();
            if (url == null || url.isEmpty() || logos.containsKey(url)) continue;
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    logos.put(url, bitmap);
                    invalidate();
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            logoTargets.add(target);
            // A square that leaves two margins above and below within the row; centerInside fits
            // the logo inside it and keeps its aspect ratio.
            int size = rowHeight - 4 * margin;
            Picasso.get().load(url).resize(size, size).centerInside().into(target);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn even without data, so an empty guide shows a blank area.
        canvas.drawColor(getResources().getColor(R.color.guide_background));
        if (epgData == null || !epgData.hasData()) return;
        long viewEnd = viewStart + (long) ((getWidth() - channelWidth) * millisPerPixel());
        int textColor = getResources().getColor(R.color.guide_text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Only rows that reach into the view are drawn, from scrollY / rowHeight to the row at the
        // bottom edge, capped at the last channel.
        int last = Math.min(epgData.getChannelCount() - 1, (scrollY + getHeight()) / rowHeight);
        for (int channel = scrollY / rowHeight; channel <= last; channel++) {
            float top = timeBarHeight + channel * rowHeight - scrollY, bottom = top + rowHeight - margin;
            // ascent is negative, so this puts the middle of the text at the middle of the row.
            float textY = top + (rowHeight - fm.ascent - fm.descent) / 2;
            // Programmes, clipped to the programme area.
            canvas.save();
            // Clipping keeps boxes out of the channel column, and out of the time bar when a row
            // is partly scrolled under it.
            canvas.clipRect(channelWidth, timeBarHeight, getWidth(), getHeight());
            for (EPGEvent event : epgData.getEvents(channel)) {
                if (event.getEnd_time() <= viewStart || event.getStart_time() >= viewEnd) continue;
                // The left edge is held at the column border for programmes that began earlier.
                // Subtracting margin on the right and ending at bottom leave gaps between boxes
                // and between rows.
                rect.set(Math.max(xOf(event.getStart_time()), channelWidth), top + margin, xOf(event.getEnd_time()) - margin, bottom);
                // The selected colour wins over the on-air colour.
                paint.setColor(getResources().getColor(event.isSelected() ? R.color.guide_event_selected
                        : event.isCurrent() ? R.color.guide_event_now : R.color.guide_event));
                canvas.drawRect(rect, paint);
                paint.setColor(textColor);
                String title = event.getProgramme_title() == null ? "" : event.getProgramme_title();
                // A title is drawn only when the box is wider than its four margins of inset.
                float space = rect.width() - 4 * margin;
                if (space > 0) {
                    canvas.drawText(TextUtils.ellipsize(title, paint, space, TextUtils.TruncateAt.END).toString(), rect.left + 2 * margin, textY, paint);
                }
            }
            canvas.restore();
            // Channel column: logo when loaded, name, star for a favourite.
            EPGChannel epgChannel = epgData.getChannel(channel);
            paint.setColor(getResources().getColor(R.color.guide_channel));
            // Drawn after restore, so the channel column is not clipped.
            canvas.drawRect(0, top + margin, channelWidth - margin, bottom, paint);
            float nameX = 2 * margin;
            Bitmap logo = logos.get(epgChannel.getStream_icon());
            if (logo != null) {
                // The logo is centred vertically, and the name then starts two margins to its
                // right.
                canvas.drawBitmap(logo, nameX, top + (rowHeight - logo.getHeight()) / 2f, null);
                nameX += logo.getWidth() + 2 * margin;
            }
            paint.setColor(textColor);
            String name = epgChannel.getName() == null ? "" : epgChannel.getName();
            // Math.max(0, …) keeps the ellipsize width from going negative when a wide logo leaves
            // no room.
            canvas.drawText(TextUtils.ellipsize(name, paint, Math.max(0, channelWidth - nameX - 4 * margin), TextUtils.TruncateAt.END).toString(), nameX, textY, paint);
            if (epgChannel.is_favorite()) {
                paint.setColor(getResources().getColor(R.color.guide_favourite));
                // The star is right-aligned in the column, with its top one margin below the top
                // of the row.
                canvas.drawText("\u2605", channelWidth - margin - paint.measureText("\u2605"), top - fm.ascent + margin, paint);
            }
        }
        // Time bar with a label every half hour.
        paint.setColor(getResources().getColor(R.color.guide_channel));
        // Drawn after the rows, so it covers any channel column scrolled up under it.
        canvas.drawRect(0, 0, getWidth(), timeBarHeight, paint);
        paint.setColor(textColor);
        SimpleDateFormat timeFormat = Constants.getEPGTimeFormat();
        float labelY = (timeBarHeight - fm.ascent - fm.descent) / 2;
        // The first label is the next multiple of LABEL_STEP after viewStart in epoch
        // milliseconds: a left edge 17 minutes past a half hour puts the first label 13 minutes
        // in.
        for (long time = viewStart - viewStart % LABEL_STEP + LABEL_STEP; time < viewEnd; time += LABEL_STEP) {
            canvas.drawLine(xOf(time), timeBarHeight - 3 * margin, xOf(time), timeBarHeight, paint);
            canvas.drawText(timeFormat.format(new Date(time)), xOf(time) + 2 * margin, labelY, paint);
        }
        // The line at the current time.
        long now = System.currentTimeMillis();
        // Drawn only when now lies strictly inside the visible span; the line is margin + 1 px
        // wide and centred on now.
        if (now > viewStart && now < viewEnd) {
            paint.setColor(getResources().getColor(R.color.guide_now_line));
            canvas.drawRect(xOf(now) - margin / 2f, timeBarHeight, xOf(now) + margin / 2f + 1, getHeight(), paint);
        }
        // Reset button, bottom right.
        float cx = getWidth() - margin - resetSize / 2f, cy = getHeight() - margin - resetSize / 2f;
        paint.setColor(getResources().getColor(R.color.guide_event_selected));
        // Drawn last, so it stays above the rows and the now line; inResetButton tests the same
        // bottom-right square.
        canvas.drawCircle(cx, cy, resetSize / 2f, paint);
        paint.setColor(textColor);
        String reset = getResources().getString(R.string.guide_reset);
        // The label is centred on the circle both ways, using the same font metrics as the rows.
        canvas.drawText(reset, cx - paint.measureText(reset) / 2, cy - (fm.ascent + fm.descent) / 2, paint);
    }
}
