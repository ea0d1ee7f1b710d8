/*
 * Shows thumbnails for a list of image Uris, loaded by Glide at 150x150 with no disk or memory
 * cache, and passes the tapped row's position and Uri to a listener. setIconDataset swaps the
 * whole list and redraws every row. The listener must be set before a row can be tapped.
 */
package com.e.magicphoto.bld;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class RecyclerResAdapter extends RecyclerView.Adapter<RecyclerResAdapter.ViewHolder> {

    public Context ctx;
    /**
     * Read on every bind and every click. Replacing it without notifyDataSetChanged would leave
     * the rows out of step with the data.
     */
    public List<Uri> iconDataset;
    public OnUriClickListener listener;

    public interface OnUriClickListener {
        void onItemClick(int position, Uri id);
    }

    public RecyclerResAdapter(final Context ctx, final List<Uri> iconDataset) {
        this.ctx = ctx;
        this.iconDataset = iconDataset;
    }

    public void setIconDataset(List<Uri> uris) {
        this.iconDataset = uris;
        // A full refresh, since the old and new lists are never compared. Any change in size,
        // including to an empty list, is handled by rebinding from scratch.
        notifyDataSetChanged();
    }

    public void setListner(OnUriClickListener listner) {
        this.listener = listner;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // thumbnail(0.6f) first shows a copy at 60 percent of the target size until the full
        // 150x150 crop arrives.
        Glide.with(ctx).load(iconDataset.get(position)).thumbnail(0.6f)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().override(150, 150).dontAnimate().placeholder(R.drawable.ic_launcher_background).error(R.drawable.ic_launcher_background).into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows. The list itself must not be null.
        return iconDataset.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Uri is read from the index currently laid out, so it matches the
                    // position passed alongside it.
                    listener.onItemClick(getLayoutPosition(), iconDataset.get(getLayoutPosition()));
                }
            });
        }
    }
}
