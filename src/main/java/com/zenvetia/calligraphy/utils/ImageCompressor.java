/*
 * Decides whether a source image needs shrinking and, if it does, hands it to a subclass's
 * compressImage, then returns the file the caller should use. compress checks the file size first
 * and then the short edge against targetSize. An image under either threshold is copied to the
 * caller-set output file when there is one, or otherwise returned as is. Output goes to
 * outputFile, or else to a lazily derived sibling path that a subclass may replace through
 * setOutputFile, so the path is read again after compressImage. EXIF orientation is read from the
 * source before any output exists and written onto a new result, and the nested Builder picks the
 * subclass by sniffing the format.
 */
package com.zenvetia.calligraphy.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 图片压缩类基类
 */
public abstract class ImageCompressor {
    private static final String TAG = ImageCompressor.class.getName();
    //原始文件
    private File sourceFile;
    //目标输出文件
    private File outputFile;
    //默认输出文件
    private File defaultOutputFile;
    //目标尺寸
    private int targetSize;
    //最小压缩质量
    private int minQuality;
    //目标文件大小，状态超过该大小才进行尝试压缩
    private long maxFileSize;

    /**
     * Sets only the source, so the thresholds stay at zero until Builder.build assigns them. With
     * a zero maxFileSize, every existing source passes the size check.
     */
    protected ImageCompressor(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    /**
     * 压缩图片
     * @param srcImg 原始图片路径
     * @param targetImg 目标输出路径，若路径已存在文件则先删除再新建保存
     * @param imageSize 原始图片大小
     */
    protected abstract boolean compressImage(File srcImg, File targetImg, ImageSize imageSize);

    /**
     * 运行压缩图片
     */
    @Nullable
    public File compress(){
        // A null or missing source is returned unchanged, so callers can get null back.
        if(sourceFile == null || !sourceFile.exists()){
            return sourceFile;
        }
        // Orientation is read up front from the untouched source because the re-encoded output may
        // not carry the source's EXIF.
        int degree = ImageCompressor.readExifOrientation(getSourceFile());
        File result;
        int rdegree;

        // Under the size limit nothing is re-encoded. The copy only happens when the caller chose
        // an output file, and a failed copy falls back to the source. With the default 300 * 1024
        // limit, a 307200-byte file already counts as too large and goes on to the dimension
        // check.
        if(!exceedsMaxFileSize()){
            if(outputFile != null && copyFile(sourceFile,outputFile)){
                return outputFile;
            }else{
                return sourceFile;
            }
        }
        // Bounds are decoded without pixels. An undecodable file reports -1 sizes, so its short
        // edge never exceeds the target and it takes the copy branch below.
        ImageSize imageSize = getImageSize(sourceFile);
        //原图短边不超过目标尺寸时直接拷贝至目标路径
        if(!exceedsTargetSize(imageSize)){
            // With targetSize 1080, a 1920x1080 image has a short edge of 1080, which is not
            // greater, so it is copied rather than re-encoded.
            if(outputFile != null && copyFile(sourceFile,outputFile)){
                return outputFile;
            }else{
                return sourceFile;
            }
        }
        // The destination is read through getOutputFile again after this call because
        // compressImage may swap it through setOutputFile.
        boolean isSuccess = compressImage(sourceFile, getOutputFile(),imageSize);
        if(isSuccess && outputFile != null && !outputFile.equals(getOutputFile())){
            if(copyFile(sourceFile,outputFile)){
                writeExifOrientation(getOutputFile(),degree);
                return getOutputFile();
            }else{
                writeExifOrientation(getOutputFile(),degree);
                return getOutputFile();
            }
        }
        // A failed compression falls back to the source file. Only a result distinct from the
        // source gets the orientation tag written, so the source itself is not modified here.
        result = (isSuccess ? getOutputFile() : sourceFile);
        if (!sourceFile.equals(result)) {
            //返回文件不是原文件时，写入原图的方向
            rdegree = degree;
            writeExifOrientation(result,rdegree);
        }
        return result;
    }

    /**
     * 计算缩放系数
     *
     * @param originalWidth  原始图片宽度
     * @param originalHeight 原始图片高度
     * @param shortEdgeSize  宽度方向压缩边长
     * @param longEdgeSize   高度方向压缩边长
     * @return 缩放系数
     */
    public static int calculateInSampleSize(int originalWidth, int originalHeight, int shortEdgeSize,int   longEdgeSize) {
        // The factor doubles from 1 while both halved dimensions, divided by it, still exceed
        // their edges, so it stays a power of two. Example: 4000 wide by 3000 high with both edges
        // 1080 halves to 2000x1500; factor 1 passes and becomes 2, then 1500 / 2 = 750 fails, so 2
        // is returned.
        int inSampleSize = 1;
        // Height is compared to longEdgeSize and width to shortEdgeSize, whichever side is longer;
        // if either is at or below its edge, 1 is returned.
        if (originalHeight > longEdgeSize && originalWidth > shortEdgeSize) {
            int halfHeight = originalHeight / 2;
            int halfWidth = originalWidth / 2;
            while ((halfHeight / inSampleSize) > longEdgeSize && (halfWidth / inSampleSize) > shortEdgeSize) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    //使用文件通道的方式复制
    private boolean copyFile(File originfile, File desFile) {
        // Copies the whole source with one transferTo call, and FileOutputStream truncates an
        // existing destination first. The result is false only on IOException; close failures are
        // ignored, and channels are closed before their streams.
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        boolean res = true;
        try {
            fis = new FileInputStream(originfile);
            fos = new FileOutputStream(desFile);
            inputChannel = fis.getChannel();
            outputChannel = fos.getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        } finally {
            if (inputChannel != null && inputChannel.isOpen()) {
                try {
                    inputChannel.close();
                } catch (IOException e) {
                }
            }
            if (outputChannel != null && outputChannel.isOpen()) {
                try {
                    outputChannel.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return res;
    }


    /**
     * 创建压缩存储目录
     *
     * @param sourceImg 源文件地址
     * @return 目标文件地址
     */
    protected static File createCompressPath(File sourceImg) {
        String fileName = sourceImg.getName();
        // "photo.jpg" becomes "photo_cps.jpgsl" in the same directory. A name without '.' keeps
        // the whole name before the suffix.
        int dotIndex = fileName.lastIndexOf('.');
        fileName = (dotIndex < 0 ? fileName : fileName.substring(0, dotIndex)) + "_cps" + ".jpgsl";
        return new File(sourceImg.getParent(), fileName);
    }


    /**
     * 获取Dalvik压缩控制器
     *
     * @param sampleSize 缩放系数
     * @param config     位图颜色
     */
    @TargetApi(19)
    public static BitmapFactory.Options createDalvikDecodeOptions(int sampleSize, Bitmap.Config config) {
        // Used by compressByBitmap before Lollipop. A null config falls back to RGB_565, which
        // stores two bytes per pixel and no alpha.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;//抖动,防止位图过多失真
        options.inPreferredConfig = config == null ? Bitmap.Config.RGB_565 : config;//默认RGB_565
        options.inPurgeable = true;//为true pixel的存储空间就可以在内存不足时被回收
        options.inInputShareable = true;//共享输入数据的引用
        options.inSampleSize = sampleSize;
        return options;
    }

    /**
     * 获取Art压缩控制器
     *
     * @param sampleSize 缩放系数
     * @param config     位图颜色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static BitmapFactory.Options createArtDecodeOptions(int sampleSize, Bitmap.Config config) {
        // Used by compressByBitmap on Lollipop and later. inJustDecodeBounds is set false so real
        // pixels are decoded, and inMutable makes the resulting bitmap editable.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = true;//抖动,防止位图过多失真
        options.inPreferredConfig = config == null ? Bitmap.Config.RGB_565 : config;//默认RGB_565
        options.inSampleSize = sampleSize;
        options.inMutable = true;
        return options;

    }

    @NonNull
    private File getOutputFile() {
        // The sibling default is computed once from sourceFile and cached, so repeated calls
        // return the same path; an explicit outputFile takes precedence.
        if (outputFile == null) {
            if (defaultOutputFile == null) {
                defaultOutputFile = ImageCompressor.createCompressPath(sourceFile);
            }
            return defaultOutputFile;
        } else {
            return outputFile;
        }
    }


    /**
     * 计算初步缩放系数
     *
     * @param originalWidth  原始图片宽度
     * @param originalHeight 原始图片高度
     * @param shortEdge      宽度方向压缩边长
     * @param longEdge       高度方向压缩边长
     * @param originfile     原始图片文件
     * @return 缩放系数
     */
    public static int calculateSampleSizeFromFile(int originalWidth, int originalHeight, int shortEdge, int longEdge, File originfile) {
        // Starts at 2 and returns 2 unchanged when either dimension is at or below its edge.
        // Otherwise it steps up by one while both divided sides stay at or above their edges.
        // Example: 4000 wide by 3000 high with edges 1080 gives 1500 high at 2, then 1000 at 3, so
        // it stops at 3.
        int inSampleSize = 2;
        if (originalHeight > longEdge && originalWidth > shortEdge) {
            while ((originalHeight / inSampleSize) >= longEdge && (originalWidth / inSampleSize) >= shortEdge) {
                inSampleSize++;
            }
            // A bounds-only decode at that factor shows the size the decoder actually produces. If
            // both reported sides still exceed the edges, the power-of-two result of
            // calculateInSampleSize replaces the factor.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = inSampleSize;
            BitmapFactory.decodeFile(originfile.getAbsolutePath(), options);
            if (options.outHeight > longEdge && options.outWidth > shortEdge) {
                inSampleSize = calculateInSampleSize(originalWidth, originalHeight, shortEdge, longEdge);
            }
        }
        return inSampleSize;
    }


    /** 读取图片的Exif方向
     *
     * @param path 图片路径
     * @return 方向，读取失败时为0
     */
    protected static int readExifOrientation(File path) {
        // Returns the raw EXIF orientation code. A missing tag gives ORIENTATION_NORMAL and an
        // unreadable file gives 0, so 0 signals a read failure rather than a rotation.
        int rotate;
        try {
            ExifInterface exifInterface = new ExifInterface(path.getAbsolutePath());
            rotate =  exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            rotate = 0;
        }
        return rotate;
    }

     public static ImageSize getImageSize(File path) {
        // Only bounds are decoded, so no pixel memory is allocated; BitmapFactory reports -1 when
        // the file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path.getAbsolutePath(), options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    /** 是否过大图片
     *
     * @param path 图片路径
     * @param targetSize 目标尺寸
     * @return 是否过大
     */
    public static boolean isOversized(String path, int targetSize){
        // Null, empty or missing paths count as not oversized. Otherwise the short edge must be
        // strictly greater than targetSize, the same rule exceedsTargetSize applies.
        if(path != null && !path.isEmpty()){
            File file = new File(path);
            if(!file.exists()){
                return false;
            }
            ImageSize imageSize = ImageCompressor.getImageSize(file);
            if (Math.min(imageSize.getWidth(), imageSize.getHeight()) > targetSize){
                return true;
            }
        }
        return false;
    }

    /**写入图片的Exif方向
     * <p color="red">请不要轻易调用</p>
     * @param path 路径
     * @param oration 方向
     */
    protected static void writeExifOrientation(File path, int oration) {
        // Rewrites the orientation tag in place through saveAttributes. An IOException is only
        // printed, so callers cannot tell whether the tag was written.
        try {
            ExifInterface exifInterface = new ExifInterface(path.getAbsolutePath());
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION,String.valueOf(oration));
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected int getTargetSize() {
        return targetSize;
    }

    protected int getMinQuality() {
        return minQuality;
    }

    protected void setOutputFile(File file) {
        // Replaces whichever destination getOutputFile currently returns: the explicit output if
        // one was set, otherwise the cached default.
        if (outputFile != null) {
            outputFile = file;
        } else {
            defaultOutputFile = file;
        }
    }

    /**
     * Collects settings with defaults of target size 1080, minimum quality 30 and a 307200-byte
     * limit. build writes these straight into the new compressor's private fields.
     */
    public static class Builder {
        //原始文件
        private File sourceFile;
        //目标输出
        private File outputFile;
        //目标尺寸 默认 1080
        private int targetSize = 1080;
        //最小压缩质量 默认 30
        private int minQuality = 30;
        //不超过目标状态输出 至 保存路径
        private long maxFileSize = 300 * 1024;

        public Builder(String path) {
            this.sourceFile = new File(path);
        }

        public Builder(File path) {
            this.sourceFile = path;
        }

        /**
         * There is no range check here, so 0 or a negative size makes every existing source pass
         * exceedsMaxFileSize.
         */
        public Builder setMaxFileSize(long size) {
            this.maxFileSize = size;
            return this;
        }

        public Builder setMinQuality(int quality) {
            // Values outside 0 to 100 are ignored, and the previous quality is kept.
            if (quality <= 100 && quality >= 0) {
                this.minQuality = quality;
            }
            return this;
        }


        /**
         * The source stream is inspected to choose the subclass. Only a match with DefaultImageFormats.JPEG
         * selects AlternateImageCompressor. Anything else, including an unreadable source, gets
         * JpegImageCompressor.
         */
        public ImageCompressor build() {
            FileInputStream fileInputStream = null;
            com.facebook.imageformat.ImageFormat image = null;
            try {
                // The stream is opened only to sniff the header and is closed before the
                // compressor is created; an IOException leaves image null.
                fileInputStream = new FileInputStream(sourceFile);
                image = com.facebook.imageformat.ImageFormatChecker.getInstance().determineImageFormat(fileInputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            ImageCompressor compress;
            if (image != null && com.facebook.imageformat.DefaultImageFormats.JPEG.getName().equals(image.getName())) {
                compress = new AlternateImageCompressor(sourceFile);
            } else {
                compress = new JpegImageCompressor(sourceFile);
            }
            compress.maxFileSize = maxFileSize;
            compress.targetSize = targetSize;
            compress.minQuality = minQuality;
            compress.outputFile = outputFile;
            compress.sourceFile = sourceFile;
            return compress;
        }

    }

    protected File getSourceFile() {
        return sourceFile;
    }

    /**
     * The comparison uses >=, so a file exactly at the limit counts as too large.
     */
    protected boolean exceedsMaxFileSize(){
        return sourceFile.length() >= getMaxFileSize();
    }

    /**
     * Only the shorter side is compared, so a 4000x1000 panorama with target 1080 is not treated
     * as too large.
     */
    protected boolean exceedsTargetSize(ImageSize imageSize){
        return (Math.min(imageSize.getWidth(), imageSize.getHeight()) > getTargetSize());
    }

    protected long getMaxFileSize() {
        return maxFileSize;
    }

    /**
     * Changes the target for every later call on this instance, including compress.
     */
    public void setTargetSize(int targetSize) {
        this.targetSize = targetSize;
    }
}
