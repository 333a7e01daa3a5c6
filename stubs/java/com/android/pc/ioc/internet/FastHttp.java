// Replacement for the outside library com.android.pc.ioc, written from its callers.
package com.android.pc.ioc.internet;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs each request on a worker thread and calls back on the main thread. */
public class FastHttp {

	private static final Pattern ASMX = Pattern.compile(
			"^\\s*(?:<\\?xml[^>]*\\?>)?\\s*<string(?:\\s[^>]*)?(?:/>|>(.*)</string>)\\s*$", Pattern.DOTALL);
	private static final Pattern ENTITY = Pattern.compile("&(lt|gt|quot|apos|amp|#x[0-9a-fA-F]+|#[0-9]+);");

	/** GET url?params; the body comes back as it is. */
	public static void ajaxGet(final String url, final LinkedHashMap<String, String> params, final InternetConfig config,
			final AjaxCallBack callBack) {
		final String query = encode(params);
		start(callBack, 0, new Request() {
			@Override
			public ResponseEntity run() {
				String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
				return send(full, config, null, null);
			}
		});
	}

	/** POST the params as a form to url/methodName; an ASMX &lt;string&gt; reply is unwrapped to its text. */
	public static void ajaxWebServer(final String url, final String methodName, final LinkedHashMap<String, String> params,
			final InternetConfig config, final AjaxCallBack callBack) {
		final byte[] body = bytes(encode(params));
		start(callBack, callBack instanceof AjaxTimeCallBack ? config.getTime() : 0, new Request() {
			@Override
			public ResponseEntity run() {
				ResponseEntity r = send(url + "/" + methodName, config, "application/x-www-form-urlencoded; charset=utf-8", body);
				return r.getStatus() == 0 ? new ResponseEntity(0, unwrap(r.getContentAsString())) : r;
			}
		});
	}

	/** multipart/form-data POST: a text part per param, a file part per entry of files (part name = key). */
	public static void ajaxForm(final String url, final LinkedHashMap<String, String> params, final HashMap<String, File> files,
			final AjaxCallBack callBack) {
		start(callBack, 0, new Request() {
			@Override
			public ResponseEntity run() throws IOException {
				String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						out.write(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
								+ (e.getValue() == null ? "" : e.getValue()) + "\r\n"));
					}
				}
				if (files != null) {
					for (Map.Entry<String, File> e : files.entrySet()) {
						out.write(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
								+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
						InputStream in = new FileInputStream(e.getValue());
						try {
							copy(in, out);
						} finally {
							in.close();
						}
						out.write(bytes("\r\n"));
					}
				}
				out.write(bytes("--" + boundary + "--\r\n"));
				return send(url, InternetConfig.defaultConfig(), "multipart/form-data; boundary=" + boundary, out.toByteArray());
			}
		});
	}

	private interface Request {
		ResponseEntity run() throws IOException;
	}

	/** Runs the request once, or every seconds s while an AjaxTimeCallBack wants more. */
	private static void start(final AjaxCallBack callBack, final int seconds, final Request request) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean poll = seconds > 0;
				do {
					if (poll && !((AjaxTimeCallBack) callBack).getIsContinue()) return;
					ResponseEntity r;
					try {
						r = request.run();
					} catch (IOException | RuntimeException e) {
						Log.w("FastHttp", e);
						r = new ResponseEntity(-1, null);
					}
					final ResponseEntity result = r;
					main.post(new Runnable() {
						@Override
						public void run() {
							if (callBack.stop()) return;
							if (callBack instanceof AjaxTimeCallBack && !((AjaxTimeCallBack) callBack).getIsContinue()) return;
							callBack.callBack(result);
						}
					});
					if (poll) {
						try {
							Thread.sleep(seconds * 1000L);
						} catch (InterruptedException e) {
							return;
						}
					}
				} while (poll);
			}
		}, "FastHttp");
		t.setDaemon(true);
		t.start();
	}

	private static ResponseEntity send(String url, InternetConfig config, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			int timeout = config == null ? InternetConfig.defaultConfig().getTimeout() : config.getTimeout();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.w("FastHttp", url + " -> HTTP " + code);
				return new ResponseEntity(code, null);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			return new ResponseEntity(0, out.toString(charset(conn.getContentType())));
		} catch (IOException e) {
			Log.w("FastHttp", url + " -> " + e);
			return new ResponseEntity(-1, null);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) return part.substring(8).replace("\"", "");
			}
		}
		return "UTF-8";
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) return "";
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	static String unwrap(String s) {
		Matcher m = ASMX.matcher(s);
		if (!m.matches()) return s;
		String text = m.group(1) == null ? "" : m.group(1);
		StringBuffer sb = new StringBuffer();
		Matcher e = ENTITY.matcher(text);
		while (e.find()) {
			String name = e.group(1);
			String c;
			if (name.startsWith("#x")) c = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
			else if (name.startsWith("#")) c = new String(Character.toChars(Integer.parseInt(name.substring(1))));
			else c = name.equals("lt") ? "<" : name.equals("gt") ? ">" : name.equals("quot") ? "\"" : name.equals("apos") ? "'" : "&";
			e.appendReplacement(sb, Matcher.quoteReplacement(c));
		}
		e.appendTail(sb);
		return sb.toString();
	}

	private static byte[] bytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
	}
}
