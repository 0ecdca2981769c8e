/*
 * Shows one still image by asking a DynamicBackground for its static bitmap on a pool thread, then
 * setting it on the UI thread. loadBitmap starts a BitmapLoadTask. The task's doInBackground
 * decodes through decodeBitmap, and its onPostExecute hands the result to showBitmap.
 */
package com.vivo.nightpearl.manager.FileSequentialBitmapLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import common.ThreadPoolManager;
import com.vivo.nightpearl.utils.LogUtil;

import w1.DynamicBackground;

/**
 * 从文件加载静态图片的ImageView
 */
@SuppressLint("AppCompatCustomView")
public class FileStaticImageView extends ImageView {

    public FileStaticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBitmap(DynamicBackground bitmapLoader) {
        // A null loader only logs, so the view keeps whatever image it already had.
        if (bitmapLoader == null) {
            LogUtil.info("FileStaticImageView", "bitmapLoader is null");
            return;
        }
        // Each call starts its own task on the shared pool executor, and nothing cancels earlier
        // tasks; if several are in flight, whichever finishes last sets the image.
        new BitmapLoadTask(bitmapLoader).executeOnExecutor(
            ThreadPoolManager.getInstance().getExecutor());
    }

    private class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        DynamicBackground loader = null;

        BitmapLoadTask(DynamicBackground bitmapLoader) {
            loader = bitmapLoader;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return decodeBitmap(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected Bitmap decodeBitmap(Void... voids) {
            return loader.loadStaticBitmap();
        }

        protected void showBitmap(Bitmap bitmap) {
            // A null result from loadStaticBitmap is only logged and leaves the current image
            // unchanged.
            if (bitmap == null) {
                LogUtil.info("FileStaticImageView", "onPostExecute: bitmap is null");
                return;
            }
            try {
                setImageBitmap(bitmap);
                LogUtil.info("FileStaticImageView", "onPostExecute: bitmap load success");
            } catch (Exception e) {
                // If setImageBitmap throws, the bitmap is recycled so its pixel memory is not kept
                // for an image the view never shows; a failure while recycling is only logged.
                LogUtil.error("FileStaticImageView", "onPostExecute error:" + e.getMessage());
                try {
                    bitmap.recycle();
                } catch (Exception e2) {
                    LogUtil.error("FileStaticImageView", "onPostExecute recycle error:" + e2
                        .getMessage());
                }
            }
        }
    }

}
