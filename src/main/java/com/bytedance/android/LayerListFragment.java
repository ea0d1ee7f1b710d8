package com.bytedance.android;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.e.magicphoto.bld.ItemAdapter;
import com.e.magicphoto.bld.R;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

/**
 * The layer list: one row per layer of rel1, the top layer first. Dragging a row reorders the
 * layers in rel1; the close button slides the panel out again.
 */
public class LayerListFragment extends Fragment {
    private RelativeLayout layers;
    private Button openButton;
    private DragListView listView;
    private ItemAdapter adapter;

    /** Hands over the layers' parent, the button that opens the panel and the panel itself. */
    public void setViews(RelativeLayout layers, Button openButton, FrameLayout container) {
        this.layers = layers;
        this.openButton = openButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layer_list, parent, false);
        listView = view.findViewById(R.id.layer_drag_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows only move up and down.
        listView.setCanDragHorizontally(false);
        listView.setDragListListener(new DragListView.DragListListener() {
            public void onItemDragStarted(int position) {
            }

            public void onItemDragging(int itemPosition, float x, float y) {
            }

            public void onItemDragEnded(int fromPosition, int toPosition) {
                // Dropping a row where it started leaves rel1 as it is.
                if (fromPosition != toPosition) {
                    applyOrder();
                }
            }
        });
        view.findViewById(R.id.layer_list_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setOpen(false);
            }
        });
        // Does nothing if setViews has not run yet.
        refreshList(true);
        return view;
    }

    /** true: the panel opens, the rows are rebuilt from rel1; false: the panel slides out. */
    public void setOpen(boolean open) {
        if (open) {
            refreshList(true);
            return;
        }
        // While the panel is open, the open button's own listener slides it out.
        if (openButton != null) {
            openButton.performClick();
        }
    }

    /**
     * rebuild: reads the layers of rel1 again into a new list; else the rows are bound again (a
     * lock icon changed).
     */
    public void refreshList(boolean rebuild) {
        // getActivity() is null once the fragment is detached.
        if (listView == null || layers == null || getActivity() == null) {
            return;
        }
        // Without an adapter, a bind-only call falls through to a full rebuild.
        if (!rebuild && adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        ArrayList<Pair<Long, View>> items = new ArrayList<>();
        int count = layers.getChildCount();
        // The last child is drawn on top, so it becomes the first row. With 3 children the row ids
        // are 2, 1, 0.
        for (int i = count - 1; i >= 0; i--) {
            // The id is the child's index at build time and does not follow later reorders.
            items.add(new Pair<>((long) i, layers.getChildAt(i)));
        }
        adapter = new ItemAdapter(getActivity(), items, R.layout.layer_item, R.id.thumbnail, false);
        listView.setAdapter(adapter, true);
    }

    /** Puts the layers of rel1 into the list's order: the first row is drawn last, on top. */
    private void applyOrder() {
        if (adapter == null || layers == null) {
            return;
        }
        java.util.List<Pair<Long, View>> items = adapter.getItemList();
        // Going from the last row up, the first row is brought to front last. For example, rows C,
        // A, B put B, then A, then C at the end, so C draws on top.
        for (int i = items.size() - 1; i >= 0; i--) {
            View layer = items.get(i).second;
            // Skips rows whose layer was removed from rel1 after the list was built.
            if (layer.getParent() == layers) {
                layers.bringChildToFront(layer);
            }
        }
        layers.invalidate();
    }
}
