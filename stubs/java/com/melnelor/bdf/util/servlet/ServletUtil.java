package com.melnelor.bdf.util.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the platform's servlet helper: writes a text body as UTF-8.
 */
public class ServletUtil {

	/**
	 * Writes the text; when the caller set no content type, XML text is sent as text/xml and any
	 * other text as text/plain.
	 */
	public static void write(HttpServletResponse response, String text) throws IOException {
		response.setCharacterEncoding("UTF-8");
		if (response.getContentType() == null) {
			boolean xml = text != null && text.trim().startsWith("<");
			response.setContentType((xml ? "text/xml" : "text/plain") + ";charset=UTF-8");
		}
		PrintWriter writer = response.getWriter();
		if (text != null) {
			writer.write(text);
		}
		writer.flush();
	}
}
