/*
 * Serializable LDAP connection settings. Address, port and root DN are fixed by the constructor,
 * but the pool name is set separately. LdapPool.initLdap stores the pool under that name, so
 * setPoolName must be called before the config is passed there.
 */
package koal.sgpmi.client.pep.ldap;

import java.io.Serializable;

/**
 * LDAP目录服务配置
 */
public class ClientLdapConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * LDAP服务器地址
	 */
	private String ip;
	/**
	 * LDAP服务器端口
	 */
	private int port;
	/**
	 * LDAP服务器根DN
	 */
	private String dn;
	/**
	 * 连接池名称
	 */
	private String poolName;

	/**
	 * @param ip LDAP服务器地址
	 * @param port LDAP服务器端口
	 * @param dn LDAP服务器根DN
	 */
	public ClientLdapConfig(String ip, int port, String dn) {
		this.ip = ip;
		this.port = port;
		this.dn = dn;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getDn() {
		return dn;
	}

	public String getPoolName() {
		return poolName;
	}

	/**
	 * LdapPool keeps its pools in a ConcurrentHashMap, which rejects null keys, so a config whose
	 * pool name was never set cannot be registered.
	 */
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}
}
