// Stand-in for com.chanven.lib:cptr, which no registry serves: only what this app calls.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
