/*
 * Writes a smaller JPEG at the target path, trying the native transcoder first and falling back to
 * decoding a Bitmap and re-encoding it. Both paths lower the quality one step at a time until the
 * output fits getMaxFileSize or the minimum quality is passed. If a failed first attempt leaves an
 * undeletable target, a new sibling path is derived and registered through setOutputFile, which
 * compress then reads back. compressWithTargetSize runs only the Bitmap path with a new target
 * size.
 */
package com.zenvetia.calligraphy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;

import com.facebook.imagepipeline.nativecode.NativeJpegTranscoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Jpeg 压缩类
 */
public class JpegImageCompressor extends ImageCompressor {

    public JpegImageCompressor(File sourceFile) {
        super(sourceFile);
    }

    @Override
    protected boolean compressImage(File srcImg, File targetImg, ImageSize imageSize) {
        // A target that cannot be deleted fails the call before any encoding starts.
        if (targetImg.exists() && !targetImg.delete())
            return false;
        if (!targetImg.getParentFile().exists() && !targetImg.mkdirs())
            return false;
        boolean compressResult = compressByLibjpeg(srcImg, targetImg,imageSize);
        if (compressResult){
            return true;
        }
        // After a failed transcode the partial file is deleted, with one more try after a 100 ms
        // pause.
        if (targetImg.exists() && !targetImg.delete()){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // If the file still resists deletion, output moves to a derived name, such as
        // photo_cps_cps.jpgsl from photo_cps.jpgsl. setOutputFile records that name so compress
        // returns the file actually written.
        if (targetImg.exists() && !targetImg.delete()){
            targetImg = ImageCompressor.createCompressPath(targetImg);
            setOutputFile(targetImg);
        }
        compressResult = compressByBitmap(srcImg,targetImg,imageSize);
        return compressResult;
    }

    /**
     * 计算Jpeg转码的缩放系数
     * @param imageSize 原始图片尺寸
     * @return 缩放系数
     */
    private int calculateScale(@NonNull ImageSize imageSize) {
        // The scale is a numerator over 8 for the transcoder, based on the shorter side. Example:
        // target 1080 with a short edge of 3000 gives 8640 / 3000 = 2 in integer division, so each
        // side becomes 2/8 of the original. The result is clamped to the range 1 to 8.
        int originMax = Math.min(imageSize.getWidth(),imageSize.getHeight());
        int scale = (int) Math.floor(8 * getTargetSize() / originMax);
        return scale < 1 ? 1 : Math.min(scale, 8);
    }

    /**
     * 使用Jpeg库进行压缩
     * @param srcImg 原始图片的文件的路径
     * @param targetImg 目标要保存图片的文件的路径
     * @return 是否成功
     */
    private boolean compressByLibjpeg(@NonNull File srcImg, @NonNull File targetImg, @NonNull ImageSize imageSize) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            int targetScale = calculateScale(imageSize);
            // Each pass rereads the source and rewrites the target from scratch, with rotation 0,
            // the same scale, and one lower quality than the pass before.
            int quality = 100;
            do {
                if(targetImg.exists() && !targetImg.delete()){
                    return false;
                }
                inputStream = new FileInputStream(srcImg);
                outputStream = new FileOutputStream(targetImg);
                NativeJpegTranscoder.transcodeJpeg(inputStream, outputStream, 0, targetScale, quality);
                outputStream.close();
                inputStream.close();
                // The post-decrement means the check sees the old value. With minQuality 30, the
                // pass at 30 still continues, so the last file written can be at quality 29. An
                // output small enough stops the loop at once.
                if (targetImg.length() > getMaxFileSize() && quality-- >= getMinQuality()){
                    continue;
                }
                break;
            } while (true);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (RuntimeException error) {
            error.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * 获取采样大小
     * @param imageSize 原始图片尺寸
     */
    protected int calculateSampleSize(@NonNull ImageSize imageSize){
        // targetSize is passed as both edges, so width and height are bounded by the same value.
        return ImageCompressor.calculateSampleSizeFromFile(imageSize.getWidth(),imageSize.getHeight(),getTargetSize(),getTargetSize(),getSourceFile());
    }

    /**
     * 按指定目标尺寸使用Bitmap进行压缩
     * @param srcImg 原始图片
     * @param targetImg 目标要保存图片
     * @param targetSize 目标尺寸
     * @return 是否成功
     */
    public boolean compressWithTargetSize(@NonNull File srcImg, @NonNull File targetImg, int targetSize) {
        // The new target stays set on this instance after the call.
        setTargetSize(targetSize);
        return compressByBitmap(srcImg, targetImg, ImageCompressor.getImageSize(srcImg));
    }

    /**
     * 使用Bitmap库进行压缩
     * @param soureFile 原始图片
     * @param targetFile 目标要保存图片
     * @return 是否成功
     */
    protected boolean compressByBitmap(@NonNull File soureFile, @NonNull File targetFile,@NonNull ImageSize imageSize) {
        Bitmap orginBitmap = null;
        OutputStream outputStream = null;
        BitmapFactory.Options bitmapFactoryOptions;
        // The source is decoded once at a reduced sample size, and that bitmap is reused for every
        // quality attempt, starting at 90.
        int sampleSize = calculateSampleSize(imageSize);
        boolean artCondition = AndroidUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP);
        //5.0以上
        bitmapFactoryOptions = artCondition ? ImageCompressor.createArtDecodeOptions(sampleSize,null) : ImageCompressor.createDalvikDecodeOptions(sampleSize, null);
        boolean submitIngResult;
        try {
            orginBitmap = BitmapFactory.decodeFile(soureFile.getAbsolutePath(), bitmapFactoryOptions);
            if (orginBitmap == null)
                return false;
            int quality  = 90;
            do {
                if (targetFile.exists() && !targetFile.delete()){
                    return false;
                }
                outputStream = new FileOutputStream(targetFile);
                submitIngResult = orginBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                // The shrinking loop runs only while the encode succeeded and a positive limit is
                // set; with a limit of 0 or less, the first result at 90 is kept.
                if (submitIngResult && getMaxFileSize() > 0 && targetFile.length() > getMaxFileSize() && quality-- >= getMinQuality()){
                    continue;
                }
                break;
            } while (true);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            // The decoded bitmap is recycled on every exit from the try, including the early false
            // returns.
            if (orginBitmap != null && !orginBitmap.isRecycled()) {
                orginBitmap.recycle();
            }
        }
        // The result is the success flag of the last compress call, not whether the size limit was
        // met.
        return  submitIngResult;
    }
}
