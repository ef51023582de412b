/*
 * Finds a user's authorization entry by ANDing a fixed base filter with equality matches on
 * application code, user code and, optionally, organization code. The search root is the base DN
 * of the pool the given connection belongs to, looked up by that pool's name in LdapPool. So the
 * connection must come from a pool registered there.
 */
package koal.sgpmi.client.pep.ldap;

import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.List;

import koal.sgpmi.client.pep.ldap.biz.author.LdapForAuthorImpl;

/**
 * LDAP授权节点查找
 */
public class LdapOperHelper {

	/**
	 * 授权节点中应用编码属性
	 */
	public static final String APP_CODE_ATTR = "appCode";
	/**
	 * 授权节点中用户编码属性
	 */
	public static final String USER_CODE_ATTR = "userCode";
	/**
	 * 授权节点中机构编码属性
	 */
	public static final String ORG_CODE_ATTR = "orgCode";

	/**
	 * 在连接所属连接池配置的根DN下查找用户在应用下的授权节点(innerPower)，多个匹配时取第一个
	 * @param ldapConn LDAP连接
	 * @param appCode 应用编码
	 * @param userCode 用户编码
	 * @param orgCode 机构编码，为null时不限定
	 * @return 授权节点，未找到时为null
	 * @throws Exception
	 */
	public static SearchResultEntry getAuthorEntryByCode(LDAPConnection ldapConn, String appCode,
			String userCode, String orgCode) throws Exception {
		List<Filter> filters = new ArrayList<Filter>();
		filters.add(Filter.create(LdapForAuthorImpl.defaultFilter));
		filters.add(Filter.createEqualityFilter(APP_CODE_ATTR, appCode));
		filters.add(Filter.createEqualityFilter(USER_CODE_ATTR, userCode));
		// A null orgCode leaves out the organization term, so entries for any organization match.
		if (orgCode != null) {
			filters.add(Filter.createEqualityFilter(ORG_CODE_ATTR, orgCode));
		}
		String baseDn = LdapPool.getInstance().getPoolBean(ldapConn.getConnectionPoolName())
				.getBaseDN();
		List<SearchResultEntry> entries = ldapConn.search(baseDn, SearchScope.SUB,
				Filter.createANDFilter(filters)).getSearchEntries();
		// SUB scope searches the base entry and its whole subtree. The order of the entries is
		// whatever the server returns.
		return entries.isEmpty() ? null : entries.get(0);
	}
}
