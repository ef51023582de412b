/*
 * Checks a user certificate against a trusted CA chain and a revocation list, and certVerifyBean
 * can switch off either check. Every verifyCert overload converts its input to a Certificate and
 * then calls verifyCert(Certificate). CA certificates and CRLs are first looked up locally, in
 * lazily built TrustCertListCfg and TrustCrlListCfg objects. Only when they are missing are they
 * fetched through ldapOper and then jFLdapOper, and they are saved locally for later calls.
 * resetCrl builds a fresh CRL list separately and swaps it in when it is done.
 */
package koal.sgpmi.client.pep.ldap.biz.pki;

import com.koal.security.pki.x509.Certificate;
import com.unboundid.ldap.sdk.Filter;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.Map;

import koal.security.utils.Base64;
import koal.sgpmi.client.exception.CertExceptionType;
import koal.sgpmi.client.exception.VerifyFalseException;
import koal.sgpmi.client.pep.bean.CertVerifyBean;
import koal.sgpmi.client.pep.ldap.ClientLdapConfig;
import koal.sgpmi.client.pep.ldap.impl.JitPkiLdapOper;
import koal.sgpmi.client.pep.util.CertCheckUtil;
import koal.sgpmi.client.pep.util.FileUtil;
import koal.sgpmi.client.ws.util.CertUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 联创PKI认证类实现
 * 
 */
public class JitPkiLdapForCert implements IPkiLdapForCert {
	private static final long serialVersionUID = 1L;
	public static final Logger logger = LoggerFactory.getLogger(JitPkiLdapForCert.class);
	private CertVerifyBean certVerifyBean;

	/*
	 * LDAP相关操作
	 */
	private JitPkiLdapOper ldapOper;
	private ClientLdapConfig ldapConfig;
	private ClientLdapConfig jFLdapConfig;
	private JitPkiLdapOper jFLdapOper;

	// 证书信任链列表
	private TrustCertListCfg trustCertList;

	// 证书黑名单列表
	private TrustCrlListCfg trustCrlList;

	public JitPkiLdapForCert(ClientLdapConfig ldapConfig, ClientLdapConfig jFLdapConfig,
			CertVerifyBean certVerifyBean) {
		this.ldapConfig = ldapConfig;
		this.jFLdapConfig = jFLdapConfig;
		this.certVerifyBean = certVerifyBean;
		// Either configuration may be null, and its operator then stays null.
		if (ldapConfig != null) {
			ldapOper = new JitPkiLdapOper(ldapConfig.getPoolName());
		}
		if (jFLdapConfig != null) {
			jFLdapOper = new JitPkiLdapOper(jFLdapConfig.getPoolName());
		}
	}

	@Override
	public boolean verifyCert(String certStr) throws Exception {
		// Null or whitespace-only input is rejected before any decoding; for example, "  " trims
		// to length 0.
		if ((null == certStr) || (certStr.trim()).length() == 0) {
			throw new VerifyFalseException(CertExceptionType.CERT_ISNULL_ERROR);
		}

		byte[] certBytes = CertUtil.getCertBytes(certStr);
		return verifyCert(certBytes);
	}

	@Override
	public boolean verifyCert(X509Certificate x509Cert) throws Exception {
		// 转换成JKEY证书
		Certificate userCert = CertUtil.getCert(x509Cert);
		return verifyCert(userCert);
	}

	@Override
	public boolean verifyCert(byte[] certBytes) throws Exception {
		// 转换成JKEY证书
		Certificate userCert = CertUtil.getCert(certBytes);
		return verifyCert(userCert);
	}

	public boolean verifyCert(Certificate userCert) throws Exception {
		boolean verify = true;
		if (certVerifyBean.isVerifyCertChain()) {// 决定了是否进行证书链验证
			// The list is built on first use, so the chain directory is read once per instance
			// rather than on every call.
			if (trustCertList == null) { // 第一次初始化加载证书时被调用
				trustCertList = new TrustCertListCfg();
				trustCertList.initConfig(certVerifyBean.getCertChainPath());
			}

			// 获取本地信任CA证书列表中的CA证书，未找到时从PKI目录、外联目录下载
			Certificate caCert = trustCertList.getIssuerCert(userCert);
			// Each download runs only while caCert is still null, so the second directory is asked
			// only when the local list and the first directory both miss.
			caCert = downloadCaCert(ldapOper, userCert, caCert);
			caCert = downloadCaCert(jFLdapOper, userCert, caCert);

			if (caCert == null) {
				throw new VerifyFalseException(CertExceptionType.CERT_NOTFINDPARENTCA_ERROR);
			}
			// verify is set to false, but the original exception is rethrown, so a chain failure
			// reaches the caller as that exception and not as a false result.
			try {
				CertCheckUtil.validateCert(userCert, caCert);
			} catch (Exception e) {
				verify = false;
				throw e;
			}
		}

		if (certVerifyBean.isVerifyCrl()) {// 决定了是否进行黑名单验证
			if (trustCrlList == null) { // 第一次初始化加载黑名单时被调用
				trustCrlList = new TrustCrlListCfg();
				trustCrlList.initConfig(certVerifyBean.getCrlPath());
			}

			// Downloads are tried only when no unexpired CRL for this issuer is cached. Download
			// errors are logged, and the check below runs against whatever is already loaded.
			if (!trustCrlList.isExistCrl(userCert)) {
				logger.debug("黑名单中是不包含了该证书颁发机构的黑名单");
				String dn = userCert.getIssuer().toString();
				try {
					// 下载联创黑名单
					downloadExtCrl(trustCrlList, ldapOper, dn);
					// 下载金飞黑名单
					downloadExtCrl(trustCrlList, jFLdapOper, dn);
				} catch (Exception e) {
					logger.error("下载黑名单出错", e);
				}
			}
			// 验证证书黑名单
			if (!trustCrlList.verifyCrl(userCert)) {
				verify = false;
				throw new VerifyFalseException(CertExceptionType.CERT_ABOLISH_ERROR.getErrCode(),
						CertExceptionType.CERT_ABOLISH_ERROR.getErrMes() + ":"
								+ userCert.getSubject().toString());
			}
		}
		// This line is reached only when every enabled check has passed.
		return verify;
	}

