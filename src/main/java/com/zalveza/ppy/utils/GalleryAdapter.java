/*
 * Feeds a list of bitmap drawables to an Android adapter view, making one image view for each
 * position it is asked for. The list is stored by reference, so later changes to it show up in
 * getCount and getView.
 */
package com.zalveza.ppy.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Classe permettant de créer une vue contenant des images (en guise de liste)
 */
public class GalleryAdapter extends BaseAdapter {

    Context context;
    List<BitmapDrawable> images;

    public GalleryAdapter(Context pContext, List<BitmapDrawable> pImages) {
        this.context = pContext;
        this.images = pImages;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int pPosition) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        // A new ImageView is built on each call and pConvertView is never reused; each view is at
        // least 400 by 470 pixels.
        ImageView image = new ImageView(context);
        image.setMinimumWidth(400);
        image.setMinimumHeight(470);
        image.setImageDrawable(images.get(pPosition));
        return image;
    }

}
