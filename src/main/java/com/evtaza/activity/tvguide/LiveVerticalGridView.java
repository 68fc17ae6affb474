/*
 * A VerticalGridView that, with loop on, wraps D-pad moves past an end: down from the last row
 * goes to the same column of the first row, up from the first row goes to the last item.
 * With loop off it behaves as the plain grid.
 */
package com.evtaza.activity.tvguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

public class LiveVerticalGridView extends VerticalGridView {
    private boolean loop = false;
    // No initializer: the super constructor already sets it through setNumColumns (0 counts as 1).
    private int numColumns;

    public LiveVerticalGridView(Context context) {
        super(context);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (loop && event.getAction() == KeyEvent.ACTION_DOWN && getAdapter() != null && getAdapter().getItemCount() > 0) {
            int count = getAdapter().getItemCount();
            int pos = getSelectedPosition();
            int columns = Math.max(numColumns, 1);
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && pos / columns == (count - 1) / columns) {
                setSelectedPosition(pos % columns);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && pos < columns) {
                setSelectedPosition(count - 1);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
