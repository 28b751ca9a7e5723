/*
 * The pull-to-refresh layout of the ID library list, with load more: pulling the list up at its end and
 * letting go past the threshold calls the OnLoadMoreListener (with auto load more, as soon as the pull
 * starts) until loadMoreComplete; loadMoreComplete(false) means there is nothing more to load.
 */
package com.qualarex.brucezh.infosystem.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrClassicLayoutCompat extends PtrFrameLayout {

    private OnLoadMoreListener onLoadMoreListener;
    private boolean autoLoadMore;
    private boolean loadingMore;
    private boolean hasMore = true;

    public PtrClassicLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMore = enable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
    }

    @Override
    protected void onPullUp(boolean released) {
        if ((released || autoLoadMore) && !loadingMore && hasMore && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.loadMore();
        }
    }
}
