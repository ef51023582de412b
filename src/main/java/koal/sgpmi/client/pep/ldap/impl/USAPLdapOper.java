/*
 * Base class for directory operations that borrow connections from the LdapPool entry named at
 * construction. The pool is looked up again on every call, so a pool replaced through initLdap is
 * picked up without rebuilding the operator. Every connection taken with getConnection must be
 * handed back through releaseConn.
 */
package koal.sgpmi.client.pep.ldap.impl;

import com.unboundid.ldap.sdk.LDAPConnection;

import java.io.Serializable;

import koal.sgpmi.client.pep.ldap.LdapPool;
import koal.sgpmi.client.pep.ldap.LdapPoolBean;

/**
 * LDAP操作基类，从指定名称的连接池获取和归还连接
 */
public class USAPLdapOper implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 连接池名称
	 */
	protected String ldapPoolName;

	public USAPLdapOper(String ldapPoolName) {
		this.ldapPoolName = ldapPoolName;
	}

	/**
	 * 获取连接池
	 * @return LdapPoolBean
	 * @throws Exception 连接池未建立时
	 */
	protected LdapPoolBean getPoolBean() throws Exception {
		LdapPoolBean poolBean = LdapPool.getInstance().getPoolBean(ldapPoolName);
		if (poolBean == null) {
			throw new Exception("LDAP连接池未初始化：" + ldapPoolName);
		}
		return poolBean;
	}

	/**
	 * 从连接池获取连接
	 * @return LDAPConnection
	 * @throws Exception
	 */
	public LDAPConnection getConnection() throws Exception {
		return getPoolBean().getConnPool().getConnection();
	}

	/**
	 * 归还连接到连接池
	 * @param ldapConn 连接，可为null
	 */
	public void releaseConn(LDAPConnection ldapConn) {
		if (ldapConn != null) {
			// Hands the connection back to the pool that issued it, found from the connection
			// itself rather than from ldapPoolName.
			ldapConn.getConnectionPool().releaseConnection(ldapConn);
		}
	}
}
