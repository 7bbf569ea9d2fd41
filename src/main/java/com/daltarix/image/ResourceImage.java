/*
 * Decodes an Android drawable resource by id, optionally passing it through a BitmapFilter. It has
 * no disk form; getDiskCacheKey throws and getBitmap ignores the cache it is given.
 */
package com.daltarix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.daltarix.BitmapFilter;
import com.daltarix.ImageCache;

public class ResourceImage implements BaseImage{

    public int resId = 0;
    public BitmapFilter filter = null;  //图片过滤器

    public ResourceImage(int id){
        resId = id;
    }

    @Override
    public String getMemCacheKey(){
        // The key is the resource id plus the filter, when one is set.
        if (filter == null) {
            return String.valueOf(resId);
        }
        // For example, resId 5 with a filter whose id is "f" gives "5_f".
        return resId + "_" + filter.getId();
    }

    @Override
    public String getDiskCacheKey(){
        throw new UnsupportedOperationException();
    }

    @Override
    public Bitmap getBitmap(Context context, ImageCache cache){
        Bitmap b = null;
        // An id of 0 is treated as no resource, so the result is null.
        if (resId != 0) {
            b =  BitmapFactory.decodeResource(context.getResources(), resId);
            //对bitmap进行处理
            if (b != null && filter != null) {
                Bitmap bmp = filter.filter(b, context);
                b = bmp;
            }
        }
        return b;
    }

    @Override
    public Bitmap getLoadingBitmap() {
        return null;
    }

    @Override
    public void processImageView(ImageView iv, Bitmap bmp) {

    }
}
