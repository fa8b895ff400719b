/*
 * Scales images on disk down to fit a target box and saves them as JPEG. The size is read first
 * with a bounds-only decode, and getBitmapScale picks one factor for both axes so the aspect ratio
 * holds. getPicThumbnail then decodes the full image, applies that factor through a Matrix and
 * compresses the result into the destination file.
 */
package com.velnofen.czwindows.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {  
  
    public static BitmapFactory.Options getBitmapSize(String pathName)  
    {  
        BitmapFactory.Options options = new BitmapFactory.Options();  
  
        options.inJustDecodeBounds = true; // 这里只是获取Bitmap的高宽等信息并存储到options中  
        BitmapFactory.decodeFile(pathName, options);   
        return options;  
    }
    
    
    /**
     * Returns a fresh Options carrying only the predicted outWidth and outHeight after scaling,
     * with the casts truncating; for example, 4000x3000 into a 1280x1280 box gives 1280x960.
     */
    public static BitmapFactory.Options getBitmapSize(BitmapFactory.Options options,int dWidth,int dHeight)
    {  
        float scale = getBitmapScale(options,dWidth,dHeight);
        BitmapFactory.Options newOptions = new BitmapFactory.Options();
        newOptions.outWidth = (int) (options.outWidth * scale);  
        newOptions.outHeight = (int) (options.outHeight * scale);  
        return newOptions;
    }
    
    public static float getBitmapScale(BitmapFactory.Options options,int dWidth,int dHeight)
    {  
        float scale;
        // Images already inside the box keep scale 1, so nothing is enlarged. Otherwise the
        // cross-multiplied test finds the tighter side: 4000x3000 into 1280x1280 compares
        // 5,120,000 with 3,840,000, so width limits and the scale is 0.32.
        if (options.outHeight <= dHeight && options.outWidth <= dWidth) {  
            scale = 1.0f;
        }   
        else if (  (options.outWidth * dHeight) > (options.outHeight * dWidth)) {  
            scale = (float) dWidth / (float) options.outWidth;
        }   
        else
        {
            scale = (float) dHeight / (float) options.outHeight;
        }
        return scale;
    }

    public static void getPicThumbnail(String sFile, String dFile,int dWidth,int dHeight,int quality) throws IOException
    {
        BitmapFactory.Options options = getBitmapSize(sFile);  
          
        Bitmap bitmap = BitmapFactory.decodeFile(sFile);
    
        FileOutputStream fos = new FileOutputStream(dFile);
        
        float scale = getBitmapScale(options,dWidth,dHeight);
        if (scale != 1.0f)  {  
            Matrix m = new Matrix();  
            m.postScale(scale, scale);  
            
            // Copies the full source rectangle through the matrix, and the filter flag smooths the
            // downscaled pixels.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, m, true);  
            newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            if (!newBitmap.isRecycled()) {  
                newBitmap.recycle();  
            }  
        }   
        else
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        }
        
        fos.flush();
        fos.close();
        
        if (!bitmap.isRecycled()) {  
            bitmap.recycle();  
        }  
        
    }
    
    public static void getPicThumbnail(String sFile, String dFile) throws IOException
    {
        // Defaults to a 1280 by 1280 box at the highest JPEG quality.
        getPicThumbnail(sFile,dFile,1280,1280,100);
    }  
}
