/*
 * Wraps one centered, center-cropped square ImageView sized for a grid of four across.
 */
package com.velnofen.czwindows.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 该类为图片的显示控件
 */
public class ImageViewGridView extends LinearLayout {
    private ImageView image;

    public ImageViewGridView(Context context,int screenWidth) {
        super(context);
        // The side is a quarter of the screen width less 20 px, e.g. 1080 gives 250.
        int side=screenWidth/4-20;
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        image = new ImageView(context);
        image.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image);
    }

    public ImageView getImage(){
        return image;
    }
}
