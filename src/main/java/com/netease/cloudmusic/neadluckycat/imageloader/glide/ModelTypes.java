/*
 * Declares a load overload for each kind of image source, each returning the implementer's type T.
 */
package com.netease.cloudmusic.neadluckycat.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.net.URL;

interface ModelTypes<T> {
  T load(Uri uri);
  T load(File file);
  T load(Integer resourceId);
  T load(String string);
  /**
   * Only the URL overload is marked deprecated.
   */
  @Deprecated
  T load(URL url);
  T load(byte[] model);
  T load(Object model);
  T load(Bitmap bitmap);
  T load(Drawable drawable);
}
