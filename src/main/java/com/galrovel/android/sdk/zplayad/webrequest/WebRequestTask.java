/*
 * Builds a JSON body from chained parameters, encrypts it with Triple DES and a local Base64
 * encoder, POSTs it as form field m, and hands the reply to a ResponseCallback on the main thread.
 * Callers chain putParam and putListParam, then call start once. start serializes the parameters
 * into requestBody and schedules the task. doInBackground then runs fetchResponse to send and
 * read, and onPostExecute passes the text to deliverResult. The network check counts only Wi-Fi
 * and mobile connections.
 */
package com.galrovel.android.sdk.zplayad.webrequest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.galrovel.android.sdk.zplayad.common.AdLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebRequestTask extends AsyncTask<String, Void, String> {

	// 线程池
	public static final ExecutorService executor = Executors
			.newFixedThreadPool(20);

	private Context context;
	// 请求url
	private String url;
	// 请求参数
	private Map params;
	/**
	 * Created lazily by putListParam and left null when no list is added, which start checks.
	 */
	private Map listParams;

	// 请求参数（json字符串）
	private String requestBody;

	// 响应监听
	private ResponseCallback listener;

	/**
	 * 构造函数
	 * 
	 * @param url
	 *            请求url
	 */
	public WebRequestTask(String url, Context context) {
		this.url = url;
		this.context = context;
		params = new HashMap();
	}

	// base64编码的源字符集（最末尾的填充字符串 "=" 要单独添加，所以实际只要64个字符）
	private static final char[] base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * base64编码
	 * 
	 * @param value
	 * @return
	 */
	private static String base64Encode(byte[] value) {
		int oLen = value.length;

		StringBuffer buffer = new StringBuffer(oLen * 3 / 2);
		int i = 0, lineCounter = 0;

		// Consumes whole 3-byte groups; e.g. 7 bytes run i=0 and i=3, leaving i=6 == oLen-1 for
		// the one-byte tail.
		for (; i <= oLen - 3; i += 3) {
			// Masking with 0xFF stops negative bytes from sign-extending into the 24-bit block.
			int block = (value[i] & 0xFF) << 16 | (value[i + 1] & 0xFF) << 8
					| (value[i + 2] & 0xFF);

			buffer.append(base64Alphabet[block >> 18 & 0x3F]);
			buffer.append(base64Alphabet[block >> 12 & 0x3F]);
			buffer.append(base64Alphabet[block >> 6 & 0x3F]);
			buffer.append(base64Alphabet[block & 0x3F]);

			// 每15组插入一个空格
			if (lineCounter++ >= 14) {
				lineCounter = 0;
				buffer.append(" ");
			}
		}
		// Two leftover bytes give 16 bits, written as three characters and one pad.
		if (i == oLen - 2) { //剩余2位
			int block = (value[i] & 0xFF) << 16 | (value[i + 1] & 0xFF) << 8;

			buffer.append(base64Alphabet[block >> 18 & 0x3F]);
			buffer.append(base64Alphabet[block >> 12 & 0x3F]);
			buffer.append(base64Alphabet[block >> 6 & 0x3F]);
			buffer.append("=");
		} else if (i == oLen - 1) { //剩余1位
			// One leftover byte gives two characters and two pads; an empty array skips both
			// branches and yields an empty string.
			int block = (value[i] & 0xFF) << 16;

			buffer.append(base64Alphabet[block >> 18 & 0x3F]);
			buffer.append(base64Alphabet[block >> 12 & 0x3F]);
			buffer.append("==");
		}

		return buffer.toString();
	}

	/**
	 * 检测网络的连接状况
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			// Any exception from the connectivity lookups counts as no network.
			if (isWifiConnected(context) || isMobileConnected(context)) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 根据传入的string，返回3DES加密并base64编码后的字符串
	 * 
	 * @param src
	 * @return
	 */
	public static String encrypt(String src) {
		String result = null;

		try {
			String keyStr = "YOUR_DESEDE_KEY_PLACEHOLDER_0000";
			// DESedeKeySpec uses the first 24 key bytes and throws if fewer are given.
			javax.crypto.spec.DESedeKeySpec spec = new javax.crypto.spec.DESedeKeySpec(
					keyStr.getBytes());
			javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory
					.getInstance("desede");
			javax.crypto.SecretKey desKey = keyFactory.generateSecret(spec);

			Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");

			// CBC mode needs an 8-byte IV, built here from the same constant on every call.
			IvParameterSpec iv = new IvParameterSpec("76540123".getBytes());

			cipher.init(Cipher.ENCRYPT_MODE, desKey, iv);
			// Any failure is printed and leaves the result null.
			result = base64Encode(cipher.doFinal(src.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null when the device lacks that network type, handled by the check below.
			NetworkInfo networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null) {
				if (networkInfo.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isMobileConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null) {
				if (networkInfo.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 添加int类型的参数
	 * 
	 * @param key
	 *            参数名
	 * @param value
	 *            参数值
	 * @return 当前WebRequestTask实例
	 */
	public WebRequestTask putParam(String key, int value) {
		// Ints are stored as strings, so the JSON body carries them quoted.
		return this.putParam(key, String.valueOf(value));
	}

	/**
	 * 添加String类型的参数
	 * 
	 * @param key
	 *            参数名
	 * @param value
	 *            参数值
	 * @return 当前WebRequestTask实例
	 */
	public WebRequestTask putParam(String key, String value) {
		// A repeated key replaces the earlier value.
		params.put(key, value);
		return this;
	}

	/**
	 * 添加式参数
	 * 
	 * @param key
	 *            参数名
	 * @param value
	 *            参数值
	 * @return 当前对象
	 */
	public WebRequestTask putListParam(String key, List value) {
		// Lists are kept apart from params because start turns each one into a JSONArray.
		if (listParams == null) {
			listParams = new HashMap();
		}
		// 添加到listParam中
		listParams.put(key, value);
		return this;
	}

	/**
	 * 发送请求并读取响应
	 * 
	 * @return 响应字符串
	 */
	protected String fetchResponse(String... params) {
		// 是否有网络连接
		if (!isNetworkAvailable(context)) {
			// Returns without connecting; deliverResult reports the null as no network.
			AdLogger.debug("GalrovelADWebHandler", "没有网络连接");
			return null;
		}
		// 结果字符串
		String json = null;

		InputStreamReader is = null;
		try {
			AdLogger.debug("GalrovelADWebHandler", "URL=" + url);
			URL urls = new URL(url);
			HttpURLConnection hc = (HttpURLConnection) urls.openConnection();
			// setDoOutput(true) makes HttpURLConnection send a POST.
			hc.setDoOutput(true);
			hc.setDoInput(true);
			hc.setConnectTimeout(5000);

			hc.connect();
			if (requestBody != null && !"".equals(requestBody)) {
				// 将请求参数发送出去
				AdLogger.debug("GalrovelADWebHandler", "请求的参数:" + requestBody);
				// Order matters: encrypt, URL-encode the Base64 text so its '+', '/', '=' and
				// spaces survive as a form value, then add the m= prefix. requestBody no longer
				// holds the plain JSON afterwards.
				requestBody = encrypt(requestBody);

				requestBody = URLEncoder.encode(requestBody, "UTF-8");

				requestBody = "m=" + requestBody;
				// 发送请求参数
				byte[] body = requestBody.getBytes("UTF-8");
				OutputStream os = hc.getOutputStream();

				os.write(body);
				os.flush();
			}
			// 获取服务器的响应输入流
			InputStream in = hc.getInputStream();
			is = new InputStreamReader(in, "UTF-8");

			StringBuffer sb = new StringBuffer();
			char[] buf = new char[1024];
			int len = -1;
			// 拼装字符串
			while ((len = is.read(buf)) != -1) {
				sb.append(buf, 0, len);
			}
			// 返回结果字符串
			json = sb.toString();
			AdLogger.debug("GalrovelADWebHandler",
					"json=" + (json == null ? "null" : json));

		} catch (MalformedURLException e) {
			// Either failure leaves json null, which deliverResult reports as no network rather
			// than as a server error.
			AdLogger.error("GalrovelADWebHandler", "MalformedURLException:", e);
		} catch (IOException e) {
			AdLogger.error("GalrovelADWebHandler", "IOException:", e);
		} finally {
			// Closing the reader also closes the response stream beneath it.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return json;
	}

	/**
	 * 启动请求task
	 * 
	 * @param listener
	 *            响应监听
	 */
	public void start(ResponseCallback listener) {
		// Stored before scheduling so that onPostExecute can reach it.
		this.listener = listener;

		// initBackData与requestBackData为json字符串，转成JSONObject后再放入
		String strJSONObject = (String) this.params.get("initBackData");

		// initBackData and requestBackData arrive as JSON strings and are reinserted as parsed
		// objects so they nest instead of appearing quoted; if parsing fails, the string stays in
		// params and is sent as-is.
		JSONObject initBackDataJson = null;
		try {
			if (strJSONObject != null) {
				initBackDataJson = new JSONObject(strJSONObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (initBackDataJson != null) {
			this.params.remove("initBackData");
		}

		strJSONObject = (String) this.params.get("requestBackData");

		JSONObject requestBackDataJson = null;
		try {
			if (strJSONObject != null) {
				requestBackDataJson = new JSONObject(strJSONObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (requestBackDataJson != null) {
			this.params.remove("requestBackData");
		}

		// Built after the two keys are removed; the parsed objects are added back below.
		JSONObject requestJson = new JSONObject(params);
		if (initBackDataJson != null) {

			try {
				requestJson.put("initBackData", initBackDataJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (requestBackDataJson != null) {
			try {
				requestJson.put("requestBackData", requestBackDataJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (listParams != null) {
			Set<String> keys = listParams.keySet();
			for (String key : keys) {

				// Each list becomes a JSONArray, overwriting any params entry with the same key.
				List<String> values = (List<String>) listParams.get(key);
				JSONArray jsonArray = new JSONArray(
						values);
				try {
					requestJson.put(key, jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 参数部分，用json表示

		requestBody = requestJson.toString();

		// From HONEYCOMB on, execute() runs tasks one at a time, so the shared pool allows
		// parallel requests.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(executor);
		} else {
			execute();
		}
	}

	/**
	 * 读取返回json，并调用对应回调接口
	 * 
	 * @param json
	 *            返回的json字符串
	 */
	protected void deliverResult(String json) {
		super.onPostExecute(json);

		// Null covers no connectivity, a bad URL and I/O failure alike.
		if (json == null) {
			if (listener != null) {
				listener.onResponse("", "无网络");
			}
		} else {
			try {
				// The reply must be a JSON object with a message string; otherwise the listener
				// gets an empty body and a server-error message.
				String msg = new JSONObject(json).getString("message");
				if (listener != null) {
					listener.onResponse(json, msg);
				}
			} catch (JSONException e) {
				if (listener != null) {
					listener.onResponse("", "服务器错误");
				}
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// fetchResponse ignores these arguments and reads the fields set in start.
		return fetchResponse(params);
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread, so listener callbacks may update UI.
		deliverResult(result);
	}
}
