/*
 * Changes an LDAP user's password. doPost requires dn, oldPwd and newPwd, URL-decodes the dn, and
 * checks the old password by binding to the server as that dn. Only after that check does it
 * replace userPassword with an SHA-hashed value through LDAPService. Each outcome goes back
 * through write as a small object whose state is "success" or "error". Host and port are read once
 * in the constructor and shared by the bind check and the service.
 */
package com.melnelor.pcc.approve.servlet;

import com.melnelor.bdf.base.service.LDAPService;
import com.melnelor.bdf.util.ldap.LDAPSecurityUtils;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.servlet.ServletUtil;
import com.melnelor.bdf.util.string.StringUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/AppService/LDAP/ModifyPwd")
public class LDAPModifyPwd extends HttpServlet {

    private static final long serialVersionUID = 87486928024005419L;

    private LDAPService ldapService;

    private String ldapHost;

    private int ldapPort;

    /**
     * Reads ldap.host, ldap.port and the service login DN and password from GlobalProperties. If
     * ldap.port is not a number, Integer.parseInt throws and the servlet cannot be constructed.
     */
    public LDAPModifyPwd() {
	String host = GlobalProperties.getProperty("ldap.host");
	int port = Integer.parseInt(GlobalProperties.getProperty("ldap.port"));
	ldapHost = host;
	ldapPort = port;
	String loginDN = GlobalProperties.getProperty("ldap.LoginDN");
	String loginPWD = GlobalProperties.getProperty("ldap.LoginPWD");
	ldapService = new LDAPService(host, port, loginDN, loginPWD);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
	String dn = req.getParameter("dn");
	String oldPwd = req.getParameter("oldPwd");
	String newPwd = req.getParameter("newPwd");

	// The parameters are checked in a fixed order: dn, then oldPwd, then newPwd. Only the first
	// empty one is reported, and the request ends there.
	if (StringUtil.isEmpty(dn)) {
	    write(resp, false, "dn 不能为空！");
	    return;
	} else if (StringUtil.isEmpty(oldPwd)) {
	    write(resp, false, "原始密码不能为空！");
	    return;
	} else if (StringUtil.isEmpty(newPwd)) {
	    write(resp, false, "新密码不能为空！");
	    return;
	}

	// Decoding happens after the emptiness check, so "cn%3Dtom" becomes "cn=tom" before it is used
	// in the bind and the modify.
	dn = URLDecoder.decode(dn, "utf-8");

	Map<String, String> data = new HashMap<String, String>();
	try {
	    // Binding with the old password must succeed before anything is written. A failed
	    // authentication yields the "original password incorrect" message.
	    if (!checkPassword(dn, oldPwd)) {
		write(resp, false, "原始密码不正确！");
		return;
	    }
	    /* 密码加密 */
	    String SHAPwd = LDAPSecurityUtils.passwd4SHA(newPwd);
	    // Only the userPassword attribute is replaced; the entry's other attributes are not part
	    // of the map.
	    data.put("userPassword", SHAPwd);
	    ldapService.modifyEntry(dn, data);
	    write(resp, true, null);
	} catch (Exception e) {
	    write(resp, false, e.getMessage());
	}
    }

    /**
     * Opens a simple-authentication JNDI context as the given dn and closes it at once; success
     * means the credentials were accepted. Only AuthenticationException becomes false, and every
     * other NamingException reaches the caller.
     */
    private boolean checkPassword(String dn, String pwd) throws NamingException {
	Hashtable<String, String> env = new Hashtable<String, String>();
	env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
	env.put(Context.PROVIDER_URL, "ldap://" + ldapHost + ":" + ldapPort);
	env.put(Context.SECURITY_AUTHENTICATION, "simple");
	env.put(Context.SECURITY_PRINCIPAL, dn);
	env.put(Context.SECURITY_CREDENTIALS, pwd);
	try {
	    DirContext ctx = new InitialDirContext(env);
	    ctx.close();
	    return true;
	} catch (AuthenticationException e) {
	    return false;
	}
    }

    /**
     * On success msg is ignored and a fixed success text is sent. On failure msg is placed inside
     * the message field.
     */
    private void write(HttpServletResponse resp, boolean state, String msg) throws IOException {
	String text = "";
	if (state) {
	    text = "{state:\"success\",message:\"操作成功\"}";
	} else {
	    text = "{state:\"error\",message:\"" + msg + "\"}";
	}
	ServletUtil.write(resp, text);
    }

}
