/*
 * RecyclerView adapter over a list, with one item view type made by the subclass and a summary
 * TextView after the items. Positions below the data size are items and the rest is the summary;
 * clicks on item rows go to the OnItemClickListener with the row's current position.
 */
package com.belvotia.equalizerplus.ui.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotia.equalizerplus.ui.base.adapter.IAdapterView;
import com.belvotia.equalizerplus.ui.base.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, each shown by a view that {@link #createView} makes, followed, while
 * isEnableBottom is true, by a row that sums up the list.
 */
public abstract class AbstractSummaryAdapter<T, V extends View & IAdapterView<T>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_SUMMARY = 1;

    protected Context mContext;
    /**
     * When false, getItemCount leaves out the summary row.
     */
    protected boolean isEnableBottom = true;
    private List<T> mData;
    private OnItemClickListener mOnItemClickListener;

    public AbstractSummaryAdapter(Context context, List<T> data) {
        mContext = context;
        // A null list becomes an empty one; any other list is kept by reference, so addItems,
        // clearItems and removeItem change the caller's list too.
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract String getEndSummaryText(int count);

    protected abstract V createView(Context context);

    @Override
    public int getItemViewType(int position) {
        // With three items, positions 0 to 2 are items and position 3 is the summary.
        return position < mData.size() ? VIEW_TYPE_ITEM : VIEW_TYPE_SUMMARY;
    }

    @Override
    public int getItemCount() {
        return isEnableBottom ? mData.size() + 1 : mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == VIEW_TYPE_ITEM ? createView(mContext) : new TextView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_SUMMARY) {
            ((TextView) holder.itemView).setText(getEndSummaryText(mData.size()));
            return;
        }
        ((V) holder.itemView).bind(mData.get(position), position);
        // A new listener is set on each bind and reads the position at click time; that can be -1
        // (RecyclerView.NO_POSITION) while the row is being removed, which getItem turns into
        // null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * @return the item at the position, or null where there is none
     */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void addItems(List<T> items) {
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes the first element equal to the item; Preset does not override equals, so for
        // presets only the same object matches.
        mData.remove(item);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
