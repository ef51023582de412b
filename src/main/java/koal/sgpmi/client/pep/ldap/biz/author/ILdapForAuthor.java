package koal.sgpmi.client.pep.ldap.biz.author;

import java.io.Serializable;

import koal.sgpmi.client.bean.AuthorBean;

public interface ILdapForAuthor  extends Serializable {
	/**
	 * 从LDAP活动目录查询权限信息
	 * @param userCode 用户标识
	 * @param appCode 应用编码
	 * @param orgCode 用户机构
	 * @return AuthorBean 全量权限信息
	 * @throws Exception 
	 */
	AuthorBean getAuthor(String userCode, String appCode, String orgCode) throws Exception;
}
