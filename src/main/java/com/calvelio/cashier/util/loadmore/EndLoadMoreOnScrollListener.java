/*
 * Calls onLoadMore when a RecyclerView scroll settles with the last item fully visible and the
 * latest scroll step moved toward the end. The cast assumes a LinearLayoutManager.
 */
package com.calvelio.cashier.util.loadmore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndLoadMoreOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Holds the direction of the most recent onScrolled call: true when dy was positive.
     */
    private boolean isSlidingUpward = false;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
        // All three must hold, so settling at the end after scrolling back toward the start does
        // not trigger loading.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == manager.getItemCount() - 1 && isSlidingUpward) {
            onLoadMore();
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        isSlidingUpward = dy > 0;
    }

    public abstract void onLoadMore();

}
