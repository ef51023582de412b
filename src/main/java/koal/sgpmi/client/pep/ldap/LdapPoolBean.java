/*
 * Builds one UnboundID LDAP connection pool from connection settings and keeps it together with
 * its pool name and base DN for later lookup. init must run before anything else: until it
 * returns, isInit is false and the pool and base DN are null. isInit becomes true only after the
 * pool is built, so an init that throws leaves the bean marked uninitialised.
 */
package koal.sgpmi.client.pep.ldap;

import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPConnectionOptions;
import com.unboundid.ldap.sdk.LDAPConnectionPool;

import java.io.Serializable;

public class LdapPoolBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private LDAPConnectionPool connPool;
	private String ldapPoolName;
	private String baseDN;
	private boolean isInit = false;

	/**
	 * 
	 * @param minSize 初始连接池大小
	 * @param maxSize 最大连接池大小
	 * @param host LDAP服务器地址
	 * @param port LDAP服务器端口
	 * @param baseDN LDAP服务器根DN
	 * @param userDN 用户DN
	 * @param pwd 用户密码(根据情况可能为空，例如PKI目录读取)
	 * @param timeOut 连接超时时间
	 * @param ldapPoolName 连接池名称（需使用名称拿出连接池）
	 * @throws Exception
	 */
	public void init(int minSize, int maxSize, String host, int port, String baseDN,
			String userDN, String pwd, int timeOut, String ldapPoolName) throws Exception {
		LDAPConnectionOptions connectionOptions = new LDAPConnectionOptions();
		connectionOptions.setConnectTimeoutMillis(timeOut);
		LDAPConnection ldapConn = null;
		// Binds with userDN and pwd when either one is non-empty. An anonymous connection is
		// opened only when both are null or empty.
		if ((pwd != null && !pwd.equals("") && (pwd.length() != 0))
				|| ((userDN != null && !userDN.equals("") && (userDN.length() != 0)))){
			ldapConn = new LDAPConnection(connectionOptions, host, port,
					userDN, pwd);
		} else {
			ldapConn = new LDAPConnection(connectionOptions, host, port);
		}

		// The pool uses ldapConn as its first connection, starts with minSize connections and is
		// capped at maxSize.
		connPool = new LDAPConnectionPool(ldapConn, minSize, maxSize);
		connPool.setConnectionPoolName(ldapPoolName);
		this.ldapPoolName = ldapPoolName;
		this.baseDN = baseDN;
		isInit = true;
	}

	public boolean isInit() {
		return isInit;
	}

	public LDAPConnectionPool getConnPool() {
		return connPool;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public String getLdapPoolName() {
		return ldapPoolName;
	}

	public void setLdapPoolName(String ldapPoolName) {
		this.ldapPoolName = ldapPoolName;
	}
}
