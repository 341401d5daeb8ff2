/*
 * Sends a form request with Apache HttpClient and reads the answer. getEntity executes the request
 * and returns the response entity, getStream opens its content, and getStrContent drains that
 * stream into a UTF-8 string and closes it.
 */
package com.melvelix.ad.sdk.utiles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public class HttpUtils {

	// method 1 = POST 表单，其他 = GET 查询串
	public static HttpEntity getEntity(String uri, List<? extends NameValuePair> params, int method) throws IOException {
		HttpUriRequest request;
		// For POST, the params go UTF-8 form-encoded in the body.
		if (method == 1) {
			HttpPost post = new HttpPost(uri);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			request = post;
		} else {
			// GET always appends "?", even with no params; [a=1, b="x y"] gives uri?a=1&b=x+y.
			request = new HttpGet(uri + "?" + URLEncodedUtils.format(params, "UTF-8"));
		}
		// 只注册 http：Android 自带旧版 org.apache.http.conn.ssl，与 HttpClient 4.5 的 SSL 工厂冲突
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		// Each call builds a fresh client over a single-connection manager that only knows the
		// http scheme, so an https uri has no socket factory to use.
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(registry)).build()
				.execute(request).getEntity();
	}

	public static InputStream getStream(HttpEntity entity) throws IOException {
		return entity.getContent();
	}

	public static String getStrContent(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		is.close();
		// Bytes are decoded only after the whole stream is read, so a multibyte character split
		// across two 4096-byte reads still decodes intact.
		return out.toString("UTF-8");
	}
}
