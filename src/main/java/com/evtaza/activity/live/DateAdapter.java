/*
 * Day labels of the catch-up row. Clicking a day or moving the selection onto it calls onDate
 * with that day and its position; the chosen day stays marked as selected.
 */
package com.evtaza.activity.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.models.CatchupModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateHolder> {
    private List<CatchupModel> list;
    private final Function2<CatchupModel, Integer, Unit> onDate;
    private int selected_pos = RecyclerView.NO_POSITION;
    private RecyclerView recyclerView;

    public DateAdapter(List<CatchupModel> list, Function2<CatchupModel, Integer, Unit> onDate) {
        this.list = list;
        this.onDate = onDate;
    }

    public void setList(List<CatchupModel> list) {
        this.list = list;
        selected_pos = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull DateHolder holder, int position) {
        holder.txt_date.setText(list.get(position).getName());
        holder.itemView.setSelected(position == selected_pos);
        holder.itemView.setOnClickListener(v -> choose(holder));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) choose(holder);
        });
    }

    /**
     * Reports the day unless it is already the chosen one, then moves the selection mark. Focus
     * can arrive while the grid lays out, when the adapter may not notify, so the mark is set on
     * the row views directly.
     */
    private void choose(DateHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || position == selected_pos) return;
        RecyclerView.ViewHolder old = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(selected_pos);
        if (old != null) old.itemView.setSelected(false);
        holder.itemView.setSelected(true);
        selected_pos = position;
        onDate.invoke(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class DateHolder extends RecyclerView.ViewHolder {
        final TextView txt_date;

        DateHolder(View itemView) {
            super(itemView);
            txt_date = itemView.findViewById(R.id.item_date);
        }
    }
}
