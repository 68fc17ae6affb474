/*
 * Adapter for the episode grid that loads items in pages of 50 as the user scrolls. Its own scroll
 * listener watches for the end of the grid and asks an OnLoadMoreListener for the next page
 * number. The listener answers through insertData, which appends the page and resets the loading
 * flag. The adapter reports focus and click events through a single Function3 callback, with a
 * flag of 0 or 1. It also keeps one focused position, which it restores when that item is bound
 * again.
 */
package com.evtaza.activity.series;

import android.annotation.SuppressLint;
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
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.EpisodeModel;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class EpisodeGridAdapter extends RecyclerView.Adapter<EpisodeGridAdapter.MovieListViewHolder> {

    Context context;
    List<EpisodeModel> list;


    private boolean loading = false;

    /**
     * The arguments are the episode, its adapter position, and 1 for a click or 0 for a focus
     * gain.
     */
    Function3<EpisodeModel, Integer, Integer, Unit> clickeListenerFunction;

    public EpisodeGridAdapter(List<EpisodeModel> vodVos, Context context, RecyclerView recyclerView,  Function3<EpisodeModel, Integer, Integer, Unit> clickeListenerFunction) {

        this.clickeListenerFunction = clickeListenerFunction;
        this.context = context;
        // Copies the input, so appending later pages never writes through to a subList view of the
        // caller's list.
        this.list = new ArrayList<>(vodVos);


        // Needs the RecyclerView's layout manager to be a GridLayoutManager already. Otherwise no
        // scroll listener is added and no further pages are ever requested.
        lastItemViewDetector(recyclerView);



    }

    // Requests the next page of 50 items when the end of the grid is reached
    private void lastItemViewDetector(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();

                    // A new page is requested only when no load is pending, the item count is a
                    // whole multiple of 50, and the visible window reaches the last item. A short
                    // last page, such as 120 items, stops further requests.
                    if (!loading && getItemCount() % Constants.LOAD_MORE == 0 && (visibleItemCount + firstVisibleItemPosition) >= getItemCount()) {
                        if (onLoadMoreListener != null) {
                            loading = true;
                            // The page number is derived from the count: 100 items give page 2,
                            // the third page.
                            int page = getItemCount() / Constants.LOAD_MORE;
                            onLoadMoreListener.onLoadMore(page);

                        }
                    }
                }
            });


        }

    }

    /**
     * In load-more mode the items are appended. Otherwise the list is replaced by the caller's own
     * list object, which is not copied.
     */
    private void setItems(List<EpisodeModel> vodVos, boolean is_load_more) {
        if (is_load_more) {
            List<EpisodeModel> newDatas = new ArrayList<>(vodVos);
            list.addAll(newDatas);
            notifyDataSetChanged();
        } else {
            list = vodVos;

            notifyDataSetChanged();
        }


    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    private OnLoadMoreListener onLoadMoreListener;


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<EpisodeModel> getList() {
        return list;
    }

    /**
     * positionStart is read before appending, so it is the index of the first new item. For
     * example, 50 existing items plus a page of 50 gives range (50, 50).
     */
    public void insertData(List<EpisodeModel> vodVos, boolean isLoadMore) {
        setLoaded();
        int positionStart = getItemCount();
        int itemCount = vodVos.size();
        setItems(vodVos, isLoadMore);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Starts at 0, so binding the first item requests focus for it until another item gains focus.
     */
    private int selected_pos = 0;
    private int width = 0;
    private int height = 0;

    @Override
    public void onBindViewHolder(MovieListViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);


        EpisodeModel episodeModel = list.get(position);
        // A null row is setLoading's placeholder for a pending page and shows nothing.
        holder.itemView.setVisibility(episodeModel == null ? View.INVISIBLE : View.VISIBLE);
        if (episodeModel == null)
            return;

        holder.movie_image.setScaleType(ImageView.ScaleType.FIT_XY);

        // In M3U mode the tile uses the stream icon. Otherwise it uses the info model's image,
        // falling back to the default artwork when either is null or the image is empty.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            try {

                Glide.with(context)
                        .load(episodeModel.getStream_icon())
                        .placeholder(R.drawable.default_series)
                        .error(R.drawable.default_series)
                        .into(holder.movie_image);
            } catch (Exception e) {

                Glide.with(context).load(R.drawable.default_series).into(holder.movie_image);

            }
        } else {
            if (episodeModel.getEpisodeInfoModel() != null) {
                if (episodeModel.getEpisodeInfoModel().getMovie_image() != null && !episodeModel.getEpisodeInfoModel().getMovie_image().equals("")) {
                    Glide.with(context)
                            .load(episodeModel.getEpisodeInfoModel().getMovie_image())
                            .placeholder(R.drawable.default_series)
                            .error(R.drawable.default_series)
                            .into(holder.movie_image);
                } else {

                    Glide.with(context).load(R.drawable.default_series).into(holder.movie_image);

                }
            } else {

                Glide.with(context).load(R.drawable.default_series).into(holder.movie_image);

            }

        }

        holder.movie_title.setText(episodeModel.getTitle());

        holder.itemView.setLongClickable(true);

        // The focused tile is shown at full scale with dark text, and other tiles shrink to 95
        // percent with white text. Each focus gain also reports the item with flag 0.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                selected_pos=position;

                holder.itemView.setScaleX(1f);
                holder.itemView.setScaleY(1f);

                clickeListenerFunction.invoke(episodeModel,position,0);
                holder.movie_title.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.itemView.setScaleX(0.95f);
                holder.itemView.setScaleY(0.95f);
                holder.movie_title.setTextColor(Color.parseColor("#ffffff"));

            }
        });

        // Seventy percent of the screen width, minus 70 dp, is split across five columns, and
        // height is 1.35 times the width. With a width of 1920 and 70 dp = 140 px: (1344 − 140) /
        // 5 = 240 px wide and 324 px tall.
        width = (int) ((FlixApp.SCREEN_WIDTH * 7.0f / 10.0f - Utils.dp2px(context, 70)) / 5.0f);
        height = (int) (width * 1.35);




        // The inflated item may have no layout params, in which case new ones are created with the
        // computed size.
        ViewGroup.LayoutParams layoutParams = holder.main_lay.getLayoutParams();
        if (layoutParams != null) {

            layoutParams.width = width;
            layoutParams.height = height;
        } else {

            layoutParams = new ViewGroup.LayoutParams(width, height);
        }


        holder.main_lay.setLayoutParams(layoutParams);


        holder.itemView.setOnClickListener(v -> {
            clickeListenerFunction.invoke(episodeModel,position,1);


        });



        // Rebinding the last focused position gives it focus again, for example after
        // notifyDataSetChanged.
        if (position==selected_pos){
            holder.itemView.requestFocus();
        }
    }



    @Override
    public MovieListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false));
    }

    class MovieListViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout main_lay;
        private TextView movie_title;

        private RoundedImageView movie_image;
        private ImageView img_star;


        MovieListViewHolder(View itemView) {
            super(itemView);

            this.main_lay = itemView.findViewById(R.id.lay_main);
            this.movie_title = itemView.findViewById(R.id.movie_name);
            this.movie_image = itemView.findViewById(R.id.movie_image);
            this.img_star = itemView.findViewById(R.id.image_fav);
        }
    }


    public void resetListData() {
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Resets the loading flag and removes any null placeholder entries that setLoading appended.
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
     * Does nothing for an empty list. Otherwise it appends a null entry as a placeholder and
     * blocks further load requests until setLoaded is called.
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
}
