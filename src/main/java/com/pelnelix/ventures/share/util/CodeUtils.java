/*
 * Renders text as a QR code bitmap with ZXing, optionally with a logo drawn in its center.
 * createImage shrinks the logo through getScaleLogo and encodes the content into a module matrix
 * at the requested size. It then fills an ARGB pixel array row by row, taking logo pixels inside
 * the centered box and black or white module colors elsewhere, and wraps the array in a new
 * Bitmap. The class holds no state, so each call is independent. A nested callback interface
 * reports a scan as either success with a bitmap and text, or failure.
 */
package com.pelnelix.ventures.share.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class CodeUtils {

    public static final String LAYOUT_ID = "layout_id";
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;


    /**
     * 生成二维码
     *
     * @param content：二维码内容
     * @param QR_WIDTH：生成二维码的宽
     * @param QR_HEIGHT：生成二维码的高
     * @param logo：logo封面
     * @return bitmap
     */
    public static Bitmap createImage(String content, int QR_WIDTH, int QR_HEIGHT, Bitmap logo) {
        // Null or empty content returns null before any encoding, so callers must handle a null
        // bitmap.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // With no logo, x and y stay at the center and logoW and logoH stay 0, so the logo-box
            // test below never matches.
            Bitmap logoAfter = getScaleLogo(logo, QR_WIDTH, QR_HEIGHT);
            int x = QR_WIDTH / 2;
            int y = QR_HEIGHT / 2;
            int logoW = 0, logoH = 0;
            if (logoAfter != null) {
                logoW = logoAfter.getWidth();
                logoH = logoAfter.getHeight();
                // Centers the logo box: for a 500x500 code and a 100x50 scaled logo, x = 200 and y
                // = 225, so the logo covers columns 200-299 and rows 225-274.
                x = (QR_WIDTH - logoW) / 2;
                y = (QR_HEIGHT - logoH) / 2;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //空白边距
            hints.put(EncodeHintType.MARGIN, 0);
            // The matrix is requested at the full output size, so bitMatrix.get(j, i) is read per
            // pixel without scaling. Error correction H is the highest level, which lets the code
            // survive its center being covered by the logo. Margin 0 leaves no quiet zone.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hints);
            // Row-major buffer: pixel (j, i) sits at index i * QR_WIDTH + j, which matches the
            // stride passed to setPixels.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int i = 0; i < QR_HEIGHT; i++) {
                for (int j = 0; j < QR_WIDTH; j++) {
                    if (j >= x && j < x + logoW && i >= y && i < y + logoH) {
                        int pixel = logoAfter.getPixel(j - x, i - y);
                        // 透明的logo像素按二维码本身的颜色填充
                        if (pixel == 0) {
                            // Only a pixel exactly equal to 0 (fully transparent with zero color)
                            // falls back to the module color; other translucent values are written
                            // unchanged.
                            if (bitMatrix.get(j, i)) {
                                pixel = 0xff000000;
                            } else {
                                pixel = 0xffffffff;
                            }
                        }
                        pixels[i * QR_WIDTH + j] = pixel;
                    } else {
                        if (bitMatrix.get(j, i)) {
                            pixels[i * QR_WIDTH + j] = 0xff000000;
                        } else {
                            pixels[i * QR_WIDTH + j] = 0xffffffff;
                        }
                    }

                }
            }
            Bitmap bitmap;
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is logged and falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取缩放后的logo
     *
     * @param logo      二维码logo封面
     * @param QR_WIDTH  二维码的宽
     * @param QR_HEIGHT 二维码的高
     * @return logo打印图
     */
    private static Bitmap getScaleLogo(Bitmap logo, int QR_WIDTH, int QR_HEIGHT) {
        if (logo == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Example: for a 500x500 code and a 200x100 logo, the factors are 500/5/200 = 0.5 and
        // 500/5/100 = 1.0. The smaller one, 0.5, scales both axes to give 100x50, which keeps the
        // aspect ratio.
        float scaleFactor = Math.min(QR_WIDTH * 1.0f / 5 / logo.getWidth(), QR_HEIGHT * 1.0f / 5 / logo.getHeight());
        matrix.postScale(scaleFactor, scaleFactor);
        return Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, true);
    }

    /**
     * 扫描二维码/条码回调
     */
    public interface AnalyzeCallback {

        /**
         * 扫描成功的回调
         *
         * @param bitmap bitmap
         * @param result 内容
         */
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        /**
         * 扫描失败的回调
         */
        void onAnalyzeFailed();
    }


}
