package solvavia.vertrax.com.solvavia.print.util.cognitive.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapConvertor {

    /**
     * Returns a 1-bit BMP file: rows bottom-up, padded to 4 bytes, most significant bit leftmost,
     * palette 0 = white and 1 = black. A pixel is black when it is mostly opaque and its luminance
     * is below 128.
     */
    public byte[] getMonochromeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowSize = ((width + 31) / 32) * 4;
        int dataOffset = 14 + 40 + 8;
        byte[] bmp = new byte[dataOffset + rowSize * height];

        bmp[0] = 'B';
        bmp[1] = 'M';
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, dataOffset);
        putInt(bmp, 14, 40);
        putInt(bmp, 18, width);
        putInt(bmp, 22, height);
        bmp[26] = 1;
        bmp[28] = 1;
        putInt(bmp, 34, rowSize * height);
        putInt(bmp, 46, 2);
        // palette: white, then black
        bmp[54] = bmp[55] = bmp[56] = (byte) 0xFF;

        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            int rowStart = dataOffset + (height - 1 - y) * rowSize;
            for (int x = 0; x < width; x++) {
                int c = row[x];
                int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) >= 128 && lum < 128) {
                    bmp[rowStart + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return bmp;
    }

    private static void putInt(byte[] b, int pos, int value) {
        b[pos] = (byte) value;
        b[pos + 1] = (byte) (value >> 8);
        b[pos + 2] = (byte) (value >> 16);
        b[pos + 3] = (byte) (value >> 24);
    }
}
