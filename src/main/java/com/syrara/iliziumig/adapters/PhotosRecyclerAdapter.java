/*
 * RecyclerView adapter for a staggered grid of selectable photos, each cell showing a thumbnail, a
 * like count and a check marker when selected. Photos are only appended through add or emptied
 * through clear. Tapping a cell flips its selection, and both add and a tap report the new
 * selected count to the listener. The empty view passed in is shown or hidden from the list size
 * after each add.
 */
package com.syrara.iliziumig.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syrara.iliziumig.R;
import com.syrara.iliziumig.model.SelectablePhoto;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotosRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SelectablePhoto> mModels = Collections.synchronizedList(new ArrayList<>());
    private View mEmptyView;
    private PhotosRecyclerAdapterListener mListener;

    public interface PhotosRecyclerAdapterListener {
         void onChangeSelectedItemsCount(long count);
    }

    public PhotosRecyclerAdapter(View emptyView, PhotosRecyclerAdapterListener listener) {
        mEmptyView = emptyView;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos_recycler, parent, false);
        return new PhotosVH(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PhotosVH) holder).bind(mModels.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Appends rather than replaces. The empty view is visible only when the list is still empty
     * after appending, such as adding nothing to an empty adapter. clear leaves its visibility as
     * it was.
     */
    public synchronized void add(List<SelectablePhoto> data) {
        mModels.addAll(data);
        if (mModels.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        if (mListener != null) mListener.onChangeSelectedItemsCount(getSelectedItemsCount());
        notifyDataSetChanged();
    }

    public synchronized void clear() {
        mModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, so changes made by the caller show in the adapter
     * without a notify.
     */
    public synchronized List<SelectablePhoto> getItems() {
        return mModels;
    }

    /**
     * Builds a new list on each call that holds the selected photos in display order.
     */
    public synchronized List<SelectablePhoto> getSelectedItems() {
        List<SelectablePhoto> result = new ArrayList<>();
        for (SelectablePhoto photo : mModels) {
            if (photo.isSelected()) {
                result.add(photo);
            }
        }
        return result;
    }

    /**
     * Counts with a full pass over the list, so 10 photos with 3 selected return 3.
     */
    public long getSelectedItemsCount() {
        long result = 0;
        for (SelectablePhoto photo : mModels) {
            if (photo.isSelected()) {
                ++result;
            }
        }
        return result;
    }

    class PhotosVH extends RecyclerView.ViewHolder{

        ImageView image;
        ImageView icon;
        TextView number;
        ImageView checkMarker;

        PhotosVH(View v){
            super(v);
            image = v.findViewById(R.id.image);
            icon = v.findViewById(R.id.icon);
            number = v.findViewById(R.id.number);
            checkMarker = v.findViewById(R.id.checkMarker);
        }

        void bind(SelectablePhoto photo, int position) {
            // New params on every bind keep the cell to one column with its height following its
            // content.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(false);
            this.itemView.setLayoutParams(layoutParams);

            if (photo.isSelected()) {
                checkMarker.setVisibility(View.VISIBLE);
            } else {
                checkMarker.setVisibility(View.GONE);
            }

            // Toggles the model, reports the new count and rebinds only this cell, using the
            // position captured at this bind.
            itemView.setOnClickListener(v -> {
                photo.setSelected(!photo.isSelected());
                if (mListener != null) mListener.onChangeSelectedItemsCount(getSelectedItemsCount());
                notifyItemChanged(position);
            });

            // The thumbnail is resized to 320 by 260, and the same placeholder covers both loading
            // and failure.
            Picasso.get()
                    .load(photo.getPhoto().getThumbnailSrc())
                    .placeholder(R.drawable.empty_placeholder)
                    .error(R.drawable.empty_placeholder)
                    .resize(320, 260)
                    .into(image);

            // Shows the photo's liked-by value as text.
            number.setText(String.valueOf(photo.getPhoto().getLikedBy()));
        }
    }
}
