/*
 * Process-wide registry of LDAP connection pools keyed by pool name, reached through the
 * getInstance singleton. initLdap builds a pool from a ClientLdapConfig and registers it.
 * USAPLdapOper and LdapOperHelper then look pools up by name through getPoolBean.
 */
package koal.sgpmi.client.pep.ldap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * LDAP连接池管理，按连接池名称保存连接池
 */
public class LdapPool {

	/**
	 * 初始连接池大小
	 */
	private static final int MIN_SIZE = 1;
	/**
	 * 最大连接池大小
	 */
	private static final int MAX_SIZE = 10;
	/**
	 * 连接超时时间(毫秒)
	 */
	private static final int TIME_OUT = 5000;

	private static final LdapPool instance = new LdapPool();

	private final Map<String, LdapPoolBean> pools = new ConcurrentHashMap<String, LdapPoolBean>();

	public static LdapPool getInstance() {
		return instance;
	}

	/**
	 * 按配置建立连接池并以其名称保存，替换并关闭同名的原连接池(匿名访问)
	 * @param config LDAP配置
	 * @throws Exception
	 */
	public synchronized void initLdap(ClientLdapConfig config) throws Exception {
		LdapPoolBean poolBean = new LdapPoolBean();
		poolBean.init(MIN_SIZE, MAX_SIZE, config.getIp(), config.getPort(), config.getDn(), null,
				null, TIME_OUT, config.getPoolName());
		// put returns the pool previously stored under this name. That pool is closed only after
		// the new one is in place, so getPoolBean keeps finding a pool for the name throughout the
		// swap.
		LdapPoolBean old = pools.put(config.getPoolName(), poolBean);
		if (old != null) {
			old.getConnPool().close();
		}
	}

	/**
	 * 重新建立连接池
	 * @param config LDAP配置
	 * @throws Exception
	 */
	public void reInitLdap(ClientLdapConfig config) throws Exception {
		initLdap(config);
	}

	/**
	 * 按名称获取连接池
	 * @param poolName 连接池名称
	 * @return 连接池，未建立时为null
	 */
	public LdapPoolBean getPoolBean(String poolName) {
		return pools.get(poolName);
	}
}
