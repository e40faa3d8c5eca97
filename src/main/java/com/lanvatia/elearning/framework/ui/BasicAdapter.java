package com.lanvatia.elearning.framework.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over a data list, each row inflated from one layout and bound by getView(position, row). */
public abstract class BasicAdapter<T> extends BaseAdapter {

    protected Context context;
    private final List<T> data;
    private final int resourceId;

    public BasicAdapter(Context context, List<T> data, int resourceId) {
        this.context = context;
        this.data = data;
        this.resourceId = resourceId;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getDataSource() {
        return data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);
        }
        getView(position, convertView);
        return convertView;
    }

    protected abstract void getView(int position, View convertView);
}
