/*
 * Certificate-check settings. Two flags choose whether the certificate chain and the revocation
 * list are checked, and two paths name the directories holding each. All four values are set once
 * in the constructor and only read afterwards, because there are no setters.
 */
package koal.sgpmi.client.pep.bean;

import java.io.Serializable;

/**
 * 证书校验配置
 */
public class CertVerifyBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 是否进行证书链验证
	 */
	private boolean verifyCertChain;
	/**
	 * 是否进行黑名单验证
	 */
	private boolean verifyCrl;
	/**
	 * 证书链存放目录
	 */
	private String certChainPath;
	/**
	 * 黑名单存放目录
	 */
	private String crlPath;

	/**
	 * @param verifyCertChain 是否进行证书链验证
	 * @param verifyCrl 是否进行黑名单验证
	 * @param certChainPath 证书链存放目录
	 * @param crlPath 黑名单存放目录
	 */
	public CertVerifyBean(boolean verifyCertChain, boolean verifyCrl, String certChainPath, String crlPath) {
		this.verifyCertChain = verifyCertChain;
		this.verifyCrl = verifyCrl;
		this.certChainPath = certChainPath;
		this.crlPath = crlPath;
	}

	public boolean isVerifyCertChain() {
		return verifyCertChain;
	}

	public boolean isVerifyCrl() {
		return verifyCrl;
	}

	public String getCertChainPath() {
		return certChainPath;
	}

	public String getCrlPath() {
		return crlPath;
	}
}
