/*
 * Writes a bitmap to a JPEG in the app cache directory and stores an EXIF orientation in it. If
 * the file is over 3 MB, the file is decoded again with a larger sample size and written once
 * more. compressAndSave and decodeAndCompress call each other, and attemptNumber grows by one per
 * re-decode until decodeAndCompress gives up and returns null. decodeSampledBitmap and
 * getExifOrientation read a content Uri with a size limit or a default orientation.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCompressor {

    /**
     * Returns the written file's path, or null if JPEG encoding fails or the re-decode limit is
     * reached. The bitmap is recycled once written, so callers must not use it after a successful
     * write.
     */
    public static String compressAndSave(Bitmap bitmap, Context context, int maxWidth, int maxHeight, int attemptNumber, int orientation) throws IOException {
        FileOutputStream output = null;
        try {
            File file = createTempImageFile(context);
            String path = file.getAbsolutePath();
            output = new FileOutputStream(file);
            // Quality 100 keeps full detail, which is why the size check below may trigger a
            // second pass.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
                return null;
            }
            // Bitmap.compress writes no EXIF tags, so the orientation is added to the saved file
            // afterwards.
            writeExifOrientation(path, orientation);
            bitmap.recycle();
            // Files above 3 MB are decoded with a larger sample size and compressed again
            if (file.length() > 3145728) {
                // The stream is closed before the file is read again and is then nulled so the
                // finally block does not close it a second time.
                output.close();
                output = null;
                FileSource source = new FileSource(path);
                BitmapFactory.Options options = loadScaledOptions(source, context, maxWidth, maxHeight);
                // loadScaledOptions comes back from a bounds-only pass, so this flag must be
                // cleared or the decode would return no pixels.
                options.inJustDecodeBounds = false;
                return decodeAndCompress(source, options, context, maxWidth, maxHeight, attemptNumber + 1);
            }
            return path;
        } finally {
            closeQuietly(output);
        }
    }

    private static String decodeAndCompress(FileSource fileSource, BitmapFactory.Options options, Context context, int maxWidth, int maxHeight, int attemptNumber) throws IOException {
        // Starting from attempt 0, the re-decodes at attempts 1 and 2 run, and the third (attempt
        // 3) returns null.
        if (attemptNumber > 2) {
            return null;
        }
        InputStream inputStream = null;
        try {
            String path = fileSource.getFilePath();
            inputStream = fileSource.openStream(context);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (bitmap == null) {
                return null;
            }
            // The orientation is read back from the file written in the previous round, so it
            // carries through each pass.
            return compressAndSave(bitmap, context, maxWidth, maxHeight, attemptNumber, getExifOrientationFromPath(path));
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * The first pass reads only the dimensions and consumes the stream, so the Uri is opened again
     * to decode pixels. Example: for 4000x3000 with maxSize 1000, calculateSampleSize gives 5,
     * which BitmapFactory rounds down to the power of two 4, giving about 1000x750.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            closeQuietly(inputStream);
        }
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateSampleSize(options, maxSize, maxSize);
            Bitmap decodeStream = BitmapFactory.decodeStream(inputStream, null, options);
            return decodeStream;
        } finally {
            closeQuietly(inputStream);
        }
    }

    private static BitmapFactory.Options decodeBounds(FileSource fileSource, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;
        try {
            inputStream = fileSource.openStream(context);
            BitmapFactory.decodeStream(inputStream, null, options);
            return options;
        } finally {
            closeQuietly(inputStream);
        }
    }

    private static BitmapFactory.Options loadScaledOptions(FileSource fileSource, Context context, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = decodeBounds(fileSource, context);
        int w = options.outWidth;
        int h = options.outHeight;
        options.inSampleSize = 1;
        // The decoder reports -1 for both dimensions when it cannot read an image header.
        if (w == -1 && h == -1) {
            throw new IOException("not image file");
        }
        if (w < 180 || h < 180) {
            // Images under 180 px on a side are not shrunk; BitmapFactory treats any inSampleSize
            // of 1 or less as 1.
            options.inSampleSize = -1;
            return options;
        }
        int ratio = calculateSampleSize(options, maxWidth, maxHeight);
        // The larger of the dimension ratio and the file-size ratio wins. Example: a 7 MB file
        // gives round(7340032 / 3145728 + 0.5) = 3; if the dimension ratio is 2, maxRatio is 3.
        int maxRatio = Math.max(calculateSizeRatio(fileSource.getLength(), 3145728), ratio);
        double ratioLog = log2(maxRatio);
        // Round the sample size up to the next power of two
        options.inSampleSize = ratioLog % 1.0d > 0.0d ? (int) Math.pow(2.0d, (int) ratioLog + 1) : maxRatio;
        return options;
    }

    /**
     * Returns 1, the EXIF value for normal orientation, when the stream is null, cannot be parsed,
     * or the tag is absent.
     */
    public static int getExifOrientation(Context context, Uri imageUri) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
            if (inputStream == null) {
                return 1;
            }
            return new ExifInterface(inputStream).getAttributeInt("Orientation", 1);
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Falls back to 1 on read failure, like getExifOrientation.
     */
    private static int getExifOrientationFromPath(String path) {
        try {
            return new ExifInterface(path).getAttributeInt("Orientation", 1);
        } catch (IOException e) {
            return 1;
        }
    }

    /**
     * Close failures are logged, not thrown, so they cannot replace an exception already leaving
     * the caller's try block.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }
        // Adding 0.5 before rounding moves fractions up and adds one to exact ratios: a height
        // ratio of 1.5 gives 2, and a ratio of 2.0 gives 3.
        return (int) Math.round(Math.max((float) height / reqHeight, (float) width / reqWidth) + 0.5d);
    }

    private static File createTempImageFile(Context context) throws IOException {
        // createTempFile picks a unique name in the cache directory, so each pass writes a new
        // file.
        return File.createTempFile("temp-avatar-", ".jpg", context.getCacheDir());
    }

    private static int calculateSizeRatio(long currentSize, long maxSize) {
        if (currentSize > maxSize) {
            // Same rounding as calculateSampleSize: 4 MB against 3 MB gives round(1.33 + 0.5) = 2.
            return (int) Math.round((((float) currentSize) / maxSize) + 0.5d);
        }
        return 1;
    }

    private static double log2(int value) {
        return Math.log(value) / Math.log(2.0d);
    }

    private static void writeExifOrientation(String path, int value) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        exifInterface.setAttribute("Orientation", String.valueOf(value));
        // saveAttributes rewrites the file at path with the new tag.
        exifInterface.saveAttributes();
    }
}
