package koal.sgpmi.client.pep.ldap.biz.pki;

import java.io.Serializable;
import java.security.cert.X509Certificate;

/**
 * PKI认证类接口
 * 
 */
public interface IPkiLdapForCert extends Serializable {
    /**
     * 用户证书认证
     * 
     * @param certstr
     *            证书数据字符串（base64编码）
     * @return boolean认证结果
     * @throws Exception
     */
	boolean verifyCert(String certstr) throws Exception;

    /**
     * 用户证书认证
     * 
     * @param certBinary
     *            证书数据二进制码
     */
	boolean verifyCert(byte[] certBinary) throws Exception;

    /**
     * 用户证书认证
     * 
     * @param x509Cert
     *            X.509格式证书
     */
	boolean verifyCert(X509Certificate x509Cert) throws Exception;
	
	/**
	 * 自动更新黑名单
	 * @throws Exception
	 */
	void resetCrl() throws Exception;
}
