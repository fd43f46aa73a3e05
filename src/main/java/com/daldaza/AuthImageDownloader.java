package com.daldaza;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Universal Image Loader's downloader for this app: every network image request carries the same
 * "Authorization: OAuth <key>" header that the HTTP clients send, read when the request is made.
 */
public class AuthImageDownloader extends BaseImageDownloader {

	public AuthImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection connection = super.createConnection(url, extra);
		connection.setRequestProperty("Authorization", "OAuth " + RestfulClient.getOAuthKey());
		return connection;
	}
}
