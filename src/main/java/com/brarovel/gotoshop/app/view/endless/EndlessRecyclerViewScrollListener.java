package com.brarovel.gotoshop.app.view.endless;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * {@link RecyclerView.OnScrollListener} implementation that detects when users
 * have reached the end of a list of items while scrolling.
 * <p>
 * When the end of the list is approaching, the
 * {@link #onLoadMore(int, int)} event will be fired. Implementations should
 * respond by appending new items to the adapter.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    RecyclerView.LayoutManager mLayoutManager;

    // Sets the starting page index
    private int startingPageIndex = 0;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        // A grid row holds several items, so the threshold is scaled by span count: 5 with 3 spans
        // becomes 15.
        visibleThreshold = updateVisibleThreshold(layoutManager);
    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        visibleThreshold = updateVisibleThreshold(layoutManager);
    }

    /**
     * Multiplies the current field value rather than the default, so assigning the result again
     * scales it twice.
     */
    public int updateVisibleThreshold(GridLayoutManager layoutManager){
        return visibleThreshold * layoutManager.getSpanCount();
    }

    public int updateVisibleThreshold(StaggeredGridLayoutManager layoutManager){
        return visibleThreshold * layoutManager.getSpanCount();
    }

    /**
     * Returns the largest position across staggered spans, e.g. [7, 9, 8] gives 9; an empty array
     * gives 0.
     */
    public int getLastVisibleItem(int[] into) {
        int lastVisibleItem = 0;
        for (int i = 0; i < into.length; i++) {
            if (i == 0) {
                lastVisibleItem = into[i];
            }
            else if (into[i] > lastVisibleItem) {
                lastVisibleItem = into[i];
            }
        }
        return lastVisibleItem;
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if(mLayoutManager == null) {
            return;
        }
        int totalItemCount = mLayoutManager.getItemCount();
        // Stays 0 for any other layout manager, so the load check then depends on item count
        // alone.
        int lastVisibleItemPosition = 0;

        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the layout manager allocate the array, one entry per span.
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }
        // If the total item count has decreased, assume the
        // list is invalidated and should be reset back to initial state
        // total item count уменьшился.
        if (totalItemCount < previousTotalItemCount) {
            // Only an emptied list forces loading back on; a shrink to a non-zero count keeps the
            // current flag.
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // данные обновились (список был очищен) пора загружать новые
            if (totalItemCount == 0) { this.loading = true; }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        // Если загружаемся и при загрузке элементов данных стало больше - считаем загрузку законченой
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        // пора подгузить новую порцию
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            // показываем что уже ззагружается новая порция
            loading = true;
        }
    }

    // Defines the process for actually loading more data based on page
    // totalItemsCount - текущий (уже) размер списка
    public abstract void onLoadMore(int page, int totalItemsCount);

}
