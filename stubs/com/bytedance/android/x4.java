// Stand-in for the online backgrounds picker and its server: lists the images of a folder as file: URLs.
package com.bytedance.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class x4 extends Activity {
    private static String titleFont;
    private static String itemFont;
    private static boolean showAds;

    public static void dhu(String assetFont) {
        titleFont = assetFont;
    }

    public static void j(String assetFont) {
        itemFont = assetFont;
    }

    // Whether the picker shows ads; it shows none here.
    public static void j(boolean ads) {
        showAds = ads;
    }

    public static void j(Activity activity, String packageName, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(packageName, x4.class.getName()), requestCode);
    }

    private Typeface font(String asset) {
        try {
            return asset == null ? null : Typeface.createFromAsset(getAssets(), asset);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // The folder is the system property "x4.folder", else the app's external files folder "backgrounds".
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String folder = System.getProperty("x4.folder");
        File dir = folder != null ? new File(folder) : getExternalFilesDir("backgrounds");
        final List<File> images = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".png") || name.endsWith(".webp"))) {
                    images.add(file);
                }
            }
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Backgrounds (" + images.size() + ")");
        title.setTextSize(22);
        title.setPadding(24, 24, 24, 24);
        title.setTypeface(font(titleFont));
        layout.addView(title);
        final Typeface itemTypeface = font(itemFont);
        List<String> names = new ArrayList<>();
        for (File file : images) {
            names.add(file.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTypeface(itemTypeface);
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("ImagePath", images.get(position).toURI().toString()));
                finish();
            }
        });
        layout.addView(list, new LinearLayout.LayoutParams(-1, -1));
        setContentView(layout);
    }
}
