/*
 * Binds SeasonModels to a grid of poster tiles with titles and asks for more items as the user
 * scrolls. A scroll listener, attached at construction, calls OnLoadMoreListener for the next page
 * when the item count is a multiple of 50 and the visible range reaches the end. The loading flag
 * blocks repeat requests until insertData or setLoaded clears it. Clicks and focus gains go
 * through one Function3 callback, with third argument 1 for a click and 0 for focus. A focused
 * tile shows at full size with a dark title; an unfocused one shrinks to 95% with a white title.
 */
package com.evtaza.activity.series;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.models.SeasonModel;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeasonGridAdapter extends RecyclerView.Adapter<SeasonGridAdapter.MovieListViewHolder> {
    /**
     * True from the moment a page is requested until insertData or setLoaded runs; while true,
     * scrolling requests nothing.
     */
    private boolean loading;

    Context context;
    private OnLoadMoreListener onLoadMoreListener;
    List<SeasonModel> list;
    /**
     * Position of the last focused tile. Rebinding that position requests focus again, so focus
     * survives data refreshes. It starts at 0, so the first tile takes focus when bound.
     */
    private int selected_pos = 0;
    private int width=0;
    private int height=0;
    Function3<SeasonModel, Integer, Integer, Unit> clickeListenerFunction;

    public SeasonGridAdapter(List<SeasonModel> initialList, Context context, RecyclerView recyclerView,Function3<SeasonModel,Integer, Integer, Unit > clickeListenerFunction) {
       this.loading=false;
        this.clickeListenerFunction=clickeListenerFunction;
        this.context=context;
        // Copies the given list, which may be a sublist view, so later additions grow the
        // adapter's own list.
        this.list=new ArrayList<>(initialList);


        // The scroll listener is attached only if the RecyclerView already has a GridLayoutManager
        // at this point.
        lastItemViewDetector(recyclerView);
    }

    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();

                    if (!loading) {
                        // A count that is a multiple of 50 means the last page came back full.
                        // With 100 items page 2 is requested; with 120 items nothing more is
                        // requested.
                        if (getItemCount() % Constants.LOAD_MORE == 0) {
                            // True once the last item is laid out. For example, 50 items with the
                            // first visible at 40 and 10 children gives 50 >= 50.
                            if ((visibleItemCount + firstVisibleItemPosition) >= getItemCount()) {

                                if (onLoadMoreListener != null) {

                                    // Set before the call so scroll events fired while the page is
                                    // being inserted do not request it again.
                                    loading = true;
                                    // Page index of the next block; for example, 100 items gives
                                    // page 2.
                                    int current_page = getItemCount() / Constants.LOAD_MORE;
                                    onLoadMoreListener.onLoadMore(current_page);
                                }
                            }
                        }
                    }


                }
            });
        }

    }

    private void setItems(List<SeasonModel> seasons, boolean is_add) {

        // When is_add is true, the new items are copied and appended. Otherwise the list reference
        // is replaced by the given list itself.
        if (is_add) {
            List<SeasonModel> list_current = new ArrayList<>(seasons);
            list.addAll(list_current);
            notifyDataSetChanged();
        } else {
            this.list = seasons;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }
    public List<SeasonModel> getList(){
        return this.list;
    }


    public void insertData(List<SeasonModel> insert_list, boolean is_add) {
        setLoaded();
        // The start position is recorded before appending, so it is the index where the new items
        // begin.
        int position_start = getItemCount();
        int item_count = insert_list.size();
        setItems(insert_list, is_add);

        notifyItemRangeInserted(position_start, item_count);


    }

    @Override
    public void onBindViewHolder(final MovieListViewHolder holder, final int position) {
        SeasonModel model = list.get(position);
        // A null row is setLoading's placeholder for a pending page and shows nothing.
        holder.itemView.setVisibility(model == null ? View.INVISIBLE : View.VISIBLE);
        if (model == null)
            return;
        holder.movie_image.setScaleType(ImageView.ScaleType.FIT_XY);

        // A null or empty icon skips the network load and shows the default drawable directly.
        if(model.getIcon() !=null && !model.getIcon().equals("")) {
            Glide.with(context)
                    .load(model.getIcon())
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)
                    .into(holder.movie_image);


        }
        else{
            Glide.with(context)
                    .load(R.drawable.default_series)
                    .into(holder.movie_image);
        }


        holder.movie_title.setText(model.getName());
        holder.itemView.setLongClickable(true);

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Records the focused position and reports the focus to the callback with 0, which
                // SeasonActivity ignores.
                selected_pos = position;
                holder.itemView.setScaleX(1f);
                holder.itemView.setScaleY(1f);
                clickeListenerFunction.invoke(model, position,0);
                holder.movie_title.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.itemView.setScaleX(0.95f);
                holder.itemView.setScaleY(0.95f);
                holder.movie_title.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // Tile width is 70% of the screen minus 70dp, split across 5 columns, and height is 1.35
        // times the width. For example, 1920 px at density 3 gives (1344 − 210) / 5 = 226 wide and
        // 305 high.
        width = (int) ((FlixApp.SCREEN_WIDTH * 7.0f / 10.0f - Utils.dp2px(context, 70)) / 5.0f);
        height = (int)(width* 1.35);

        ViewGroup.LayoutParams params = holder.main_lay.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(width, height);

        }
        holder.main_lay.setLayoutParams(params);

        // A click reports 1, which SeasonActivity treats as opening the season.
        holder.itemView.setOnClickListener((view) -> clickeListenerFunction.invoke(model, position,1));
        if (position == selected_pos) {
            holder.itemView.requestFocus();
        }


    }

    @NonNull
    @Override
    public MovieListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Uses the item_vod layout, whose lay_main, movie_name, movie_image and image_fav views
        // the holder looks up.
        return new MovieListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vod, viewGroup, false));
    }

    class MovieListViewHolder extends RecyclerView.ViewHolder {


        private RoundedImageView movie_image;
        private TextView movie_title;

        private ConstraintLayout main_lay;
        private ImageView img_star;

        MovieListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.lay_main);
            movie_title = itemView.findViewById(R.id.movie_name);
            movie_image = itemView.findViewById(R.id.movie_image);
            img_star = itemView.findViewById(R.id.image_fav);

        }
    }

    /**
     * Replaces the list with a new empty one and redraws everything.
     */
    public void resetListData() {
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Clears the loading flag and removes the null placeholder items that setLoading adds.
     */
    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (list.get(i) == null) {
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Appends a null placeholder and marks loading only when the list already has items.
     */
    public void setLoading() {
        if (getItemCount() != 0) {
            this.list.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Receives the zero-based index of the 50-item page to load next.
     */
    public interface OnLoadMoreListener {
        /// interface for infinite loading
        void onLoadMore(int current_page);
    }

}
