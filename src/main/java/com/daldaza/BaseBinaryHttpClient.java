package com.daldaza;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

/**
 * The client is null until initBaseBHttpClient runs. get() relies on that call.
 */
public class BaseBinaryHttpClient {
	private static final int REQUEST_TIMEOUT = 30 * 1000;
	
	private static AsyncHttpClient client;
	
	public static final int AUTH_TYPE_HEADER = 1;
	public static final int AUTH_TYPE_GET = 2;
	
	public static void initBaseBHttpClient(String userAgent) {
		// The user agent is set on this client alone, right after it is constructed.
		client = new AsyncHttpClient(false, 80, 443);
		client.setUserAgent(userAgent);
		client.setThreadPool(new RetainingThreadPool());
		client.setTimeout(REQUEST_TIMEOUT);
	} 
	
	public static AsyncHttpClient getClient() {
		return client;
	}

	/**
	 * 进行二进制get请求访问 
	 * 
	 * @param url 请求地址 
	 * @param binaryHandler 请求处理器
	 */
	public static void get(String url, BinaryHttpResponseHandler binaryHandler) {
		
		addOAuthorizationToClient();
		client.get(url, binaryHandler);
	}
	
	/**
	 * 进行二进制get请求访问 
	 * 
	 * @param url
	 * @param binaryHandler
	 * @param context
	 */
	public static void get(String url, BinaryHttpResponseHandler binaryHandler, Context context) {
		
		addOAuthorizationToClient();
		client.get(context, url, binaryHandler);
	}
	
	private static void addOAuthorizationToClient() {
		
		// The header is set again before each request, so the current key is sent.
		client.addHeader("Authorization", "OAuth " + RestfulClient.getOAuthKey());
	}	
}
