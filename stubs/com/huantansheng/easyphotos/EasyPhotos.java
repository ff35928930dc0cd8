/*
 * Stand-in for the EasyPhotos picker library's entry point: createAlbum gives a builder whose
 * start(requestCode) opens EasyPhotosActivity for a result. The picked photos come back to the
 * caller's onActivityResult as the ArrayList<Photo> extra RESULT_PHOTOS.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {

    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static class AlbumBuilder {
        private final Activity activity;
        private int count = 1;

        AlbumBuilder(Activity activity) {
            this.activity = activity;
        }

        // The most photos one pick may return.
        public AlbumBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        // The puzzle and clean menus belong to the real picker's own screens; this one has none.
        public AlbumBuilder setPuzzleMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setCleanMenu(boolean show) {
            return this;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(activity, EasyPhotosActivity.class);
            intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
