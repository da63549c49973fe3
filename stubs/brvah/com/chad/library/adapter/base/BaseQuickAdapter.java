// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry here): only the
// members this app calls, written from its callers.
package com.chad.library.adapter.base;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list the caller keeps: the caller changes the list and then calls
 * the notify methods. Subclasses give the row layout and fill a row in {@link #convert}.
 * <p>
 * Extra rows after the data: an empty view while the list is empty (setEmptyView), and a
 * load-more footer while a page is being loaded or after the last page (setOnLoadMoreListener).
 * Positions given to the listeners are indexes into the list.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int EMPTY_VIEW = -0x1001;
    private static final int LOAD_MORE_VIEW = -0x1002;

    private static final int LOAD_IDLE = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_END = 2;

    private final int layoutResId;
    protected List<T> mData;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private View emptyView;

    private RequestLoadMoreListener loadMoreListener;
    private int loadState = LOAD_IDLE;
    private boolean loadEndGone;
    private boolean loadOnlyWhenFullPage;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Fills one row.
     */
    protected abstract void convert(K helper, T item);

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    void dispatchItemChildClick(View view, int position) {
        if (onItemChildClickListener != null && position >= 0 && position < mData.size()) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    /**
     * Shown as the only row while the list is empty.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    /**
     * Asks the listener for the next page when the list is scrolled to its last row. No further
     * request is made until {@link #loadMoreComplete()} (page added, or failed and may be retried)
     * or after {@link #loadMoreEnd(boolean)} (no more pages).
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, final RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.loadState = LOAD_IDLE;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Also called after a layout; the request is posted because the adapter may not
                // be changed while the list lays out or scrolls.
                if (shouldLoadMore(rv)) {
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (shouldLoadMore(recyclerView)) {
                                loadState = LOAD_LOADING;
                                notifyItemInserted(mData.size());
                                loadMoreListener.onLoadMoreRequested();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Rows that don't fill the list yet don't ask for more: the list must be scrollable.
     */
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        this.loadOnlyWhenFullPage = true;
    }

    private boolean shouldLoadMore(RecyclerView rv) {
        if (loadMoreListener == null || loadState != LOAD_IDLE || mData.isEmpty()
                || rv.getAdapter() != this || !(rv.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
        if (manager.findLastVisibleItemPosition() < mData.size() - 1) {
            return false;
        }
        if (loadOnlyWhenFullPage) {
            boolean vertical = manager.getOrientation() == RecyclerView.VERTICAL;
            boolean scrollable = vertical
                    ? rv.canScrollVertically(1) || rv.canScrollVertically(-1)
                    : rv.canScrollHorizontally(1) || rv.canScrollHorizontally(-1);
            return scrollable;
        }
        return true;
    }

    /**
     * The requested page has been handled: hides the footer and allows the next request.
     */
    public void loadMoreComplete() {
        loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /**
     * There are no more pages: no more requests. The footer says so, unless gone is true.
     */
    public void loadMoreEnd(boolean gone) {
        loadState = LOAD_END;
        loadEndGone = gone;
        notifyDataSetChanged();
    }

    private boolean hasLoadMoreView() {
        return loadMoreListener != null && !mData.isEmpty()
                && (loadState == LOAD_LOADING || (loadState == LOAD_END && !loadEndGone));
    }

    private boolean showsEmptyView() {
        return emptyView != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return 1;
        }
        return mData.size() + (hasLoadMoreView() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        if (position >= mData.size()) {
            return LOAD_MORE_VIEW;
        }
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return createBaseViewHolder(box);
        }
        if (viewType == LOAD_MORE_VIEW) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return createBaseViewHolder(footer);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        final K holder = createBaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (onItemClickListener != null && position >= 0 && position < mData.size()) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case EMPTY_VIEW:
                FrameLayout box = (FrameLayout) holder.itemView;
                if (emptyView.getParent() != box) {
                    box.removeAllViews();
                    if (emptyView.getParent() != null) {
                        ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                    }
                    ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
                    box.addView(emptyView, lp == null
                            ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            : new FrameLayout.LayoutParams(lp.width, lp.height));
                }
                break;
            case LOAD_MORE_VIEW:
                ((TextView) holder.itemView).setText(loadState == LOAD_LOADING ? "加载中..." : "没有更多数据了");
                break;
            default:
                convert(holder, mData.get(position));
                break;
        }
    }
}
