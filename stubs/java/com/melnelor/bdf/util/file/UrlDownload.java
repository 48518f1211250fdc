package com.melnelor.bdf.util.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FileUtils;

/**
 * Stand-in for the platform's URL downloader: saves what a URL answers into a local file.
 */
public class UrlDownload {

	/** Connect and read time-outs in milliseconds. */
	private static final int TIMEOUT = 60000;

	/**
	 * Downloads the URL into filePath (folders made as needed); an HTTP error status throws.
	 */
	public void saveToFile(String url, String filePath) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		if (connection instanceof HttpURLConnection) {
			int status = ((HttpURLConnection) connection).getResponseCode();
			if (status >= 400) {
				throw new IOException("HTTP " + status + " " + url);
			}
		}
		try (InputStream in = connection.getInputStream()) {
			FileUtils.copyInputStreamToFile(in, new File(filePath));
		}
	}
}
