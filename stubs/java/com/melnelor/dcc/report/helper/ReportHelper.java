package com.melnelor.dcc.report.helper;

import com.melnelor.bdf.util.properties.GlobalProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the platform's client of the report server (RunQian), which renders report templates
 * with a project's data. The server is not rebuilt: its address is the setting report.server.url
 * (default http://localhost:8080/report); the viewer is &lt;url&gt;/show and the export &lt;url&gt;/export,
 * which answers GET ?pid=&lt;projectId&gt;&amp;ReportName=&lt;template path&gt; with the rendered document.
 */
public class ReportHelper {

	/** Setting naming the report server's base URL. */
	public static final String SERVER_URL = "report.server.url";

	public static final String DEFAULT_SERVER_URL = "http://localhost:8080/report";

	/** URL of the report viewer; the callers append ?raq= or ?rpx= and pid. */
	public static String getShowReportUrl() {
		return getServerUrl() + "/show";
	}

	/** URL of the report export; the callers append ?pid= and ReportName=. */
	public static String getExportReportUrl() {
		return getServerUrl() + "/export";
	}

	/**
	 * Has the report server render the template (path of the template file, e.g. /approve/sltzs.raq)
	 * for the project and returns the document as a temporary file, named after its content type
	 * (.pdf unless the server says text/html or text/plain).
	 */
	public static File getReportContent(Integer projectId, String template) throws IOException {
		URL url = new URL(getExportReportUrl() + "?pid=" + projectId + "&ReportName="
				+ URLEncoder.encode(template == null ? "" : template, StandardCharsets.UTF_8.name()));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("report server answered " + connection.getResponseCode() + " for " + url);
			}
			String contentType = connection.getContentType() == null ? "" : connection.getContentType().toLowerCase();
			String extension = contentType.startsWith("text/html") ? ".html" : contentType.startsWith("text/plain") ? ".txt" : ".pdf";
			File file = File.createTempFile("report_" + projectId + "_", extension);
			try (InputStream in = connection.getInputStream()) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return file;
		} finally {
			connection.disconnect();
		}
	}

	private static String getServerUrl() {
		String url = GlobalProperties.getProperty(SERVER_URL, DEFAULT_SERVER_URL).trim();
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
