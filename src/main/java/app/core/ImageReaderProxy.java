/*
 * Describes an image reader that hands out camera image proxies, exposes its Surface and width,
 * and calls a registered listener on a given executor when images become available.
 */
package app.core;

import android.view.Surface;

import java.util.concurrent.Executor;

public interface ImageReaderProxy {
   int b();

   androidx.camera.core.ImageProxy c();

   void close();

   int d();

   void clearOnImageAvailableListener();

   void setOnImageAvailableListener(ImageReaderProxy.OnImageAvailableListener listener, Executor executor);

   int g();

   Surface getSurface();

   int getWidth();

   androidx.camera.core.ImageProxy h();

   public interface OnImageAvailableListener {
      /**
       * The callback receives the reader itself, so the listener can pull images from it.
       */
      void onImageAvailable(ImageReaderProxy imageReader);
   }
}
