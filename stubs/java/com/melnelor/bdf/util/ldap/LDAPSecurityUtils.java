package com.melnelor.bdf.util.ldap;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the platform's LDAP password helper: the {SHA} form of a password for the
 * userPassword attribute.
 */
public class LDAPSecurityUtils {

	/** "{SHA}" + Base64 of the SHA-1 digest of the UTF-8 password. */
	public static String passwd4SHA(String password) {
		byte[] digest = DigestUtils.sha1(password.getBytes(StandardCharsets.UTF_8));
		return "{SHA}" + Base64.getEncoder().encodeToString(digest);
	}
}