	/**
	 * 本地未找到颁发者CA证书时，从LDAP目录查找并保存到本地
	 * 
	 * @param ldapOper
	 *            LDAP操作对象
	 * @param userCert
	 *            请求证书
	 * @param caCert
	 *            本地查找到的颁发者CA证书
	 * @return 颁发者CA证书，未找到时为null
	 */
	public Certificate downloadCaCert(JitPkiLdapOper ldapOper, Certificate userCert, Certificate caCert) {
		// A non-null caCert is returned untouched. Any exception during the lookup, including one
		// caused by a null ldapOper, is logged and leaves caCert null. Filter.encodeValue escapes
		// special characters, so ( becomes \28, and a null CN becomes the text null.
		if (caCert == null) {
			try {
				logger.debug("上级CA在本地证书链目录下未找到");
				String issuerCn = userCert.getIssuerCommonName();
				String st = CertUtil.getGACertSt(userCert);// 通过CN查找省份编码
				String searchDN = null;
				if (st != null) {
					searchDN = st + ",c=cn";
				} else {
					System.out.println("通过上级颁发者获取省份出错");
				}
				// (&(objectclass=jitCA)(cn=Test_ICS))
				String filter = "(&(objectclass=jitCA)(cn=" + Filter.encodeValue(String.valueOf(issuerCn)) + "))";
				logger.debug("开始通过PKI目录查找上级CA");
				String base64CaCert = ldapOper.searchCaRefCert(searchDN, filter);// 查
				if (base64CaCert == null) {
					logger.debug("PKI目录上未能查找到上级CA");
				}
				if (base64CaCert != null) {
					caCert = new Certificate();
					byte[] certBts = Base64.decode(base64CaCert);
					caCert.decode(certBts);

					// saveCert writes a file named by the subject DN. The .cer copy written here,
					// named by the issuer CN, is the form that TrustCertListCfg.initConfig
					// reloads.
					trustCertList.saveCert(caCert);// 上级证书更新到本地CA证书列表
					String certName = issuerCn + ".cer";
					String fileName = certVerifyBean.getCertChainPath() + File.separator + certName;
					FileUtil.writeByteArrayToFile(fileName, certBts);// 将上级证书进行保存，供下次直接使用
				}
			} catch (Exception e) {
				logger.error("通过PKI目录、PKI外联目录查找上级CA失败", e);
			}
		}
		return caCert;
	}

	/**
	 * 从ldap服务器抓取黑名单数据并添加至黑名单数据Map
	 * 
	 * @param newTrustCrlList
	 *            本地黑名单列表对象
	 * @param ldapOper
	 *            PKI或外联目录相关操作对象
	 * @param dn
	 */
	public void downloadExtCrl(TrustCrlListCfg newTrustCrlList, JitPkiLdapOper ldapOper, String dn) throws Exception {
		// Returns without doing anything when no province code can be derived from the issuer DN
		// or the operator is null.
		String st = CertUtil.getStByDN(dn);// 获取该黑名单颁发机构的省市
		if (st == null || ldapOper == null) {
			return;
		}
		// 当前具体该省份可使用的黑名单
		String extDn = st + ",c=cn";
		Map<String, String> crlMap = ldapOper.searchRefCrl(extDn, "(objectclass=cRLDistributionPoint)");
		// A null or empty result leaves the cached list unchanged.
		if (crlMap != null && crlMap.size() > 0) {
			newTrustCrlList.saveCrl(crlMap);
		}
	}

	@Override
	public void resetCrl() throws Exception {
		if (certVerifyBean.getCrlPath() == null) {
			logger.error("黑名单存放路径不能为空");
			return;
		}
		logger.info("开始更新黑名单");
		long t1 = System.currentTimeMillis();
		// Loading from disk deletes expired CRL files and records their issuers in dnSet, which is
		// the set of issuers refreshed below.
		TrustCrlListCfg newTrustCrlList = new TrustCrlListCfg();
		newTrustCrlList.initConfig(certVerifyBean.getCrlPath());
		for (String dn : newTrustCrlList.dnSet) {
			logger.info("更新黑名单：" + dn);
			try {
				downloadExtCrl(newTrustCrlList, ldapOper, dn);
				downloadExtCrl(newTrustCrlList, jFLdapOper, dn);
			} catch (Exception e) {
				logger.error("下载黑名单出错", e);
			}
		}
		long t2 = System.currentTimeMillis();
		logger.info("更新本省黑名单结束，耗时：" + (t2 - t1) + "毫秒");
		// The new list is assigned only after all downloads finish, so verifyCert keeps using the
		// previous list until then.
		trustCrlList = newTrustCrlList;
	}

	public boolean isResetCrl() {
		// Returns false unconditionally.
		return false;
	}
}
