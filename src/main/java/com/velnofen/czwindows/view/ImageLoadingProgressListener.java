/*
 * Forwards Universal Image Loader download progress to an optional progress dialog as a
 * percentage.
 */
package com.velnofen.czwindows.view;

import android.view.View;

import com.velnofen.czwindows.widget.MyProgressDialog;

/**
 * 该类在初始化赋值方法，将实现独立于某一个界面，gridview
 */
public class ImageLoadingProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {

    private MyProgressDialog progressDialog;

    public ImageLoadingProgressListener(MyProgressDialog progressDialog){
        this.progressDialog=progressDialog;
    }

    /**
     * This constructor leaves progressDialog null, so no progress is shown.
     */
    public ImageLoadingProgressListener(){

    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Integer division gives a whole percent, e.g. 512 of 2048 bytes is 25; 0 shows the
        // dialog, 100 hides it, and any other value updates its progress.
        int persent = current * 100 / total;
        if (progressDialog == null) {
            return;
        }
        if (persent==0) {
            progressDialog.show();
        }else if(persent==100){
            progressDialog.hide();
        }else{
            progressDialog.setProgress(persent);
        }
    }
}
