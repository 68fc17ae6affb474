/*
 * Shows movies as a grid of fixed-size poster cards and asks for more pages while the user
 * scrolls. The constructor copies the given list and adds a scroll listener that calls
 * OnLoadMoreListener with the next page number once the end of a full 50-item page is in view. The
 * loading flag blocks repeat requests until insertData or setLoaded clears it. Focus and click on
 * a card both go to the one Function3 callback, and selected_pos records the focused position so
 * that a rebind can focus that card again.
 */
package com.evtaza.activity.movie;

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
import com.evtaza.models.MovieModel;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class VodGridAdapter extends RecyclerView.Adapter<VodGridAdapter.MovieListViewHolder> {

    List<MovieModel> list;
    Context context;


    /**
     * Set when a page is requested or a placeholder is added, and cleared by setLoaded, so one
     * scroll run asks for each page only once.
     */
    private boolean loading = false;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Position of the card that last gained focus, starting at the first card, so it is the one
     * given focus when views are first bound.
     */
    private int selected_pos =0;
    private int width = 0;
    private int height = 0;
    /**
     * Gets the movie, its position and 0 when a card gains focus or 1 when it is clicked.
     */
    Function3<MovieModel, Integer, Integer, Unit> clickeListenerFunction;


    public VodGridAdapter(List<MovieModel> list, Context context, RecyclerView recyclerView, Function3<MovieModel, Integer, Integer, Unit> clickeListenerFunction) {
        this.clickeListenerFunction = clickeListenerFunction;
        this.context = context;
        this.list = new ArrayList<>(list);
        lastItemViewDetector(recyclerView);

    }
    /**
     * Pages only when the grid uses a GridLayoutManager; with any other layout manager no scroll
     * listener is added and onLoadMore is never called.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // firstVisiblePos holds the first visible position, so adding the number of attached
                    // children estimates how far the visible area reaches into the data.
                    int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();

                    // Request the next page of 50 items once the end of a full page is reached
                    if (!loading && getItemCount() % Constants.LOAD_MORE == 0 && visibleItemCount + firstVisiblePos >= getItemCount() && onLoadMoreListener != null) {
                        loading = true;
                        // With 100 items loaded, getItemCount() / 50 gives page 2; a count that is
                        // not a multiple of 50, such as 120, means the last page came back short,
                        // so no request is made.
                        int pageNo = getItemCount() / Constants.LOAD_MORE;
                        onLoadMoreListener.onLoadMore(pageNo);
                    }
                }
            });
        }
    }

    /**
     * In load mode the new items are copied and appended; otherwise the given list itself becomes
     * the data, with no copy.
     */
    private void setItems(List<MovieModel> items, boolean is_load_mode) {

        if (is_load_mode) {
            ArrayList<MovieModel> list1 = new ArrayList<>(items);
            this.list.addAll(list1);
        } else {
            this.list = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<MovieModel> getList() {
        return list;
    }

    public  void insertData(List<MovieModel> items, boolean is_load_mode){
        // Clears the loading flag and removes any null placeholder before counting, so
        // positionStart points just past the real items.
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = items.size();

        setItems(items, is_load_mode);
        notifyItemRangeInserted(positionStart, itemCount);
    }
    @Override
    public void onBindViewHolder(final MovieListViewHolder holder, final int position) {
        final MovieModel movie = list.get(position);
        // A null row is setLoading's placeholder for a pending page and shows nothing.
        holder.itemView.setVisibility(movie == null ? View.INVISIBLE : View.VISIBLE);
        if (movie == null)
            return;
        if (movie.getStream_icon() != null && !movie.getStream_icon().equals("")) {
            Glide.with(context)
                    .load(movie.getStream_icon())
                    .placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .into(holder.movie_image);

        } else {
            Glide.with(context)
                    .load(R.drawable.default_bg)
                    .into(holder.movie_image);
        }

        if (movie.isIs_favorite()) {
            holder.img_star.setVisibility(View.VISIBLE);
        } else {
            holder.img_star.setVisibility(View.GONE);
        }

        holder.movie_title.setText(movie.getName());

        holder.itemView.setLongClickable(true);
        // Gaining focus sets this card to full scale and dark title text, records it as selected
        // and sends the movie with 0; losing focus shrinks it to 95% and makes the title white
        // again.
        holder.itemView.setOnFocusChangeListener((view, b) -> {
            if (b) {
                selected_pos = position;
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);

                clickeListenerFunction.invoke(movie, position, 0);

                holder.movie_title.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.itemView.setScaleX(0.95f);
                holder.itemView.setScaleY(0.95f);
                holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
            }

        });

        // Five columns across 70% of the screen width
        width = (int) ((FlixApp.SCREEN_WIDTH * 7.0f / 10.0f - Utils.dp2px(context, 70)) / 5.0f);
        height = (int) (width * 1.35);
        ViewGroup.LayoutParams params = holder.main_lay.getLayoutParams();
        if (null != params) {
            params.width = width;
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(width, height);
        }
        holder.main_lay.setLayoutParams(params);


        holder.itemView.setOnClickListener(v -> {
                    clickeListenerFunction.invoke(movie, position, 1);
                }
        );

        // Gives focus back to the selected card whenever it is bound again, as after
        // notifyDataSetChanged.
        if (this.selected_pos == position) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public MovieListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MovieListViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_vod, viewGroup, false));
    }

    public void resetListData() {
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Drops the null placeholder rows that setLoading adds, telling the adapter about each
     * removal.
     */
    public void setLoaded() {
        this.loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Appends a null row to mark a pending page, but only when the grid already holds items.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            this.list.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }


    class MovieListViewHolder extends RecyclerView.ViewHolder {

        private TextView movie_title;
        private RoundedImageView movie_image;
        private ImageView img_star;
        private ConstraintLayout main_lay;

        MovieListViewHolder(View view) {

            super(view);

            main_lay = view.findViewById(R.id.lay_main);
            movie_title = view.findViewById(R.id.movie_name);
            movie_image = view.findViewById(R.id.movie_image);
            img_star = view.findViewById(R.id.image_fav);


        }
    }
}
