// Stand-in for LargeImageView (shizhefei): a small working replacement of the members this app calls.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Source of a picture stored in a file. Reads the picture's size and decodes it downsampled so
 * that neither side exceeds a given limit.
 */
public class FileBitmapDecoderFactory {

    private final String path;

    public FileBitmapDecoderFactory(String path) {
        this.path = path;
    }

    public FileBitmapDecoderFactory(File file) {
        this(file.getAbsolutePath());
    }

    /** Returns {width, height} of the picture, or {0, 0} when the file can't be read as one. */
    public int[] getImageSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /**
     * Decodes the picture with a power-of-two sample size so that its longer side is at most
     * maxSide pixels. Returns null when the file can't be decoded.
     */
    public Bitmap decode(int maxSide) {
        int[] size = getImageSize();
        int longer = Math.max(size[0], size[1]);
        if (longer <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (longer / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
