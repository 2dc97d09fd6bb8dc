/*
 * Drives OrderDetailActivity's pay button under Robolectric against the AlipayGateway started in
 * setUp, and checks three outcomes. A filled order gets a QR image that decodes to the text the
 * gateway issued, an empty order sends no request, and a stopped gateway ends in the IO_EXCEPTION
 * toast. Every test first loads data and clears the OrderManager singleton, since orders from one
 * test would otherwise carry into the next. The gateway's requests() and qrCodes() lists keep
 * growing across tests, so each test notes their size before clicking and reads only what came
 * after.
 */
package com.mirarex.emenu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mirarex.emenu.R;
import com.mirarex.emenu.ServerTestBase;
import com.mirarex.emenu.activity.OrderDetailActivity;
import com.mirarex.emenu.order.OrderItem;
import com.mirarex.emenu.order.OrderManager;
import com.mirarex.emenu.provider.api.ApiDishDb;
import com.mirarex.emenu.stub.AlipayGateway;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the order screen's pay control asks the Alipay gateway stand-in for a QR code and shows it. */
public class PayPopupWindowTest extends ServerTestBase {

	private AlipayGateway mGateway;

	@Before
	public void setUp() throws Exception {
		loadAllData();
		OrderManager.getInstance().clear();
		// start() returns the gateway already running from an earlier test, or a new one if an
		// earlier test stopped it.
		mGateway = AlipayGateway.start();
	}

	/** Opens the order screen, taps "支付" and returns the popup's content. */
	private View openPay() {
		OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
		a.findViewById(R.id.order_pay).performClick();
		// The popup is read right after the click, so the click must show it before returning; the
		// assert fails otherwise.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p instanceof PayPopupWindow && p.isShowing());
		return p.getContentView();
	}

	@Test
	public void submitShowsTheGatewaysQrCode() throws Exception {
		// 宫保鸡丁 ×3 + 麻婆豆腐(小份) ×2
		for (int csId : new int[] { 1001, 1001, 1001, 1002, 1002 }) {
			OrderManager.getInstance().addOrder(new OrderItem(ApiDishDb.getDish(mContext, csId)));
		}
		View pay = openPay();
		final ImageView qr = (ImageView) pay.findViewById(R.id.alipay_qrcode);
		int kept = mGateway.qrCodes().size();
		pay.findViewById(R.id.submit_alipay_qrcode).performClick();
		// The image is only set after the gateway has answered, so the test waits for a drawable
		// to appear instead of checking at once.
		waitUntil(() -> qr.getDrawable() != null);

		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// The shown bitmap's pixels are decoded back with ZXing, so the test compares what is on
		// screen, not just what was sent, with the qr_code the gateway added for this click.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertEquals(mGateway.qrCodes().get(kept), text);
		// 订单号：hycfA + 时间 + 本机 IP 末段（127.0.0.5）
		Map<String, String> sent = mGateway.requests().get(mGateway.requests().size() - 1);
		// The trade number doubles as the assertion message, so a mismatch prints the number that
		// was actually sent.
		assertTrue(sent.get("out_trade_no"), sent.get("out_trade_no").matches("hycfA\\d{15}5"));
		// the fee is the order's total, quantities included
		assertEquals(158, Double.parseDouble(sent.get("total_fee")), 0);
		// The gateway builds qr_code as "STUB-QR:" plus the trade number, so this prefix ties the
		// decoded image to this very request.
		assertTrue(text.startsWith("STUB-QR:" + sent.get("out_trade_no")));
	}

	@Test
	public void withoutDishesNothingIsRequested() throws Exception {
		View pay = openPay();
		int kept = mGateway.requests().size();
		pay.findViewById(R.id.submit_alipay_qrcode).performClick();
		// No result is awaited here, so the test sleeps to let any background request reach the
		// gateway, then runs pending main-looper tasks before checking that none arrived and no
		// image was set.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(kept, mGateway.requests().size());
		assertNull(((ImageView) pay.findViewById(R.id.alipay_qrcode)).getDrawable());
	}

	@Test
	public void unreachableGatewayToastsTheIoError() throws Exception {
		OrderManager.getInstance().addOrder(new OrderItem(ApiDishDb.getDish(mContext, 1001)));
		View pay = openPay();
		// Stopping after the screen is open but before the click makes the connection fail; stop()
		// also clears the running instance, so the next setUp starts a fresh gateway.
		mGateway.stop();
		// The count is taken before the click so that earlier toasts cannot satisfy the wait.
		final int toasts = ShadowToast.shownToastCount();
		pay.findViewById(R.id.submit_alipay_qrcode).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(mContext.getString(R.string.IO_EXCEPTION), ShadowToast.getTextOfLatestToast());
	}
}
