package com.talvevo.attr;

import com.talvevo.exception.GACertCRLException;
import com.talvevo.exception.GACertSignException;
import com.talvevo.exception.GACertTimeException;

import java.io.File;
import java.security.cert.X509Certificate;

import com.talvevo.exception.LDAPException;
import com.talvevo.exception.PKILDAPException;
import com.talvevo.exception.ParameterException;
import koal.sgpmi.client.author.ClientForAuthor;
import koal.sgpmi.client.pep.bean.CertVerifyBean;
import koal.sgpmi.client.pep.ldap.ClientLdapConfig;
import koal.sgpmi.client.pep.ldap.biz.pki.IPkiLdapForCert;

/**
 * Checks a user certificate against up to two PKI directories through a verifier that is built
 * once and shared.
 */
public class JitCertVerify {
    public static IPkiLdapForCert pkiFor = null; // 证书验证接口
    /**
     * JitAcComp overwrites this before calling verify, so its initialised client is the one used.
     */
    public static ClientForAuthor author = null; // 授权接口

    private String ip;
    private String port;
    private String dn;
    private String jFPKIIp;
    private String jFPKIPort;
    private String dnJF;
    /**
     * 证书链和吊销列表的存放路径
     */
    private String certChainPath;
    private String crlPath;
    /**
     * 吊销列表下载时间间隔(小时)
     */
    private long crlDownloadInterval = 2;

    /**
     * 设置吊销列表下载时间间隔
     *
     * @param crlDownloadInterval 吊销列表下载时间间隔(小时)
     */
    public void setCrlDownloadInterval(long crlDownloadInterval) {
        this.crlDownloadInterval = crlDownloadInterval;
    }

    /**
     * 设置证书链存放的路径
     *
     * @param certChainPath
     */
    public void setCertChainPath(String certChainPath) {
        this.certChainPath = certChainPath;
    }

    /**
     * 获取证书链存放的路径
     *
     * @return
     */
    public String getCertChainPath() {
        if (certChainPath == null) {
            certChainPath = System.getProperty("java.home") + File.separator +
                    "koalpki" + File.separator + "chain";
        }
        return certChainPath;
    }

    /**
     * 获取吊销列表存放的路径
     *
     * @return
     */
    public String getCrlPath() {
        if (crlPath == null) {
            crlPath = System.getProperty("java.home") + File.separator +
                    "koalpki" + File.separator + "crl";
        }
        return crlPath;
    }

    /**
     * 设置吊销列表存放的路径
     *
     * @param crlPath
     */
    public void setCrlPath(String crlPath) {
        this.crlPath = crlPath;
    }


    /**
     * 设置JY PKI参数
     *
     * @param jYPKIIp
     * @param jYPKIPort
     * @throws ParameterException
     * @throws PKILDAPException
     */
    public void setParameter(String jYPKIIp, String jYPKIPort) throws ParameterException, PKILDAPException {
        this.ip = jYPKIIp;
        this.port = jYPKIPort;
    }

    /**
     * 设置JY PKI dn路径
     *
     * @param jYPKIDn JY PKI dn路径
     */
    public void setBaseDN(String jYPKIDn) {
        this.dn = jYPKIDn;
    }

    /**
     * 设置JF PKI参数
     *
     * @param jFPKIIp
     * @param jFPKIPort
     * @throws ParameterException
     * @throws PKILDAPException
     */
    public void setJFParameter(String jFPKIIp, String jFPKIPort) throws ParameterException, PKILDAPException {
        this.jFPKIIp = jFPKIIp;
        this.jFPKIPort = jFPKIPort;
    }

    /**
     * 设置JF PKI dn路径
     *
     * @param dn JF PKI dn路径
     */
    public void setJFBaseDN(String dn) {
        this.dnJF = dn;
    }

    /**
     * 证书验证
     *
     * @param pkiCert          PKI用户证书
     * @param isCheckCrl       是否进行吊销校验
     * @param isCheckChain     是否进行证书链校验
     * @throws LDAPException
     * @throws GACertTimeException
     * @throws GACertSignException
     * @throws GACertCRLException
     * @throws Exception
     */
    public void verify(X509Certificate pkiCert, boolean isCheckCrl, boolean isCheckChain)
            throws LDAPException, GACertTimeException, GACertSignException, GACertCRLException,
            Exception {
        if (author == null) {
            author = new ClientForAuthor();
        }
        // Built only once per JVM. Addresses, flags and folder paths from the first call are fixed
        // in it; later calls with other values still use that first configuration.
        if (pkiFor == null) {
            ClientLdapConfig jYLdapConf = null;
            // A directory is included only when its ip is set. The matching port must then be a
            // decimal integer, or Integer.parseInt throws NumberFormatException.
            if (ip != null) {
                jYLdapConf = new ClientLdapConfig(
                        ip, Integer.parseInt(port), dn);
            }
            ClientLdapConfig jFLdapConf = null;
            if (jFPKIIp != null) {
                jFLdapConf = new ClientLdapConfig(
                        jFPKIIp, Integer.parseInt(jFPKIPort), dnJF);
            }
            // Both folder getters fill in their java.home defaults here if no path was set.
            CertVerifyBean cvb = new CertVerifyBean(isCheckChain, isCheckCrl, getCertChainPath(), getCrlPath());
            System.out.println("证书链存放目录：" + getCertChainPath());
            System.out.println("黑名单存放目录：" + getCrlPath());
            pkiFor = ClientForAuthor.createPkiLadpForCert(jYLdapConf, jFLdapConf, cvb);
        }
        // Failure is reported by exception. Nothing is returned.
        pkiFor.verifyCert(pkiCert);

        // Called on every verification with CRL checking on, not just the first.
        if (isCheckCrl) {
            author.scheduledSaveCrl((int) crlDownloadInterval);
        }
    }
}
