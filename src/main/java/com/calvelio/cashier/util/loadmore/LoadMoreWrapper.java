/*
 * Appends one footer row after the wrapped adapter's items and delegates every other position and
 * view type to that adapter. `setLoadState` chooses between a visible spinner with a loading text,
 * an end-of-list text, or a hidden footer. Any change reported by the wrapped adapter is forwarded
 * as a full refresh, because the wrapper's own positions and the footer need rebinding. Callers
 * change data on the wrapped adapter and load state on the wrapper.
 */
package com.calvelio.cashier.util.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelio.cashier.R;

/**
 * 给列表加一个加载更多的尾部：条目交给被包装的 adapter，尾部随 setLoadState 显示
 * 加载中 / 没有更多 / 不显示。配合 EndLoadMoreOnScrollListener 使用。
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 加载完成（尾部不显示）
     */
    public static final int LOADING_COMPLETE = 1;
    /**
     * 正在加载
     */
    public static final int LOADING = 2;
    /**
     * 没有更多
     */
    public static final int LOADING_END = 3;

    /**
     * The wrapped adapter must not use this value as one of its own view types, or those items
     * would be treated as footers.
     */
    private static final int TYPE_FOOTER = 0x7f00ff01;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /**
     * The footer starts hidden until a load begins.
     */
    private int loadState = LOADING_COMPLETE;

    @SuppressWarnings("unchecked")
    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // 被包装的 adapter 自己刷新时，整个列表跟着刷新
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Ranged events are collapsed into `notifyDataSetChanged`, since the footer's
                // position moves with every insert or removal.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // A full refresh rebinds the footer with the new state.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer's position equals the wrapped count. With 5 items, position 5 is the footer.
        if (position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.util_item_load_more, parent, false);
            return new FootViewHolder(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer is recognized by holder class, so the wrapped adapter's holders must not be
        // `FootViewHolder`.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footer = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING:
                    footer.itemView.setVisibility(View.VISIBLE);
                    footer.pbLoading.setVisibility(View.VISIBLE);
                    footer.tvLoading.setText(R.string.util_load_more_loading);
                    break;
                case LOADING_END:
                    footer.itemView.setVisibility(View.VISIBLE);
                    footer.pbLoading.setVisibility(View.GONE);
                    footer.tvLoading.setText(R.string.util_load_more_end);
                    break;
                default:
                    // `LOADING_COMPLETE` and any unknown state hide the footer view while it still
                    // counts as an item.
                    footer.itemView.setVisibility(View.GONE);
                    break;
            }
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The footer is always counted, so an empty list still reports 1 item.
        return adapter.getItemCount() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The wrapped adapter also gets the attach call, so its own setup still runs.
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // 尾部占满一行
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every position other than the footer gets span 1, so any span lookup set on
                    // the grid before attaching is replaced.
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    private static class FootViewHolder extends RecyclerView.ViewHolder {

        final ProgressBar pbLoading;
        final TextView tvLoading;

        FootViewHolder(View itemView) {
            super(itemView);
            pbLoading = itemView.findViewById(R.id.util_pb_load_more);
            tvLoading = itemView.findViewById(R.id.util_tv_load_more);
        }
    }
}
