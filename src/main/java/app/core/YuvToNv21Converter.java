/*
 * Builds an NV21 byte array from a three-plane camera image. Luma bytes from plane 0 are copied
 * row by row and then followed by interleaved chroma pairs, taking a V byte from plane 2 and then
 * a U byte from plane 1. All three buffers are rewound first, so reading always starts at position
 * zero.
 */
package app.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class YuvToNv21Converter {
    public static byte[] toNv21(androidx.camera.core.l image) {
        androidx.camera.core.a.a_2 yPlane = (androidx.camera.core.a.a_2) image.n()[0];
        androidx.camera.core.a.a_2 uPlane = (androidx.camera.core.a.a_2) image.n()[1];
        androidx.camera.core.a.a_2 vPlane = (androidx.camera.core.a.a_2) image.n()[2];
        ByteBuffer yBuffer = yPlane.a();
        ByteBuffer uBuffer = uPlane.a();
        ByteBuffer vBuffer = vPlane.a();
        ((Buffer) yBuffer).rewind();
        ((Buffer) uBuffer).rewind();
        ((Buffer) vBuffer).rewind();
        // Because the buffer was just rewound, remaining is the full luma buffer length. It sizes
        // the output and caps the seek in the row loop. Example: with image.b() at 480, getWidth()
        // at 640 and 307200 remaining, the array holds 480*640/2 + 307200 = 460800 bytes.
        int remaining = yBuffer.remaining();
        byte[] nv21 = new byte[(image.b() * image.getWidth()) / 2 + remaining];
        int offset = 0;
        // Each pass copies getWidth() bytes and then moves the position to the row start plus
        // yPlane.c(), which skips any bytes beyond the width. For example, with a width of 640 and
        // c() of 704, row 1 starts at 704. The min keeps the position within the buffer on the
        // last row.
        for (int row = 0; row < image.b(); row++) {
            yBuffer.get(nv21, offset, image.getWidth());
            offset += image.getWidth();
            ((Buffer) yBuffer).position(Math.min(remaining, (yBuffer.position() - image.getWidth()) + yPlane.c()));
        }
        int chromaHeight = image.b() / 2;
        int chromaWidth = image.getWidth() / 2;
        int vRowStride = vPlane.c();
        int uRowStride = uPlane.c();
        int vPixelStride = vPlane.b();
        int uPixelStride = uPlane.b();
        byte[] vRow = new byte[vRowStride];
        byte[] uRow = new byte[uRowStride];
        // Each chroma row is read into a scratch array that is capped at what remains, so a short
        // final row does not underflow. Within a row, every vPixelStride-th or uPixelStride-th
        // byte is taken; with stride 2 and chromaWidth 320, the indices are 0, 2, and so on up to
        // 638.
        for (int row = 0; row < chromaHeight; row++) {
            vBuffer.get(vRow, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uRow, 0, Math.min(uRowStride, uBuffer.remaining()));
            int vIndex = 0;
            int uIndex = 0;
            for (int col = 0; col < chromaWidth; col++) {
                int next = offset + 1;
                nv21[offset] = vRow[vIndex];
                offset = next + 1;
                nv21[next] = uRow[uIndex];
                vIndex += vPixelStride;
                uIndex += uPixelStride;
            }
        }
        return nv21;
    }
}
