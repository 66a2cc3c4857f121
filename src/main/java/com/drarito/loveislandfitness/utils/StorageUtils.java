/*
 * Reads and writes images and serialized objects as files in the app's private storage, using the
 * key as the file name. Every method catches all exceptions. Writers only print the stack trace,
 * and readers return null, so a missing or unreadable file looks the same as nothing stored.
 */
package com.drarito.loveislandfitness.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class StorageUtils {

  private StorageUtils() { }

  public static void storeImage(Bitmap image, Context context, String key) {
    try {
      FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
      // JPEG at quality 100 is still lossy, and any alpha channel is dropped.
      image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      fos.flush();
      fos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static Bitmap retrieveImage(Context context, String key) {
    Bitmap image = null;
    try (FileInputStream fis = context.openFileInput(key)) {
      image = BitmapFactory.decodeStream(fis);
    } catch (Exception e) { }
    return image;
  }

  /**
   * Opening with MODE_PRIVATE replaces any existing file of the same key, so each call overwrites
   * the previous value.
   */
  public static void storeObject(Context context, Serializable object, String key) {
    try (FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
         ObjectOutputStream os = new ObjectOutputStream(fos)) {
      os.writeObject(object);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static Serializable retrieveObject(Context context, String key) {
    Serializable object = null;
    try (FileInputStream fis = context.openFileInput(key);
         ObjectInputStream is = new ObjectInputStream(fis)) {
      // If a stored class has changed incompatibly since it was written, readObject throws and
      // this method returns null.
      object = (Serializable) is.readObject();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return object;
  }

}
