/*
 * Reads one user's permissions for an application from the LDAP directory and packs them into an
 * AuthorBean. getAuthor borrows a connection from the inherited operator and fetches the matching
 * entry through LdapOperHelper. It copies the entry's name, role and resource attributes into the
 * bean, and the finally block always hands the connection back.
 */
package koal.sgpmi.client.pep.ldap.biz.author;

import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import koal.sgpmi.client.bean.AuthorBean;
import koal.sgpmi.client.pep.ldap.LdapOperHelper;
import koal.sgpmi.client.pep.ldap.impl.USAPLdapOper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdapForAuthorImpl extends USAPLdapOper implements ILdapForAuthor{
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(LdapForAuthorImpl.class);
	
	public static final String defaultFilter = "(objectclass=innerPower)";
	public static final String nodeStatus = "nodeStatus";
	
	public LdapForAuthorImpl(String ldapPoolName){
		super(ldapPoolName);
	}

	@Override
	public AuthorBean getAuthor(String userCode, String appCode, String orgCode) throws Exception {
		LDAPConnection ldapConn = null;
		AuthorBean authorBean = null;
		try {
			ldapConn = getConnection();
			// Every exception from here on is logged and swallowed, so the caller gets null
			// instead. A null entry or an absent sn attribute throws NullPointerException on the
			// next line and ends the same way.
			SearchResultEntry powerEntry = LdapOperHelper.getAuthorEntryByCode(ldapConn, appCode, userCode, orgCode);
			String appName = powerEntry.getAttribute("sn").getValue();
			//统计处所有的角色和资源好组成AuthorBean
			List<String> appRoleList = new ArrayList<String>();
			// The values are copied into an ArrayList because Arrays.asList returns a fixed-size
			// list.
			appRoleList.addAll(Arrays.asList(powerEntry.getAttributeValues("appRole")));
			List<String> appResourceList = new ArrayList<String>();
			appResourceList.addAll(Arrays.asList(powerEntry.getAttributeValues("appResource")));
			
			authorBean = new AuthorBean(userCode, appCode);
			authorBean.setUserCode(userCode);
			authorBean.setAppCode(appCode);
			authorBean.setAppName(appName);
			
			authorBean.setLDAPRoleResource(appRoleList, appResourceList);
			
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("", e);
		} finally {
			releaseConn(ldapConn);
		}
		return authorBean;
	}

}
