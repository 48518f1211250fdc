/*
 * Checks the LDAP password servlet (job J65) against a real LDAP protocol server held in memory.
 * The class-level setup starts the directory once, loads the sample LDIF and sets the ldap.*
 * system properties to its address and manager login, and the teardown stops it and clears them.
 * Each test calls the servlet directly with mock requests and compares the exact text it writes.
 * Because the tests share one directory, a password change in one call is still in force for later
 * calls.
 */
package com.melnelor.pcc.approve.jobs;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.security.MessageDigest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.melnelor.pcc.approve.servlet.LDAPModifyPwd;
import com.unboundid.ldap.listener.Base64PasswordEncoderOutputFormatter;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.UnsaltedMessageDigestInMemoryPasswordEncoder;

/**
 * J65: the password servlet against UnboundID's in-memory directory on a free 127.0.0.1 port, holding the sample
 * directory (stubs/resources/ldap/directory.ldif) and storing {SHA} passwords; ldap.* point at it.
 */
public class LdapPasswordTest extends JobTestBase {

	private static final String DN = "uid=zhangsan,ou=people,dc=example,dc=com";

	private static InMemoryDirectoryServer directory;

	@BeforeClass
	public static void startDirectory() throws Exception {
		// The extra bind credentials are the manager login that ldap.LoginDN and ldap.LoginPWD
		// give the servlet below.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=Directory Manager", "password");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		// New passwords are stored as {SHA} followed by the Base64 of the unsalted SHA-1 digest,
		// so later binds are checked against that stored form.
		config.setPasswordEncoders(new UnsaltedMessageDigestInMemoryPasswordEncoder("{SHA}",
				Base64PasswordEncoderOutputFormatter.getInstance(), MessageDigest.getInstance("SHA-1")));
		directory = new InMemoryDirectoryServer(config);
		// true clears any entries before the import; the path is relative to the working directory
		// of the test run.
		directory.importFromLDIF(true, "stubs/resources/ldap/directory.ldif");
		directory.startListening();
		System.setProperty("ldap.host", "127.0.0.1");
		System.setProperty("ldap.port", String.valueOf(directory.getListenPort()));
		System.setProperty("ldap.LoginDN", "cn=Directory Manager");
		System.setProperty("ldap.LoginPWD", "password");
	}

	@AfterClass
	public static void stopDirectory() {
		// The properties are cleared after shutdown so later test classes do not see a port nobody
		// listens on.
		directory.shutDown(true);
		for (String key : new String[] { "ldap.host", "ldap.port", "ldap.LoginDN", "ldap.LoginPWD" }) {
			System.clearProperty(key);
		}
	}

	@Test
	public void j65ChangesTheUsersPasswordAfterCheckingTheOldOne() throws Exception {
		// The first call sends the DN percent-encoded and later ones send it plain, so both forms
		// must reach the same entry.
		assertEquals("{state:\"success\",message:\"操作成功\"}", change("uid%3Dzhangsan%2Cou%3Dpeople%2Cdc%3Dexample%2Cdc%3Dcom", "Old#2024", "New#2025"));
		// the new password now binds, the old one no longer does
		assertEquals("{state:\"success\",message:\"操作成功\"}", change(DN, "New#2025", "Next#2026"));
		// The second call already changed the password to Next#2026, so New#2025 no longer binds
		// and the change is refused.
		assertEquals("{state:\"error\",message:\"原始密码不正确！\"}", change(DN, "New#2025", "Other#2027"));
	}

	@Test
	public void j65RefusesAMissingField() throws Exception {
		// Passing null leaves the dn parameter out of the request entirely, which is different
		// from sending an empty value.
		assertEquals("{state:\"error\",message:\"dn 不能为空！\"}", change(null, "Old#2024", "New#2025"));
		assertEquals("{state:\"error\",message:\"新密码不能为空！\"}", change(DN, "Old#2024", ""));
	}

	private static String change(String dn, String oldPwd, String newPwd) throws Exception {
		// A new servlet is built for every call and served without a container, so the request
		// holds only the parameters set here.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/AppService/LDAP/ModifyPwd");
		if (dn != null) {
			request.addParameter("dn", dn);
		}
		request.addParameter("oldPwd", oldPwd);
		request.addParameter("newPwd", newPwd);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new LDAPModifyPwd().service(request, response);
		return response.getContentAsString();
	}
}
