// A stand-in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Unlike xUtils 2, no onStart or onCancelled hooks here.
 */
public abstract class RequestCallBack<T> {
    private Object userTag;

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    public Object getUserTag() {
        return userTag;
    }
}
