// Stand-in for com.zhy:okhttputils, which no registry serves: only what this app calls, on okhttp3.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** parseNetworkResponse runs on the worker thread; onResponse or onError then runs on the main thread. */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
