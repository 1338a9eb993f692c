/*
 * load and placeholder build the request; into then shows the placeholder and fetches the URL on
 * AsyncTask's pool. A decoded bitmap is posted to the main looper and set on the view, and any
 * other outcome leaves the placeholder. Nothing cancels a fetch, so the last one to finish sets
 * the view.
 */
package com.belbera.sim.game.cash.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL into an ImageView: with(context).load(url).placeholder(res).into(view).
 * The placeholder is shown at once; the image is fetched and decoded off the main thread and set on
 * the main thread when it arrives. A null or empty URL, or a failed fetch, leaves the placeholder.
 */
public class ImageLoader {

    private String url;
    /**
     * A drawable resource id; 0 means no placeholder.
     */
    private int placeholder;

    /**
     * The context is not used. Each call returns a fresh loader, so settings never carry over from
     * one request to another.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int drawableRes) {
        placeholder = drawableRes;
        return this;
    }

    public void into(final ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Copied so that a later load on the same loader cannot change the URL of a fetch already
        // started.
        final String source = url;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A malformed URL also throws an IOException and is caught below;
                // try-with-resources closes the stream either way.
                try (InputStream in = new URL(source).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null when the data is not an image.
                    if (bitmap != null) {
                        // Views may be touched only on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
