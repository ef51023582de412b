/*
 * Sets up up to two PKI directory pools, a primary one and a "JF" one, and builds a
 * JitPkiLdapForCert over both configs together with the certificate-verification settings. Each
 * config is optional: a null config is only logged. A pool is registered with LdapPool only when
 * its config has no pool name yet, and the code then assigns a fixed default name. Setup errors
 * for each pool are logged at debug level and not rethrown, so the certificate tool is always
 * built, even with null configs. reinit re-registers only the primary config and rethrows
 * failures.
 */
package koal.sgpmi.client.pep;

import koal.sgpmi.client.pep.bean.CertVerifyBean;
import koal.sgpmi.client.pep.ldap.ClientLdapConfig;
import koal.sgpmi.client.pep.ldap.LdapPool;
import koal.sgpmi.client.pep.ldap.biz.pki.IPkiLdapForCert;
import koal.sgpmi.client.pep.ldap.biz.pki.JitPkiLdapForCert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书管理
 */
public class PkiCertMgr {
	
	/*日志记录*/
	private static final Logger logger = LoggerFactory.getLogger(PkiCertMgr.class);
	
	/**
	 * pki证书服务
	 */
	private IPkiLdapForCert pkiLdapCert;
	
	/**
	 * LDAP配置信息
	 */
	private ClientLdapConfig ldapConfig;
	
	/**
	 * JF_PKI LDAP配置信息
	 */
	private ClientLdapConfig jFLdapConfig;
	
	
	/**
	 * 证书信息信息
	 */
	private CertVerifyBean certVerifyBean;

	/**
	 * LDAP验证证书
	 * @param ldapConfig
	 * @param jfLdapConfig
	 * @param certVerifyBean
	 */
	public PkiCertMgr(ClientLdapConfig ldapConfig,ClientLdapConfig jfLdapConfig,CertVerifyBean certVerifyBean){
		this.ldapConfig = ldapConfig;
		this.jFLdapConfig = jfLdapConfig;
		this.certVerifyBean = certVerifyBean;
		init();
	}
	
	/**
	 * 初始化
	 */
	protected void init(){
		//初始化 CA1
		if(ldapConfig==null) logger.debug("JY_PKI目录服务未配置");
		try {
			// A config that already carries a pool name is not registered here.
			if(ldapConfig != null && ldapConfig.getPoolName() == null){
				ldapConfig.setPoolName("pki_ldap_pool_name");
				LdapPool.getInstance().initLdap(ldapConfig);
			} 
		} catch (Exception e) {
			logger.debug("PKI目录服务初始化出错",e);
		}
		//初始化 CA2
		if(jFLdapConfig==null) logger.debug("JF_PKI目录服务未配置");
		try {
			if(jFLdapConfig != null && jFLdapConfig.getPoolName() == null){
				// This uses a different default name from the primary pool, so the two directories
				// get separate pools.
				jFLdapConfig.setPoolName("pki_jf_ldap_pool_name");
				LdapPool.getInstance().initLdap(jFLdapConfig);
			} 
		} catch (Exception e) {
			logger.debug("JFPKI目录服务初始化出错",e);
		}
		// Both configs are handed over as given, including null, after the pool-name defaults
		// above.
		pkiLdapCert = new JitPkiLdapForCert(ldapConfig,jFLdapConfig,certVerifyBean);
	}
	
	/**
	 * 重新初始化
	 */
	public void reinit(){
		//重新初始化手动重设置相关参数信息
		try {
			// Only the primary config is re-registered; the JF config is left unchanged.
			LdapPool.getInstance().reInitLdap(ldapConfig);
		} catch (Exception e) {
			throw new RuntimeException("LDAP初始化失败：", e);
		}
	}

	/**
	 * 获取JITPKILDAP证书工具
	 * @return  pkiLdapCert
	 */
	public IPkiLdapForCert getJitPkiLdapCert() {
		return pkiLdapCert;
	}

	/**
	 * 获取Ldap配置信息bean
	 * @return  ClientLdapConfig
	 */
	public ClientLdapConfig getLdapConfig() {
		return ldapConfig;
	}
	
}
