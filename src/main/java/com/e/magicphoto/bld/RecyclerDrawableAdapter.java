/*
 * Shows thumbnails of drawable resources taken from an int array, loading each through Glide with
 * no caching, and reports taps with the row position and the resource id. In background mode an
 * extra overlay image is shown on every row after the first three. setListner must be called
 * before any row can be tapped.
 */
package com.e.magicphoto.bld;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RecyclerDrawableAdapter extends RecyclerView.Adapter<RecyclerDrawableAdapter.ViewHolder> {

    public Context ctx;
    /**
     * Resource ids: the array length is the item count, and each value is sent both to Glide and
     * to the click listener.
     */
    public int[] icImg;
    public OnIconClickListener listener;
    /**
     * When true, rows 0 to 2 hide the rgd overlay image and all later rows show it.
     */
    boolean isBg ;

    public interface OnIconClickListener {
        void onItemClick(int position, int id);
    }

    public RecyclerDrawableAdapter(final Context ctx, final int[] icImage, boolean isBg) {
        this.ctx = ctx;
        this.icImg = icImage;
        this.isBg = isBg;

    }

    public void setListner(OnIconClickListener listner) {
        this.listener = listner;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Both branches set visibility because holders are recycled: a holder last bound at
        // position 5 would keep its overlay visible when reused for position 1.
        if(isBg){
         if (position>2) holder.imageView.setVisibility(View.VISIBLE);
         else holder.imageView.setVisibility(View.GONE);
    }

        // Integer.valueOf makes Glide treat the value as a resource id. Both caches are skipped,
        // the result is cropped to 150x150 pixels, and the launcher background is shown while
        // loading and on failure.
        Glide.with(ctx).load(Integer.valueOf(icImg[position])).thumbnail(0.6f)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().override(150, 150).dontAnimate().placeholder(R.drawable.ic_launcher_background).error(R.drawable.ic_launcher_background).into(holder.imageView1);
    }

    @Override
    public int getItemCount() {
        return icImg.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView1,imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView1 = itemView.findViewById(R.id.image);
            imageView = itemView.findViewById(R.id.rgd);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the position as currently laid out, so the id is
                    // read from the same index the listener receives.
                    listener.onItemClick(getLayoutPosition(), icImg[getLayoutPosition()]);
                }
            });
        }
    }
}
