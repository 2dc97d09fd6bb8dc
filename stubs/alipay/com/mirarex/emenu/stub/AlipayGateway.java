/*
 * Stand-in for Alipay's QR precreate gateway (service alipay.acquire.precreate). It is not Alipay and
 * reaches no outside network. HTTPS on 127.0.0.1:443 with its own self-signed certificate
 * (stubs/alipay/gateway.p12, CN/SAN mapi.alipay.com). The app's code is not changed for it: the test JVM
 * maps mapi.alipay.com to 127.0.0.1 with -Djdk.net.hosts.file=stubs/alipay/hosts and trusts the
 * certificate with -Djavax.net.ssl.trustStore=stubs/alipay/gateway.p12 (surefire argLine in pom.xml).
 * It checks the MD5 signature the way Alipay does (parameters sorted by name, sign/sign_type and empty
 * values left out, the app's MD5 key appended): a good one gets is_success T with the trade number and a
 * QR code text for that trade, a bad one is_success F with error ILLEGAL_SIGN. It only ever answers
 * unpaid: it has no paid state and never reports a payment as made.
 */
package com.mirarex.emenu.stub;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class AlipayGateway {
	/** The key pay/HotspotRABAlipay signs with. */
	public static final String MD5_KEY = "YOUR_ALIPAY_MD5_KEY";
	public static final int PORT = 443;

	private static AlipayGateway sRunning;

	private final SSLServerSocket mServer;
	private final Thread mAcceptThread;
	/** Every request received, as its decoded parameters. */
	private final List<Map<String, String>> mRequests = new CopyOnWriteArrayList<Map<String, String>>();
	/** Every QR code text handed out. */
	private final List<String> mQrCodes = new CopyOnWriteArrayList<String>();

	/** Starts the gateway once per JVM (a second call returns the running one). */
	public static synchronized AlipayGateway start() throws Exception {
		if (sRunning == null) {
			sRunning = new AlipayGateway();
		}
		return sRunning;
	}

	private AlipayGateway() throws Exception {
		String file = System.getProperty("javax.net.ssl.trustStore", "stubs/alipay/gateway.p12");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "emenu-stub").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(file);
		try {
			ks.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		mServer = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(PORT, 50,
				InetAddress.getByName("127.0.0.1"));
		mAcceptThread = new Thread("AlipayGateway") {
			@Override
			public void run() {
				while (!mServer.isClosed()) {
					try {
						Socket s = mServer.accept();
						try {
							serve(s);
						} finally {
							s.close();
						}
					} catch (Exception e) {
						// a broken connection only ends that exchange
					}
				}
			}
		};
		mAcceptThread.setDaemon(true);
		mAcceptThread.start();
	}

	public synchronized void stop() throws Exception {
		mServer.close();
		// the socket is really closed only once the thread blocked in accept() has left it
		mAcceptThread.join(2000);
		sRunning = null;
	}

	public List<Map<String, String>> requests() {
		return mRequests;
	}

	public List<String> qrCodes() {
		return mQrCodes;
	}

	private void serve(Socket s) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		String requestLine = reader.readLine();
		// Headers and any body are skipped, so only query-string parameters are read. Alipay's
		// gateway also takes them as a POST form body; such a request reaches this class with no
		// parameters and gets ILLEGAL_SIGN.
		for (String h = reader.readLine(); h != null && h.length() > 0; h = reader.readLine()) {
			// headers are not needed; the app sends its parameters in the query and no body
		}
		String target = requestLine.split(" ")[1];
		Map<String, String> params = new TreeMap<String, String>();
		int q = target.indexOf('?');
		if (q >= 0) {
			for (String pair : target.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		mRequests.add(params);
		String xml;
		if (!sign(params).equals(params.get("sign"))) {
			xml = "<alipay><is_success>F</is_success><error>ILLEGAL_SIGN</error></alipay>";
		} else if (!"alipay.acquire.precreate".equals(params.get("service"))) {
			xml = "<alipay><is_success>F</is_success><error>ILLEGAL_SERVICE</error></alipay>";
		} else {
			Map<String, String> result = new TreeMap<String, String>();
			result.put("out_trade_no", params.get("out_trade_no"));
			// Alipay's qr_code is a URL it issues; this text is only "STUB-QR:" with the trade
			// number and fee, which the tests check by prefix.
			result.put("qr_code", "STUB-QR:" + params.get("out_trade_no") + ":" + params.get("total_fee"));
			result.put("result_code", "SUCCESS");
			result.put("voucher_type", "qrcode");
			mQrCodes.add(result.get("qr_code"));
			StringBuilder sb = new StringBuilder("<alipay><is_success>T</is_success><response><alipay>");
			for (Map.Entry<String, String> e : result.entrySet()) {
				sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
						.append("</").append(e.getKey()).append('>');
			}
			sb.append("</alipay></response><sign>").append(sign(result))
					.append("</sign><sign_type>MD5</sign_type></alipay>");
			xml = sb.toString();
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes("UTF-8");
		OutputStream out = s.getOutputStream();
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	/** MD5 over the sorted name=value pairs (without sign, sign_type and empty values) followed by the key. */
	private static String sign(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getKey().equals("sign") || e.getKey().equals("sign_type") || e.getValue().length() == 0) {
				continue;
			}
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		byte[] md5 = MessageDigest.getInstance("MD5").digest((sb + MD5_KEY).getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : md5) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Alipay gateway stand-in on https://127.0.0.1:" + PORT + " (as mapi.alipay.com)");
		Thread.sleep(Long.MAX_VALUE);
	}
}
