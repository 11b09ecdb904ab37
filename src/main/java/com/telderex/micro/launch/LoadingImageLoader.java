/*
 * Background task that reads a saved loading-screen image path from shared preferences and decodes
 * it to a Bitmap off the main thread. In the result step it sets that bitmap as the background of
 * the game fragment's loading layout. The callback must be a GameFragment.LoadingImageHost,
 * because it is cast to reach the fragment.
 */
package com.telderex.micro.launch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import app.util.BackgroundTask;
import app.util.AppLog;
import com.telderex.utils.SharedPrefs;

public class LoadingImageLoader extends BackgroundTask {

  public final LoadingImageStore store;
  public final LoadingImageStore.LoadingImageCallback callback;

  public LoadingImageLoader(LoadingImageStore store, LoadingImageStore.LoadingImageCallback callback) {
    this.store = store;
    this.callback = callback;
  }

  @Override
  public Object doInBackground() {
    String imagePath = SharedPrefs.readValue(store.context, "loadingImagePath");
    AppLog.d("ImageLoading", "loadImage imagePath:" + imagePath);
    Bitmap bitmap = null;
    if (!TextUtils.isEmpty(imagePath)) {
      // Decoding locks on the LoadingImageStore class, so it never overlaps other code holding
      // that same lock.
      synchronized (LoadingImageStore.class) {
        bitmap = BitmapFactory.decodeFile(imagePath);
      }
    }
    return bitmap;
  }

  @Override
  public void onResult(Object result) {
    final Bitmap bitmap = (Bitmap) result;
    if (callback != null) {
      GameFragment.LoadingImageHost loadingImageCallback = (GameFragment.LoadingImageHost)callback;
      // An empty path or a failed decode yields null, which leaves the current background
      // unchanged.
      if (bitmap != null) {
        loadingImageCallback.gameFragment.loadingLayout.setBackground(new BitmapDrawable(loadingImageCallback.gameFragment.getResources(), bitmap));
      }
    }
  }
}
