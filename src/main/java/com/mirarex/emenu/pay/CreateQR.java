/*
 * Encodes a string as a 300x300 QR code with zxing and paints the resulting bit matrix into a
 * black-and-white Bitmap, one pixel per matrix cell.
 */
package com.mirarex.emenu.pay;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 生成二维码图片（zxing）
 */
public class CreateQR {
	/** 二维码边长（像素） */
	private static final int QR_SIZE = 300;

	/**
	 * 把文字编码成二维码图片
	 * 
	 * @param str
	 *            二维码内容（支付宝返回的 qr_code）
	 * @return 黑白二维码 Bitmap
	 * @throws WriterException
	 */
	public static Bitmap Create2DCode(String str) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// UTF-8 is declared so that non-Latin text is encoded as UTF-8 bytes rather than in the
		// encoder's default character set.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major buffer: cell (x, y) lands at y*width + x, e.g. x=3, y=2 in a 300-wide matrix
		// is index 603, which is the layout setPixels reads with stride width.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
