/*
 * Adapts a list of (id, layer view) pairs for a draggable list, where each row shows a
 * quarter-size thumbnail taken from the layer's first child ImageView and a lock toggle. The layer
 * view's content description, "Locked" or "Unlocked", is the state that the row and the layer
 * share. Tapping the toggle flips that state, adds or removes the layer's touch listener, swaps
 * the icon and asks the host MainActivity's list fragment to refresh. The drag list tracks rows by
 * the Long in each pair.
 */
package com.e.magicphoto.bld;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;

import com.bytedance.android.LayerTouchListener;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class ItemAdapter
        extends DragItemAdapter<Pair<Long, View>, ItemAdapter.ItemHolder> {

    private int mLayoutId;
    /**
     * Each ItemHolder constructor reads these two fields, so changing them affects only holders
     * created afterwards.
     */
    public int mGrabHandleId;
    public boolean mDragOnLongPress;
    /**
     * Must be a MainActivity, because the lock toggle casts it to reach listFragment.
     */
    Activity activity;


    public ItemAdapter(Activity activity ,ArrayList<Pair<Long, View>> list, int layoutId,
                       int grabHandleId, boolean dragOnLongPress) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        this.activity = activity;
        mDragOnLongPress = dragOnLongPress;
        setItemList(list);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new ItemHolder(view);
    }

    public void onBindViewHolder(final ItemHolder holder, int position) {



        // The drag library binds its own row state first; the row content is filled in after that.
        super.onBindViewHolder(holder, position);

        // This is the layer view itself, held by reference, so the state changes made in the click
        // listener below act on the real layer.
        final View view = mItemList.get(position).second;

        // Any failing cast (layer not a RelativeLayout, first child not an ImageView, drawable not
        // a BitmapDrawable) or an OutOfMemoryError goes to the catch and shows the placeholder.
        // For example, a 1200x800 bitmap becomes a 300x200 thumbnail. A side under 4 pixels scales
        // to 0, which createScaledBitmap rejects, so that case also shows the placeholder.
        try {
            RelativeLayout rl = (RelativeLayout) view;
            ImageView iv = (ImageView) rl.getChildAt(0);
            Drawable d = iv.getDrawable();
            BitmapDrawable drawable = (BitmapDrawable) d;
            Bitmap bitmap = drawable.getBitmap();

            holder.thumbnail.setImageBitmap(Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/4,
                    bitmap.getHeight()/ 4,true));

        }
        catch (Error | Exception e){
            e.printStackTrace();
            holder.thumbnail.setImageResource(R.drawable.placeholder);
        }



        // If the description is neither value, the icon keeps whatever the recycled holder last
        // showed.
        if(view.getContentDescription().equals("Locked"))
            holder.lockIcon.setImageResource(R.drawable.unlock);
        else if(view.getContentDescription().equals("Unlocked"))
            holder.lockIcon.setImageResource(R.drawable.lock);



        // A new listener is set on every bind, so a recycled holder always toggles the layer at
        // its current position.
        holder.lockIcon.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {


                if(view.getContentDescription().equals("Locked")) {

                    view.setContentDescription("Unlocked");
                    // Unlocking attaches a LayerTouchListener to the layer; locking removes it.
                    view.setOnTouchListener(new LayerTouchListener());
                    holder.lockIcon.setImageResource(R.drawable.lock);

                }
                else if(view.getContentDescription().equals("Unlocked")) {

                    view.setContentDescription("Locked");
                    view.setOnTouchListener(null);
                    holder.lockIcon.setImageResource(R.drawable.unlock);

                }

                ((MainActivity) activity).listFragment.refreshList(false);

            }});



    }

    @Override
    public long getUniqueItemId(int position) {




        // This id must be unique per item, because the drag list uses it to keep track of each row
        // while it moves.
        return mItemList.get(position).first;
    }

    /**
     * This is an inner (non-static) class so that its constructor can read the adapter's handle id
     * and long-press flag.
     */
    class ItemHolder extends DragItemAdapter.ViewHolder {

        ImageView thumbnail;
        ImageView lockIcon;


        ItemHolder(View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            lockIcon = itemView.findViewById(R.id.lock_icon);
        }

        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Long clicks are consumed, and plain clicks do nothing.
            return true;
        }
    }
}
