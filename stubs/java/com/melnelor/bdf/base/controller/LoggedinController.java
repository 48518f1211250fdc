package com.melnelor.bdf.base.controller;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.melnelor.bdf.base.result.Result;
import com.melnelor.bdf.base.session.SessionContent;
import com.melnelor.bdf.util.format.JSONUtil;
import com.melnelor.bdf.util.servlet.ServletUtil;
import com.melnelor.dcc.security.api.account.UserDTO;

/**
 * Stand-in for the platform's controller base: the signed-in (and delegating) user of the request
 * through SessionContent, the JSON text of the Result envelope
 * ({"success":..,"code":..,"message":..,"data":..}, dates as yyyy-MM-dd HH:mm:ss), and download
 * headers.
 */
public abstract class LoggedinController {

	/** The signed-in user (request header or parameter "loginName", kept in the session), or null. */
	protected UserDTO getUser(HttpServletRequest request) {
		return SessionContent.getSessionContent(request).getUser();
	}

	/** The user the signed-in user acts for when the session or ORUP holds a delegation, else the signed-in user. */
	protected UserDTO getProxyUser(HttpServletRequest request) {
		return SessionContent.getSessionContent(request).getProxyUser();
	}

	protected String success() {
		return JSONUtil.serialize(new Result(true, Result.MESSAGE_SUCCESS, null));
	}

	protected String success(Object data) {
		return JSONUtil.serialize(new Result(true, Result.MESSAGE_SUCCESS, data));
	}

	/** A text is the failure message; any other value is the failure's data. */
	protected String fail(Object messageOrData) {
		if (messageOrData instanceof String) {
			return JSONUtil.serialize(new Result(false, (String) messageOrData, null));
		}
		return JSONUtil.serialize(new Result(false, Result.MESSAGE_FAIL, messageOrData));
	}

	protected String fail(Object data, String message) {
		return JSONUtil.serialize(new Result(false, message == null ? Result.MESSAGE_FAIL : message, data));
	}

	/** Content type (application/octet-stream when none) and an attachment disposition with the UTF-8 encoded name. */
	protected void setDownloadContentType(String fileName, String contentType, HttpServletResponse response) {
		response.setContentType(contentType == null || contentType.length() == 0 ? "application/octet-stream" : contentType);
		String encoded = encode(fileName == null ? "download" : fileName);
		response.setHeader("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
	}

	protected void setDownloadContentType(HttpServletResponse response, String fileName, String contentType) {
		setDownloadContentType(fileName, contentType, response);
	}

	protected void write(HttpServletResponse response, String text) throws IOException {
		ServletUtil.write(response, text);
	}

	private static String encode(String fileName) {
		return URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
