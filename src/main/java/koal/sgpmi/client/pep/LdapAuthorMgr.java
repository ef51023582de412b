/*
 * Sets up a pooled LDAP connection for authorization checks and exposes the resulting
 * ILdapForAuthor. The two-argument constructor stores the config and audit data and then calls
 * init. init gives the config a default pool name if it has none, registers that pool with the
 * LdapPool singleton, and builds LdapForAuthorImpl against the same pool name. Any failure,
 * including a null config, is rethrown as a RuntimeException. reinit re-registers the stored
 * config with the pool.
 */
package koal.sgpmi.client.pep;

import koal.sgpmi.client.pep.bean.AuditBean;
import koal.sgpmi.client.pep.ldap.ClientLdapConfig;
import koal.sgpmi.client.pep.ldap.LdapPool;
import koal.sgpmi.client.pep.ldap.biz.author.ILdapForAuthor;
import koal.sgpmi.client.pep.ldap.biz.author.LdapForAuthorImpl;

public class LdapAuthorMgr{

	/**
	 * LDAP授权验证接口
	 */
	private ILdapForAuthor clientAuthor;
	
	/**
	 * LDAP配置信息
	 */
	private ClientLdapConfig ldapConfig;
	
	/**
	 * 审计存储数据
	 */
	private AuditBean auditBean;
	

	/**
	 * Runs no initialization, so getClientAuthor returns null until init is called.
	 */
	public LdapAuthorMgr(){}
	
	/**
	 * LDAP授权验证
	 * @param ldapConfig
	 * @param auditBean
	 */
	public LdapAuthorMgr(ClientLdapConfig ldapConfig,AuditBean auditBean){
		this.ldapConfig =ldapConfig;
		this.setAuditBean(auditBean);
		// This must come last, because init reads the ldapConfig assigned above.
		this.init();
	}
	
	/**
	 * 初始化
	 */
	protected void init(){
		try {
			if(ldapConfig==null) throw new RuntimeException("LdapConfig不能为空！");
			// The default pool name is written back into the caller's config object.
			if(ldapConfig.getPoolName()==null) 
				ldapConfig.setPoolName("usap_ldap_pool_name");
			LdapPool.getInstance().initLdap(ldapConfig);
			// The authorizer finds its connections by the same pool name that was registered
			// above.
			clientAuthor = new LdapForAuthorImpl(ldapConfig.getPoolName());
		} catch (Exception e) {
			throw new RuntimeException("LDAP初始化失败：", e);
		}
	}
	
	/**
	 * 重新初始化
	 */
	public void reinit(){
		//重新初始化手动重设置相关参数信息
		try {
			LdapPool.getInstance().reInitLdap(ldapConfig);
		} catch (Exception e) {
			throw new RuntimeException("LDAP初始化失败：", e);
		}
	}
	
	/**
	 * 获取验证接口验证工具
	 * @return ILdapForAuthor
	 */
	public ILdapForAuthor getClientAuthor() {
		return clientAuthor;
	}

	
	/**
	 * 获取Ldap配置信息bean
	 * @return ClientLdapConfig
	 */
	public ClientLdapConfig getLdapConfig() {
		return ldapConfig;
	}

	/**
	 * 获取审计日志数据
	 * @return  auditBean
	 */
	public AuditBean getAuditBean() {
		return auditBean;
	}
	
	/**
	 * 设置审计日志数据
	 * @param auditBean
	 * @return void
	 */
	public void setAuditBean(AuditBean auditBean) {
		this.auditBean = auditBean;
	}
}
