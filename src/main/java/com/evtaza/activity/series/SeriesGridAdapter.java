/*
 * Shows series as fixed-size grid tiles and asks for more rows as the user scrolls. The
 * constructor copies the items and hooks a scroll listener onto the grid. When the last rows come
 * into view, the listener sets `loading` and calls `onLoadMoreListener` with a page number. The
 * caller then hands the next page to `insertData`, which clears `loading` and any null placeholder
 * rows first. Focus and click on a tile both go to `clickeListenerFunction`. `selected_pos`
 * remembers the last focused tile so that tile can take focus back when it is bound again.
 */
package com.evtaza.activity.series;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.models.SeriesModel;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeriesGridAdapter extends RecyclerView.Adapter<SeriesGridAdapter.MovieListViewHolder> {

    List<SeriesModel> list;
    Context context;

    /**
     * Called with the model, its adapter position and an action code: 0 when the tile gains focus,
     * 1 when it is clicked.
     */
    Function3<SeriesModel,Integer,Integer, Unit> clickeListenerFunction;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Blocks further load-more requests from the moment one is sent, or from `setLoading`, until
     * `setLoaded` runs.
     */
    private boolean loading=false;

    private int selected_pos=0;
    private int width=0,height=0;

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    public SeriesGridAdapter(List<SeriesModel> items, Context ctx,
                            RecyclerView recyclerView,
                            Function3<SeriesModel,Integer,Integer, Unit> clickeListenerFunction) {

        this.clickeListenerFunction=clickeListenerFunction;
        context = ctx;
        // The copy means the caller's list starts out separate from this one, so later `addAll`
        // calls do not reach it.
        list = new ArrayList<>(items);

        lastItemViewDetector(recyclerView);

    }

    private void lastItemViewDetector(RecyclerView recyclerView) {

        // Only a `GridLayoutManager` gets the listener; with any other layout manager, scrolling
        // never triggers load-more.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstPos = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();

                    // pages are 50 items; request the next page when the end is reached
                    if (!loading && getItemCount() % Constants.LOAD_MORE == 0 && visibleItemCount + firstPos >= getItemCount()) {
                        if (onLoadMoreListener != null) {
                            loading = true;
                            // With a page size of 50 and 100 rows loaded, this passes page 2.
                            int current_page = getItemCount() / Constants.LOAD_MORE;
                            onLoadMoreListener.onLoadMore(current_page);
                        }
                    }
                }
            });
        }
    }


    private void setItems(List<SeriesModel> top_list, boolean is_load_more){
        if(is_load_more){
            ArrayList<SeriesModel> list1=new ArrayList<>(top_list);
            list.addAll(list1);
        }else{
            // Unlike the copy made in the constructor, this keeps the caller's own list, so later
            // load-more appends go into that caller-owned list.
            list=top_list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list==null ? 0 : list.size();
    }

    public List<SeriesModel> getList() {
        return list;
    }

    public void insertData(List<SeriesModel> items,boolean is_load_more) {
        // Placeholders are removed before `positionStart` is read, so the inserted range starts
        // right after the real rows.
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = items.size();
        setItems(items,is_load_more);
        notifyItemRangeInserted(positionStart, itemCount);
    }


    class MovieListViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout main_lay;
        private TextView movie_title;
        private RoundedImageView movie_image;
        private ImageView img_star;

        MovieListViewHolder(View itemView) {
            super(itemView);

            main_lay=itemView.findViewById(R.id.lay_main);
            movie_title = itemView.findViewById(R.id.movie_name);
            movie_image = itemView.findViewById(R.id.movie_image);
            img_star=itemView.findViewById(R.id.image_fav);

        }
    }

    @Override
    public MovieListViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false);
        return new MovieListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MovieListViewHolder holder, final int position) {

        final SeriesModel seriesModel = list.get(position);
        // A null row is setLoading's placeholder for a pending page and shows nothing.
        holder.itemView.setVisibility(seriesModel == null ? View.INVISIBLE : View.VISIBLE);
        if (seriesModel == null)
            return;

        if (seriesModel.getStream_icon() != null&&!seriesModel.getStream_icon().equals("")) {

            Glide.with(context).load(seriesModel.getStream_icon()).placeholder(R.drawable.default_series).error(R.drawable.default_series).into(holder.movie_image);

        } else {
            Glide.with(context).load(R.drawable.default_series).into(holder.movie_image);
        }
        if(seriesModel.isIs_favorite()){
            holder.img_star.setVisibility(View.VISIBLE);
        }else{
            holder.img_star.setVisibility(View.GONE);
        }

        holder.movie_title.setText(seriesModel.getName());

        holder.itemView.setLongClickable(true);
        holder.itemView.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                // The bind below reads this to decide whether to call `requestFocus()`, so a
                // re-bound tile at this position takes focus back.
                selected_pos = position;

                holder.itemView.setScaleX(1f);
                holder.itemView.setScaleY(1f);
                // Moving focus reports the tile with code 0, so the host can react to the current
                // selection without a click.
                clickeListenerFunction.invoke(seriesModel,position,0);
                holder.movie_title.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.itemView.setScaleX(0.95f);
                holder.itemView.setScaleY(0.95f);
                holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
            }
        }));

        // Fits five tiles across 70% of the screen after a 70dp margin; on a 1920px screen, if
        // 70dp comes to 70px, width is (1344 − 70) / 5 = 254 and height is 254 × 1.35 = 342.
        width= (int) ((FlixApp.SCREEN_WIDTH*7f/10f-Utils.dp2px(context,70))/5f);
        height= (int) (width*1.35);

        ViewGroup.LayoutParams params = holder.main_lay.getLayoutParams();
        if(params!=null){
            params.width=width;
            params.height=height;
        }else{
            params=new ViewGroup.LayoutParams(width,height);
        }



        holder.main_lay.setLayoutParams(params);

        holder.itemView.setOnClickListener(view -> {
            clickeListenerFunction.invoke(seriesModel,position,1);
        });


        // Restores focus to the last focused tile after a rebind, such as a scroll or a data
        // change.
        if(position==selected_pos){
            holder.itemView.requestFocus();
        }
    }

    public void setLoaded() {
        loading = false;
        for (int i = 0; i <getItemCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * An empty list gets neither a placeholder nor the `loading` flag.
     */
    public void setLoading () {
        if (getItemCount() != 0) {
            this.list.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    /**
     * Only the rows are cleared; `loading` and `selected_pos` keep their values.
     */
    public void resetListData() {
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

}
