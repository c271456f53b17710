/*
 * Static helpers that load images from app assets (paths starting with "pics") or from files, fit
 * them to a target size, recolour their pixels and write them to storage. Most loaders share one
 * pattern: pick the asset or file decoder by the path prefix, fall back to a blank transparent
 * bitmap of the target size when decoding yields null, then scale, tile, crop or centre with a
 * Matrix or a Canvas. The colour methods copy the input to a mutable ARGB_8888 bitmap and test
 * each pixel's RGB, treating red at least 66 with zero green and blue as the marked colour. The
 * WebView methods scroll the view step by step and read its drawing cache, so drawing cache must
 * be enabled before the loop and destroyed after it.
 */
package com.solnetia.ledcenter3.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.util.Log;
import android.webkit.WebView;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.rs.ScriptC_trans_color_trans;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BitmapUtil {

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest; at density 2.0, 101 px gives 50.5 +
        // 0.5 = 51 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static List<Bitmap> getColorGif(Context context, List<Bitmap> bmps, int
            width, int height, String gifFilePath, boolean red) throws IOException {
        // Yields one bitmap per mask and GIF frame, ordered mask-major, so 2 masks and a 5-frame
        // GIF give 10 bitmaps; a non-zero read status gives an empty list.
        List<Bitmap> dstBmps = new ArrayList<>();
        GifDecoder gifDecoder = new GifDecoder();
        InputStream inputStream;
        // Paths starting with "pics" are opened as assets, all others as files.
        if (gifFilePath.startsWith("pics")) {
            inputStream = context.getAssets().open(gifFilePath);
        } else {
            inputStream = new FileInputStream(gifFilePath);
        }
        int status = gifDecoder.read(inputStream);
        if (status == 0) {
            for (int i = 0; i < bmps.size(); i++) {
                Bitmap bmp = bmps.get(i);
                // Each frame is scaled to width by height, and the mask is read at the same
                // coordinates, so every mask must be at least that size or getPixel throws.
                for (int j = 0; j < gifDecoder.getFrameCount(); j++) {
                    Bitmap dst = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    dst.setHasAlpha(true);

                    Bitmap gifBmp = gifDecoder.getFrame(j);

                    Bitmap tempBmp = scale(gifBmp, width, height);

                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int a = bmp.getPixel(x, y);
                            int b = tempBmp.getPixel(x, y);

                            int tempR = (b >> 16) & 0xff;
                            int tempG = (b >> 8) & 0xff;
                            int tempB = b & 0xff;

                            int srcR = (a >> 16) & 0xff;
                            int srcG = (a >> 8) & 0xff;
                            int srcB = a & 0xff;
                            // Marked pixels (red at least 66, green and blue zero) take the
                            // frame's colour as fully opaque; the rest become opaque red when red
                            // is true, else fully transparent.
                            if (srcR >= 66 && srcG == 0 && srcB == 0) {
                                dst.setPixel(x, y, Color.argb(255, tempR, tempG, tempB));
                            } else {
                                if (red) {
                                    dst.setPixel(x, y, Color.parseColor("#ffff0000"));
                                } else {
                                    dst.setPixel(x, y, Color.parseColor("#00000000"));
                                }
                            }
                        }
                    }

                    // The file name uses only the frame index, so for several masks the file for
                    // frame j is rewritten each time and ends holding the last mask's version.
                    saveBitmapToLocal(dst, j);
                    dstBmps.add(dst);
                }
            }
        }

        return dstBmps;
    }


    private static void saveBitmapToLocal(Bitmap bitmap, int k) {
        // Writes ImageDir + "xcwz" + k + ".png" at quality 100; any failure is printed and
        // swallowed, so callers get no signal.
        String path = MyApplication.ImageDir + "xcwz" + k + ".png";
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new
                    FileOutputStream(path));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getColorFulBmg(Context context, Bitmap bitmap, String gifFilePath, boolean red) throws IOException {
        // Single-image form of the mask recolouring: the image at gifFilePath must decode, since
        // scale dereferences it, and it is stretched to the mask's own size.
        Bitmap dst = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap gifBmp;
        if (gifFilePath.startsWith("pics")) {
            InputStream inputStream = context.getAssets().open(gifFilePath);
            try {
                gifBmp = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } else {
            gifBmp = BitmapFactory.decodeFile(gifFilePath);
        }
        Bitmap tempBmp = scale(gifBmp, width, height);
        dst.setHasAlpha(true);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Reading from dst is safe in place because each pixel is read before it is
                // written and no neighbour is used.
                int a = dst.getPixel(x, y);
                int b = tempBmp.getPixel(x, y);

                int srcR = (a >> 16) & 0xff;
                int srcG = (a >> 8) & 0xff;
                int srcB = a & 0xff;

                int tempR = (b >> 16) & 0xff;
                int tempG = (b >> 8) & 0xff;
                int tempB = b & 0xff;

                if (srcR >= 66 && srcG == 0 && srcB == 0) {
                    dst.setPixel(x, y, Color.argb(255, tempR, tempG, tempB));
                } else {
                    if (red) {
                        // Unlike the GIF variant, unmarked pixels here become opaque black when
                        // red is true.
                        dst.setPixel(x, y, Color.parseColor("#ff000000"));
                    } else {
                        dst.setPixel(x, y, Color.parseColor("#00000000"));
                    }
                }
            }
        }

        return dst;
    }

    public static Bitmap getColorFulBmg(Bitmap bitmap, boolean red) {
        Bitmap dst = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        transColor(dst, red);
        return dst;
    }

    public static Bitmap transBitmapColor(Context context, Bitmap srcBmp) {
        // The kernel reads and writes the same Allocation, so the result goes back into the copy
        // and srcBmp keeps its pixels.
        Bitmap dstBmp = srcBmp.copy(Bitmap.Config.ARGB_8888, true);

        // 创建一个RenderScript上下文
        RenderScript rs = RenderScript.create(context);

        //创建script对象
        ScriptC_trans_color_trans scriptC_trans_color_trans = new ScriptC_trans_color_trans(rs);

        //分配内存空间，类似于数组的分配内存空间
        Allocation in = Allocation.createFromBitmap(rs, dstBmp);


        // The RenderScript context must outlive the copy back; it is destroyed only after copyTo.
        scriptC_trans_color_trans.forEach_invert(in, in);

        //将处理后的数据复制回bitmap
        in.copyTo(dstBmp);

        //销毁RenderScript上下文
        rs.destroy();

        return dstBmp;

    }

    public static Bitmap getColorFulBmg2(Bitmap bitmap, boolean red) {
        Bitmap dst = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        transColor2(dst, red);

        return dst;
    }

    private static Bitmap scale(Bitmap src, int width, int height) {
        int w = src.getWidth();
        int h = src.getHeight();

        Matrix matrix = new Matrix();
        // Scales each axis on its own, so aspect is not kept; 100x50 into 200x200 uses factors 2
        // and 4.
        float scaleWidht = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.setScale(scaleWidht, scaleHeight);

        // Filtering is on, giving smoothed output of the requested size.
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);

        return dst;
    }

    /**
     * 将黑色置为透明（red为true时置为不透明黑色），其余颜色置为不透明
     */
    private static void transColor2(Bitmap bitmap, boolean red) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int pixel;
        int red_tmp, green_tmp, blue_tmp;

        // The source alpha is ignored: a transparent pixel with zero RGB counts as black, and
        // 0x80102030 becomes 0xFF102030.
        bitmap.setHasAlpha(true);
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                pixel = bitmap.getPixel(x, y);
                red_tmp = (pixel >> 16) & 0xff;
                green_tmp = (pixel >> 8) & 0xff;
                blue_tmp = pixel & 0xff;

                if (red_tmp > 0 || green_tmp > 0 || blue_tmp > 0) {
                    bitmap.setPixel(x, y, Color.argb(255, red_tmp, green_tmp, blue_tmp));
                } else {
                    if (red) {
                        bitmap.setPixel(x, y, Color.parseColor("#ff000000"));
                    } else {
                        bitmap.setPixel(x, y, Color.parseColor("#00000000"));
                    }
                }
            }
        }
    }

    /**
     * 将红色置为纯红或透明，非红色置为黑色
     */
    private static void transColor(Bitmap bitmap, boolean red) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int pixel;
        int red_tmp, green_tmp, blue_tmp;

        bitmap.setHasAlpha(true);
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                pixel = bitmap.getPixel(x, y);
                red_tmp = (pixel >> 16) & 0xff;
                green_tmp = (pixel >> 8) & 0xff;
                blue_tmp = pixel & 0xff;

                // Red 66 with zero green and blue (0xFF420000) matches; 0xFF410000 or any pixel
                // with green or blue set does not.
                if (red_tmp >= 66 && green_tmp == 0 && blue_tmp == 0) {
                    if (red) {
                        bitmap.setPixel(x, y, Color.parseColor("#ffff0000"));
                    } else {
                        bitmap.setPixel(x, y, Color.parseColor("#00000000"));
                    }
                } else {
                    bitmap.setPixel(x, y, Color.parseColor("#ff000000"));
                }
            }
        }
    }

    /**
     * 获取bitmap固定大小，没有就填充
     */
    public static Bitmap scale(String path, int width, int height) {
        // Passing a null context means this form works only for file paths, since asset paths call
        // context.getAssets().
        return BitmapUtil.scale(null, path, width, height);
    }

    /**
     * 获取bitmap固定大小，没有就填充
     */
    public static Bitmap scale(Context context, String path, int
            width, int height) {
        Bitmap bitmap;
        Bitmap dst = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Bitmap src;
        if (path != null && path.startsWith("pics")) {
            src = getBitmapFromAssets(context, path);
        } else {
            src = BitmapFactory.decodeFile(path);
        }
        if (src == null) {
            return dst;
        }
        int w = src.getWidth();
        int h = src.getHeight();

        float newWidth = width;
        float newHeight = height;

        float widthScale = 0;
        float heightScale = 0;
        // The axis with the larger source-to-target ratio sets the scale; 200x100 into 128x128 has
        // ratios 1.5625 and 0.78125, so both factors are 128/200 = 0.64, giving 128x64.
        if (w / newWidth < h / newHeight) {
            heightScale = newHeight / h;
            widthScale = heightScale;
        } else if (w / newWidth == h / newHeight) {
            //比例相同，正好不用留边填充
            widthScale = newWidth / w;
            heightScale = newHeight / h;

        } else {
            widthScale = newWidth / w;
            heightScale = widthScale;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, heightScale);
        bitmap = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
        Canvas canvas = new Canvas(dst);
        // Integer halves of the leftover space centre the image; the 128x64 example is drawn at y
        // = 32.
        canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2,
                (height - bitmap.getHeight()) / 2, null);
        return dst;
    }


    private static int[] BitmapData(Bitmap bitmap, int width, int height) {


        // A null bitmap yields width*height zeros, so the caller always gets an array of the
        // requested length.
        int[] data = new int[width * height];
        if (bitmap == null) {
            return data;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();
        float scaleWidht = ((float) width / w);
        float scaleHeight = ((float) height / h);

        matrix.setScale(scaleWidht, scaleHeight);

//------------------- 将bitmap重构-------------------
        Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);


//-------------------引入新的bitmap-------------------
        int k = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Row-major order: the pixel at column i, row j lands at index j*width + i.
                data[k] = bmp2.getPixel(i, j);
                k++;

            }
        }

        return data;
    }


    /**
     * Returns the bitmap's ARGB pixels row by row at its own size, with no scaling.
     */
    public static int[] BitmapData(Bitmap bitmap) {

        int img_width = bitmap.getWidth();
        int img_height = bitmap.getHeight();
        int[] data = new int[img_width * img_height];

        int k = 0;
        for (int j = 0; j < img_height; j++) {
            for (int i = 0; i <
                    img_width; i++) {
                data[k] = bitmap.getPixel(i, j);
                k++;

            }
        }
        return data;
    }

    public static Bitmap stretch(String filePath, int w, int h) {
        return stretch(null, filePath, w, h);
    }

    /**
     * @param context  上下文，读取assets图片使用
     * @param filePath 文件路径
     * @param w        目标控件宽度
     * @param h        目标控件高度
     */
    public static Bitmap stretch(Context context, String filePath, int
            w, int h) {
        Bitmap bitmap;
        if (filePath != null && filePath.startsWith("pics")) {
            bitmap = BitmapUtil.getBitmapFromAssets(context, filePath);
        } else {
            bitmap = BitmapFactory.decodeFile(filePath);
        }

        if (bitmap == null) {
            return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        float widthScale = (float) w / bitmap.getWidth();
        float heightScale = (float) h / bitmap.getHeight();

        Matrix matrix = new Matrix();

        matrix.postScale(widthScale, heightScale);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }

    public static int[] stretch(InputStream inputStream, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        // A stream that fails to decode gives a null bitmap, which BitmapData turns into an
        // all-zero array.
        return BitmapData(bitmap, width, height);
    }

    public static Bitmap tiled(String filePath, int w, int h) {
        return tiled(null, filePath, w, h);
    }

    /**
     * Repeats or crops the image from the top-left corner to fill width by height; undecodable
     * input returns a blank canvas.
     */
    public static Bitmap tiled(Context context, String filePath, int
            width, int height) {
        Bitmap bitmap, dst;
        if (null != filePath && filePath.startsWith("pics")) {
            bitmap = BitmapUtil.getBitmapFromAssets(context, filePath);
        } else {
            bitmap = BitmapFactory.decodeFile(filePath);
        }

        dst = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        if (bitmap == null) {
            return dst;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Target wider but shorter: count + 1 copies across, the last clipped by the canvas; width
        // 300 with w 128 draws at x 0, 128 and 256.
        if (width > w && height < h) {
            int count = width / w;
            Canvas canvas = new Canvas(dst);
            for (int i = 0; i < count + 1; i++) {
                canvas.drawBitmap(bitmap, i * w, 0, null);
            }
        } else if (height > h && width < w) {
            int count = height / h;

            Canvas canvas = new Canvas(dst);
            for (int i = 0; i < count + 1; i++) {
                canvas.drawBitmap(bitmap, 0, i * h, null);
            }
        } else {
            // Reached when neither dimension is both larger and paired with a smaller other one;
            // if either side is smaller the top-left width by height region is cut out, which
            // stays in bounds because the other side is not larger here.
            if (width < w || height < h) {
                dst = Bitmap.createBitmap(bitmap, 0, 0, width, height, null,
                        false);
            } else {
                // Both sides at least the image's size: tiles in both directions, the extra row
                // and column clipped by the canvas.
                int wCount = width / w;
                int hCount = height / h;

                Canvas canvas = new Canvas(dst);
                for (int i = 0; i < wCount + 1; i++) {
                    for (int j = 0; j < hCount + 1; j++) {
                        canvas.drawBitmap(bitmap, i * w, j * h, null);
                    }
                }
            }
        }
        return dst;
    }

    public static Bitmap center(String filePath, int w, int h) {
        return center(null, filePath, w, h);
    }

    public static Bitmap center(Context context, String filePath, int
            width, int height) {

        // Keeps the image's middle and centres it; each branch crops the axis where the image is
        // larger and centres along the axis where it is smaller.
        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Bitmap bitmap;
        if (filePath != null && filePath.startsWith("pics")) {
            bitmap = BitmapUtil.getBitmapFromAssets(context, filePath);
        } else {
            bitmap = BitmapFactory.decodeFile(filePath);
        }

        if (bitmap == null) {
            return dst;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Sized for the whole image, which covers every crop below since each crop is no larger
        // than w by h.
        int[] buf = new int[w * h];

        if (width > w && height < h) {
            Canvas canvas = new Canvas(dst);

            // Takes the middle height rows at full width; with h 100 and height 64 that is rows 18
            // to 81, drawn at the top and centred across.
            bitmap.getPixels(buf, 0, w, 0, (h - height) / 2, w, height);

            bitmap = Bitmap.createBitmap(buf, w, height, Bitmap.Config.ARGB_8888);

            canvas.drawBitmap(bitmap, (width - w) / 2, 0, null);
        } else if (height > h && width < w) {
            Canvas canvas = new Canvas(dst);

            // The stride is the crop width, so the w minus width columns outside the middle are
            // dropped and the rows pack tightly for createBitmap.
            bitmap.getPixels(buf, 0, width, (w - width) / 2, 0, width, h);

            bitmap = Bitmap.createBitmap(buf, width, h, Bitmap.Config.ARGB_8888);

            canvas.drawBitmap(bitmap, 0, (height - h) / 2, null);
        } else {
            if (width < w || height < h) {
                Canvas canvas = new Canvas(dst);

                // Centre crop when one side is smaller and the other not larger; when a side is
                // equal its offset is 0.
                bitmap.getPixels(buf, 0, width, (w - width) / 2, (h - height) / 2, width, height);

                bitmap = Bitmap.createBitmap(buf, width, height, Bitmap.Config.ARGB_8888);

                canvas.drawBitmap(bitmap, 0, 0, null);
            } else {
                Canvas canvas = new Canvas(dst);

                // Image fits on both axes and is drawn centred with transparent margins; 64x32
                // into 128x64 lands at (32, 16).
                canvas.drawBitmap(bitmap, (width - w) / 2, (height - h) /
                        2, null);
            }
        }

        return dst;
    }

    /**
     * Requires a non-null context; returns null when the asset cannot be opened or decoded, and
     * closes the stream in every case.
     */
    private static Bitmap getBitmapFromAssets(Context context, String filePath) {
        AssetManager mgr = context.getAssets();
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = mgr.open(filePath);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }


    public static void saveBitmap(String path, Bitmap bm, String type, int
            quality) {
        Bitmap.CompressFormat cf = Bitmap.CompressFormat.JPEG;
        // Type is matched against "PNG" ignoring case; any other value writes JPEG.
        if (type.toUpperCase(Locale.getDefault()).equals("PNG")) {
            cf = Bitmap.CompressFormat.PNG;
        }
        BufferedOutputStream os;
        try {
            os = new BufferedOutputStream(new FileOutputStream(path));
            bm.compress(cf, quality, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any open or decode failure; the error is only printed.
     */
    public static Bitmap openBitmap(String path) {
        Bitmap bitmap = null;
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(path));
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap getRotateBitmap(Bitmap b, float rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegree);
        // createBitmap sizes the result to the rotated bounds, so 90 degrees on a 100x50 bitmap
        // yields about 50x100; filtering is off.
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
    }

    public static String getCachePath(Context context) {
        // Builds the path from the data directory and package name; with the usual /data directory
        // this gives /data/data/<package>/.
        return "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
                + context.getPackageName() + "/";
    }

    public static Bitmap zoomImage(Bitmap origin, double newWidth, double newHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        // The double targets are cast to float and each axis is scaled on its own, so aspect is
        // not kept.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);// 长和宽放大缩小的比例
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
        return newBM;
    }

    /**
     * 截取webView可视区域的屏幕
     **/
    public static void viewSaveToImage(WebView webView, int contentH, String name, Handler handler) {
        // Cache quality and a white background are set before capture because loadBitmapFromView
        // reads getDrawingCache at each scroll step.
        webView.setDrawingCacheEnabled(true);
        webView.setDrawingCacheQuality(WebView.DRAWING_CACHE_QUALITY_HIGH);
        webView.setDrawingCacheBackgroundColor(Color.WHITE);

        // 把一个View转换成图像
        loadBitmapFromView(webView, contentH, name);

        // Scroll is reset and the cache freed only after every strip is written, then the handler
        // gets message 2 carrying name.
        webView.scrollTo(0, 0);
        webView.destroyDrawingCache();

        handler.obtainMessage(2, name).sendToTarget();
    }

    /**
     * 保存bitmap到本地
     */
    private static void saveImage(Bitmap bitmap, String name, String path) {
        String imagePath = "";
        try {
            //判断sd卡是否存在
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                // The folder comes from path alone, and mkdir makes only its last level, so parent
                // folders must already exist.
                File fileFolder = new File("", path);
                if (!fileFolder.exists())
                    fileFolder.mkdir();
                File file = new File(fileFolder, name + ".png");
                FileOutputStream fos = new FileOutputStream(file);
                imagePath = file.getAbsolutePath();
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } else {
                // When external storage is not mounted this exception lands in the catch below, so
                // nothing is written and the logged path stays empty.
                throw new Exception("创建文件失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("BitmaoUtil", "imagePath=" + imagePath);
    }

    /**
     * 把一个View转换成图像,存到指定目录里面
     */
    private static void loadBitmapFromView(WebView webView, int contentH, String dirName) {
        // contentH is in dp units, measured in 64 dp strips; the loop runs while i < count, so 150
        // gives 2.34 and captures strips 0, 1 and 2.
        double count = contentH / (64.0);
        Log.i("loadBitmapFromView", "count   = " + count);
        int height = dp2px(webView.getContext(), 64);
        for (int i = 0; i < count; i++) {
            int y = height * i;
            webView.scrollTo(0, y);
            webView.invalidate();
            Bitmap bitmap = webView.getDrawingCache();
            // Names are zero-padded to two digits: 0 becomes "00", 9 becomes "09", 10 stays "10".
            saveImage(bitmap, i > 9 ? "" + i : "0" + i, dirName);

        }
    }

    /**
     * 把一个View转换成图像,返回图像数据链表
     */
    public static List<Bitmap> loadBitmapFromView(WebView webView, int realWidth, int bgColor, boolean isBitmap) {
        webView.setDrawingCacheEnabled(true);
        webView.setDrawingCacheQuality(WebView.DRAWING_CACHE_QUALITY_HIGH);
        float width = webView.getWidth();
        // Content width in pixels, rounded; with realWidth 400 and density 2 that is 800, and a
        // 320 px view gives count 2.5, so pages at x 0, 320 and 640.
        double contentW = Math.floor(realWidth * MyApplication.density + 0.5f);
        double count = contentW / width;
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float x = i * width;
            webView.scrollTo((int) x, 0);
            webView.invalidate();

            Bitmap bitmap;
            if (isBitmap) {
                // With isBitmap, each page goes through transColor with red false: marked red
                // pixels turn transparent and all others opaque black.
                bitmap = getColorFulBmg(webView.getDrawingCache(), false);
            } else {
                //最后一屏不足宽度时，以背景色填充并截取剩余部分
                double cutW = contentW - x;
                // Only the last page can be short; in the example cutW is 800 - 640 = 160.
                if (cutW < width) {
                    bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(bgColor);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    // Takes the cache's rightmost cutW columns, x from 960 - 800 = 160 in the
                    // example, which hold the content's tail when the scroll stops at the
                    // content's right edge, and places them at the left over bgColor.
                    Bitmap part = Bitmap.createBitmap(webView.getDrawingCache(), (int) ((i + 1) * width - contentW), 0, (int) cutW, webView.getHeight());
                    canvas.drawBitmap(part, 0, 0, paint);
                } else
                    bitmap = Bitmap.createBitmap(webView.getDrawingCache());
            }
            bitmaps.add(bitmap);
        }
        webView.destroyDrawingCache();
        return bitmaps;
    }

    public static Bitmap scale(String path) {
        // The first decode reads only the size, so the sample factor can be chosen before pixels
        // are decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        int w = options.outWidth;
        int h = options.outHeight;

        int ratio = 1;
        // Sample factor is the longer side divided by 128; a 1024x768 file uses 8, while a square
        // image keeps 1 because neither branch applies.
        if (w > h && w > 128) {
            ratio = options.outWidth / 128;
        } else if (w < h && h > 128) {
            ratio = options.outHeight / 128;
        }

        options.inSampleSize = ratio <= 0 ? 1 : ratio;
        Bitmap dst = BitmapFactory.decodeFile(path, options);
        if (dst == null) {
            return Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
        }
        // Whatever the decoded size, the result is stretched to exactly 128x64 with no aspect
        // kept.
        dst = Bitmap.createScaledBitmap(dst, 128, 64, true);

        return dst;
    }

    public static String scaleSelectImage(String path) {
        // The ".gif" test is case-sensitive; GIFs are copied as files rather than decoded, so
        // every frame is kept.
        if (path.endsWith(".gif")) {
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            // 文件名过长时只保留末尾20个字符
            if (fileName.length() > 20) {
                // Keeps the last 20 characters, so a 30-character name
                // "abcdefghijklmnopqrstuvwxyz.gif" becomes "klmnopqrstuvwxyz.gif" and the
                // extension survives.
                fileName = fileName.substring(fileName.length() - 20);
            }
            String dstPath = MyApplication.ImageDir + fileName;
            // No copy is made when the source already is the target; a failed copy returns null.
            if (!path.equals(dstPath) && !FileUtil.copyFile(path, dstPath)) {
                return null;
            }
            return dstPath;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Other formats are decoded and re-saved as PNG under a timestamp name, returning null if
        // decoding fails.
        return saveMyBitmap(getPhotoFileName(), bitmap);
    }

    public static String scaleSelectPic(String path) {
        Bitmap bitmap;
        if (path.endsWith(".gif")) {
            GifDecoder gifDecoder = new GifDecoder();
            bitmap = null;
            try {
                // Only the first frame of a GIF is used, and only when the decoder reports status
                // 0; otherwise bitmap stays null and the save returns null.
                if (gifDecoder.read(new FileInputStream(path)) == 0) {
                    bitmap = gifDecoder.getFrame(0);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return saveMyBitmap(getPhotoFileName(), bitmap);
    }

    private static String saveMyBitmap(String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(MyApplication.ImageDir + fileName);
        try {
            // A failed createNewFile is only printed; the FileOutputStream below creates the file
            // anyway, and only its failure returns null.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(String.valueOf(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    private static String getPhotoFileName() {
        // The name comes from the millisecond clock, so two saves in the same millisecond share a
        // name and the second overwrites the first.
        return System.currentTimeMillis() + ".png";
    }

    public static String getPhotoFileName(String path) {
        // Returns the text after the last slash: "/a/b.png" gives "b.png" and "/a/" gives ""; null
        // or slash-free input also gives "".
        if (path != null && path.contains("/")) {
            return path.substring(path.lastIndexOf("/") + 1);
        }
        return "";
    }
}
