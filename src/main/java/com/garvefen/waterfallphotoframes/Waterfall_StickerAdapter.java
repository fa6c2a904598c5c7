/*
 * Adapter that gives one padded, fit-centred image per sticker drawable id. The position serves as
 * both the item id and the index into the array passed in, which the adapter keeps as given.
 */
package com.garvefen.waterfallphotoframes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One image per sticker drawable, for the sticker strip.
 */
public class Waterfall_StickerAdapter extends BaseAdapter {
    private final Context context;
    private final int[] stickers;

    public Waterfall_StickerAdapter(Context context, int[] stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id boxed as an Integer.
        return stickers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already an ImageView; otherwise a new one is
        // made, and every property is set again either way so that no old image remains.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(8, 8, 8, 8);
        imageView.setImageResource(stickers[position]);
        return imageView;
    }
}
