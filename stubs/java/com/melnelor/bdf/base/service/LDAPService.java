package com.melnelor.bdf.base.service;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;

/**
 * Stand-in for the platform's LDAP service: a JNDI client that binds with the configured
 * administrator DN for each change.
 */
public class LDAPService {

	private final String host;

	private final int port;

	private final String loginDN;

	private final String loginPassword;

	public LDAPService(String host, int port, String loginDN, String loginPassword) {
		this.host = host;
		this.port = port;
		this.loginDN = loginDN;
		this.loginPassword = loginPassword;
	}

	/** Replaces the given attributes (name → value) of the entry with that DN. */
	public void modifyEntry(String dn, Map<String, String> attributes) throws NamingException {
		ModificationItem[] items = new ModificationItem[attributes.size()];
		int i = 0;
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			items[i++] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(entry.getKey(), entry.getValue()));
		}
		DirContext ctx = new InitialDirContext(environment());
		try {
			ctx.modifyAttributes(dn, items);
		} finally {
			ctx.close();
		}
	}

	private Hashtable<String, String> environment() {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + host + ":" + port);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, loginDN);
		env.put(Context.SECURITY_CREDENTIALS, loginPassword);
		return env;
	}
}
