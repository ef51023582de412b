/*
 * Reads CA certificates and revocation lists from the directory through the named pool inherited
 * from USAPLdapOper. Both public searches go through search, which borrows a connection and runs a
 * subtree search for only the requested attributes. It returns the connection to the pool on every
 * path. Binary attribute values are handed back as base64 text.
 */
package koal.sgpmi.client.pep.ldap.impl;

import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPSearchException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.HashMap;
import java.util.Map;

import koal.security.utils.Base64;

/**
 * PKI目录操作：查找CA证书和黑名单
 */
public class JitPkiLdapOper extends USAPLdapOper {
	private static final long serialVersionUID = 1L;

	/**
	 * The ;binary option requests the raw DER value, which getAttributeValueBytes then reads as
	 * bytes.
	 */
	public static final String CA_CERT_ATTR = "cACertificate;binary";
	public static final String CRL_ATTR = "certificateRevocationList;binary";

	public JitPkiLdapOper(String ldapPoolName) {
		super(ldapPoolName);
	}

	/**
	 * 查找CA证书
	 * @param baseDn 查找根DN，为null时使用配置的DN
	 * @param filter 过滤条件
	 * @return 第一个匹配项CA证书的base64编码，未找到时为null
	 * @throws Exception
	 */
	public String searchCaRefCert(String baseDn, String filter) throws Exception {
		SearchResult result = search(baseDn, filter, CA_CERT_ATTR);
		for (SearchResultEntry entry : result.getSearchEntries()) {
			byte[] cert = entry.getAttributeValueBytes(CA_CERT_ATTR);
			if (cert != null) {
				// Entries without the attribute are skipped, and the first entry that has one
				// decides the result.
				return new String(Base64.encode(cert));
			}
		}
		return null;
	}

	/**
	 * 查找黑名单
	 * @param baseDn 查找根DN，为null时使用配置的DN
	 * @param filter 过滤条件
	 * @return key为黑名单CN，value为黑名单base64编码
	 * @throws Exception
	 */
	public Map<String, String> searchRefCrl(String baseDn, String filter) throws Exception {
		Map<String, String> crlMap = new HashMap<String, String>();
		SearchResult result = search(baseDn, filter, "cn", CRL_ATTR);
		for (SearchResultEntry entry : result.getSearchEntries()) {
			byte[] crl = entry.getAttributeValueBytes(CRL_ATTR);
			if (crl != null) {
				// Entries sharing a cn overwrite each other, so the last one returned is kept. An
				// entry without a cn is stored under a null key, which HashMap allows.
				crlMap.put(entry.getAttributeValue("cn"), new String(Base64.encode(crl)));
			}
		}
		return crlMap;
	}

	private SearchResult search(String baseDn, String filter, String... attributes) throws Exception {
		if (baseDn == null) {
			baseDn = getPoolBean().getBaseDN();
		}
		LDAPConnection ldapConn = null;
		try {
			ldapConn = getConnection();
			return ldapConn.search(baseDn, SearchScope.SUB, filter, attributes);
		} catch (LDAPSearchException e) {
			// 目录中没有该根DN时视为未找到
			if (e.getResultCode() != ResultCode.NO_SUCH_OBJECT) {
				throw e;
			}
			// The exception carries the search result. The callers therefore end up with null or
			// an empty map instead of an error when the base DN does not exist.
			return e.getSearchResult();
		} finally {
			// Runs on every path, including when getConnection threw and ldapConn is still null,
			// which releaseConn ignores.
			releaseConn(ldapConn);
		}
	}
}
