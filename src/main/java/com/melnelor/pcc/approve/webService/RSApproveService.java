/*
 * Sets or clears a user's proxy state over REST through the ORUP adapter. Both methods return
 * false with a warning when a login name is empty. Otherwise they URL-decode the names as UTF-8
 * and call updateProxyState, and clearing passes null as the proxy name.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.interfaces.jaxrs.approve.IRSApproveService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.springframework.beans.factory.annotation.Autowired;

public class RSApproveService implements IRSApproveService {

	@Autowired
	private ORUPAdapter orupAdapter;

	@Override
	public boolean updateProxyState(String userLoginName,
			String proxyUserLoginName) {
		if (StringUtil.isEmpty(userLoginName)) {
			Loggers.warn(this, "userLoginName is empty");
			return false;
		}
		if (StringUtil.isEmpty(proxyUserLoginName)) {
			Loggers.warn(this, "proxyUserLoginName is empty");
			return false;
		}
		
		try {
			// Decoding turns "a%20b" or "a+b" into "a b"; if UTF-8 were unsupported, the error is
			// logged and the raw value is used.
			userLoginName = URLDecoder.decode(userLoginName, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			Loggers.error(this, e1);
		}
		try {
			proxyUserLoginName = URLDecoder.decode(proxyUserLoginName, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			Loggers.error(this, e1);
		}
		
		return orupAdapter.updateProxyState(userLoginName, proxyUserLoginName);
	}

	@Override
	public boolean clearProxyState(String userLoginName) {
		if (StringUtil.isEmpty(userLoginName)) {
			Loggers.warn(this, "userLoginName is empty");
			return false;
		}
		try {
			userLoginName = URLDecoder.decode(userLoginName, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			Loggers.error(this, e1);
		}
		
		// A null proxy name is how a clear is expressed to the adapter.
		return orupAdapter.updateProxyState(userLoginName, null);
	}

}
