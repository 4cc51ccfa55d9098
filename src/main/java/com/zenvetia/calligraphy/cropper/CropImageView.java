package com.zenvetia.calligraphy.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a picture with a crop frame (rectangle or oval, free or of a fixed aspect ratio) that can be
 * dragged; the picture can be turned by 90 degrees and flipped. The frame is kept in the pixels of
 * the turned picture. {@link #saveCroppedImageAsync} writes the framed part, scaled to fit the size
 * asked for, to a file.
 */
public class CropImageView extends View {

    public enum CropShape { RECTANGLE, OVAL }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Where the cropped picture was written ({@link #getUri()}), or why it was not. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() { return uri; }

        public Exception getError() { return error; }

        public boolean isSuccessful() { return error == null; }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap source;
    private Bitmap shown;
    private int rotatedDegrees;
    private boolean flipH;
    private boolean flipV;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectX;
    private int aspectY;
    private final Rect cropRect = new Rect();
    private int maxZoom = 4;
    private boolean multiTouch;
    private boolean autoZoom = true;
    private OnSetImageUriCompleteListener setImageListener;
    private OnCropImageCompleteListener cropListener;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) { setImageListener = listener; }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) { cropListener = listener; }

    public void setMaxZoom(int maxZoom) { this.maxZoom = maxZoom; }

    public int getMaxZoom() { return maxZoom; }

    public void setMultiTouchEnabled(boolean enabled) { multiTouch = enabled; }

    public void setAutoZoomEnabled(boolean enabled) { autoZoom = enabled; }

    public boolean isAutoZoomEnabled() { return autoZoom; }

    /** Loads the picture at [uri] (scaled down to at most 2048 px) off the main thread. */
    public void setImageUriAsync(final Uri uri) {
        new Thread(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                bitmap = decode(uri);
            } catch (Exception e) {
                error = e;
            }
            final Bitmap result = bitmap;
            final Exception failure = error;
            main.post(() -> {
                if (result != null) setImageBitmap(result);
                if (setImageListener != null) setImageListener.onSetImageUriComplete(this, uri, failure);
            });
        }).start();
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        rotatedDegrees = 0;
        flipH = false;
        flipV = false;
        updateShown();
        resetCropRect();
    }

    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        options.inSampleSize = 1;
        while (longest / options.inSampleSize > 2048) options.inSampleSize *= 2;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) throw new IllegalArgumentException("not a picture: " + uri);
            return bitmap;
        }
    }

    private void updateShown() {
        if (source == null) {
            shown = null;
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(rotatedDegrees);
        m.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
        shown = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    public int getRotatedDegrees() { return rotatedDegrees; }

    public void setRotatedDegrees(int degrees) {
        int normalized = ((degrees % 360) + 360) % 360;
        if (normalized == rotatedDegrees) return;
        rotatedDegrees = normalized;
        updateShown();
        resetCropRect();
    }

    public void flipImageHorizontally() {
        flipH = !flipH;
        updateShown();
        invalidate();
    }

    public void flipImageVertically() {
        flipV = !flipV;
        updateShown();
        invalidate();
    }

    public boolean isFlippedHorizontally() { return flipH; }

    public boolean isFlippedVertically() { return flipV; }

    public CropShape getCropShape() { return cropShape; }

    public void setCropShape(CropShape shape) {
        cropShape = shape;
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        resetCropRect();
    }

    public void clearAspectRatio() {
        aspectX = 0;
        aspectY = 0;
        resetCropRect();
    }

    /** The frame over the whole picture, or the largest one of the aspect ratio set, centered. */
    public void resetCropRect() {
        if (shown == null) {
            cropRect.setEmpty();
        } else {
            int w = shown.getWidth();
            int h = shown.getHeight();
            int cw = w;
            int ch = h;
            if (aspectX > 0 && aspectY > 0) {
                if ((long) w * aspectY > (long) h * aspectX) cw = h * aspectX / aspectY;
                else ch = w * aspectY / aspectX;
            }
            cropRect.set((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
        }
        invalidate();
    }

    /** The frame, in pixels of the turned picture. */
    public Rect getCropRect() { return new Rect(cropRect); }

    /** Sets the frame, kept inside the picture. */
    public void setCropRect(Rect rect) {
        if (shown == null) return;
        cropRect.set(Math.max(0, rect.left), Math.max(0, rect.top),
                Math.min(shown.getWidth(), rect.right), Math.min(shown.getHeight(), rect.bottom));
        invalidate();
    }

    /** The framed part of the picture, not scaled. */
    public Bitmap getCroppedImage() {
        if (shown == null || cropRect.isEmpty()) return null;
        Bitmap cropped = Bitmap.createBitmap(shown, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        if (cropShape != CropShape.OVAL) return cropped;
        Bitmap oval = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(oval);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, p);
        return oval;
    }

    /**
     * Writes the framed part, scaled down to fit [reqWidth] x [reqHeight] (0 keeps its size), to
     * [uri] off the main thread, then tells the crop-complete listener.
     */
    public void saveCroppedImageAsync(final Uri uri, final Bitmap.CompressFormat format, final int quality,
                                      final int reqWidth, final int reqHeight) {
        final Bitmap cropped = getCroppedImage();
        new Thread(() -> {
            Exception error = null;
            try {
                if (cropped == null) throw new IllegalStateException("no picture to crop");
                Bitmap out = cropped;
                if (reqWidth > 0 && reqHeight > 0 && (cropped.getWidth() > reqWidth || cropped.getHeight() > reqHeight)) {
                    float scale = Math.min(reqWidth / (float) cropped.getWidth(), reqHeight / (float) cropped.getHeight());
                    out = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                            Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                }
                try (OutputStream os = getContext().getContentResolver().openOutputStream(uri)) {
                    out.compress(format, quality, os);
                }
            } catch (Exception e) {
                error = e;
            }
            final CropResult result = new CropResult(uri, error);
            main.post(() -> {
                if (cropListener != null) cropListener.onCropImageComplete(this, result);
            });
        }).start();
    }

    private RectF imageBounds() {
        if (shown == null || getWidth() == 0) return new RectF();
        float scale = Math.min(getWidth() / (float) shown.getWidth(), getHeight() / (float) shown.getHeight());
        float w = shown.getWidth() * scale;
        float h = shown.getHeight() * scale;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown == null) return;
        RectF bounds = imageBounds();
        canvas.drawBitmap(shown, null, bounds, paint);
        float scale = bounds.width() / shown.getWidth();
        RectF frame = new RectF(bounds.left + cropRect.left * scale, bounds.top + cropRect.top * scale,
                bounds.left + cropRect.right * scale, bounds.top + cropRect.bottom * scale);
        Path outside = new Path();
        outside.addRect(bounds, Path.Direction.CW);
        if (cropShape == CropShape.OVAL) outside.addOval(frame, Path.Direction.CCW);
        else outside.addRect(frame, Path.Direction.CCW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        if (cropShape == CropShape.OVAL) canvas.drawOval(frame, paint);
        else canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Dragging moves the frame over the picture. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shown == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float scale = imageBounds().width() / shown.getWidth();
                if (scale <= 0) return true;
                int dx = Math.round((event.getX() - lastX) / scale);
                int dy = Math.round((event.getY() - lastY) / scale);
                dx = Math.max(-cropRect.left, Math.min(shown.getWidth() - cropRect.right, dx));
                dy = Math.max(-cropRect.top, Math.min(shown.getHeight() - cropRect.bottom, dy));
                cropRect.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
