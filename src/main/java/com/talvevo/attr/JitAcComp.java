/*
 * Holds directory, storage-path, CRL-interval and authorization-client settings gathered through
 * setters, and uses them in getPrivilegeList to verify the certificate set by setPKICertificate.
 * Each call builds a new JitCertVerify and copies into it the JY and JF directory settings, both
 * storage paths and the chosen interval. It then runs verify with this object's CRL and chain
 * flags. The ClientForAuthor lives in the static authorClient, so every instance shares it, and it
 * is configured only by the initAuthors values present at the first call in the process.
 * Exceptions from verification propagate to the caller; a normal return yields null.
 */
package com.talvevo.attr;

import com.talvevo.exception.GACertCRLException;
import com.talvevo.exception.GACertParseException;
import com.talvevo.exception.GACertSignException;
import com.talvevo.exception.GACertTimeException;

import java.io.File;
import java.security.cert.X509Certificate;

import com.talvevo.exception.LDAPException;
import com.talvevo.exception.PKILDAPException;
import com.talvevo.exception.ParameterException;
import koal.sgpmi.client.author.ClientForAuthor;
import koal.sgpmi.client.pep.ldap.biz.pki.IPkiLdapForCert;

public class JitAcComp {
    public static IPkiLdapForCert pkiFor = null; // 证书验证接口
    /**
     * Created lazily by the first getPrivilegeList call and shared by all instances; initAuthors
     * values set after that do not reconfigure it.
     */
    public static ClientForAuthor authorClient = null; // 授权接口
    /**
     * JY PKI目录服务器地址端口
     */
    private String jYPKIIp;
    private String jYPKIPort;
    private String jYPKIBaseDn;
    /**
     * JF PKI目录服务器地址
     */
    private String jFPKIIp;
    private String jFPKIPort;
    private String jFPKIBaseDn;
    /**
     * pmi服务器的IP地址和端口
     */
    private String pmiIp;
    private String pmiPort;
    private String pmiDn;
    /**
     * 默认时效时间
     */
    private long userTime;
    /**
     * CRL列表下载时间间隔
     */
    private long crlDownloadInterval;
    /**
     * 授权方式
     */
    private int authorWay = 1;

    /**
     * 初始化授权加载所需的参数，应用程序版本号
     */
    private int version;

    /**
     * jks证书的地址
     */
    private String jksPath;

    /**
     * 初始化授权加载所需的参数 访问方式为jks
     */
    private String jksPwd;

    /**
     * webservice地址 http访问url地址和https地址访问
     */
    private String webUrl;

    /**
     * 初始化授权加载所需的参数,应用程序标识
     */
    private String appFullCode;

    /**
     * http方式授权初始化所需的管理员用户名
     */
    private String appUserName;


    /**
     * http方式授权初始化所需的管理员密码
     */
    private String appPassword;


    /**
     * PKI用户证书
     */
    private X509Certificate gaX509Cert;
    /**
     * 是否进行吊销校验
     */
    private boolean isCheckCRL;
    /**
     * 是否进行证书链校验
     */
    private boolean isCheckCertPath;

    /**
     * 客户端ip
     */
    private String clientIp;
    /**
     * 审计服务器的地址、端口和记录方式
     */

    private String auditIP;
    private String auditPort;
    private String methodName;
    /**
     * 证书链和吊销列表的存放路径(存放吊销列表和证书链 的文件夹路径)
     */
    private String certChainPath;
    private String crlPath;

    /**
     * 多长时效时间下载一次
     */
    private long interval;

    /**
     * Certificate checked by getPrivilegeList; if this is never called, null is handed to verify.
     */
    public void setPKICertificate(X509Certificate gaX509Cert) {
        this.gaX509Cert = gaX509Cert;
    }

    /**
     * 设置JY PKI参数
     *
     * @param ip
     * @param port
     * @throws ParameterException
     * @throws PKILDAPException
     */
    public void setParameter(String ip, String port) throws ParameterException, PKILDAPException {
        // Ports are kept as strings. They are parsed with Integer.parseInt only when the verifier
        // is first built, so "abc" or null fails there with NumberFormatException, not here.
        this.jYPKIIp = ip;
        this.jYPKIPort = port;
    }

    /**
     * 设置JY PKI dn路径
     *
     * @param pkiDn
     */
    public void setPkiDn(String pkiDn) {
        this.jYPKIBaseDn = pkiDn;
    }

    /**
     * 设置JF PKI参数
     *
     * @param ip
     * @param port
     * @throws ParameterException
     * @throws PKILDAPException
     */
    public void setJFParameter(String ip, String port) throws ParameterException, PKILDAPException {
        // Same handling as the JY pair: the port is parsed only when the verifier is first built,
        // and a null ip leaves the JF directory out of that verifier.
        this.jFPKIIp = ip;
        this.jFPKIPort = port;
    }

    /**
     * 设置JF PKI dn路径
     *
     * @param dn JF PKI dn路径
     */
    public void setJFPKIBaseDN(String dn) {
        this.jFPKIBaseDn = dn;
    }

    /**
     * 是否进行吊销校验
     *
     * @param isCheckCRL
     */
    public void isCheckCRL(boolean isCheckCRL) {
        // Read on every getPrivilegeList call. In JitCertVerify it goes into the verification bean
        // only when the shared verifier is first built, but when true it also schedules CRL saving
        // on each call.
        this.isCheckCRL = isCheckCRL;
    }

    /**
     * 是否进行证书链校验
     *
     * @param isCheckCertPath
     */
    public void isCheckCertPath(boolean isCheckCertPath) {
        // Only affects the shared verifier when it is first built, because JitCertVerify reads the
        // chain flag nowhere else.
        this.isCheckCertPath = isCheckCertPath;
    }

    /**
     * 设置保存访问记录的参数
     *
     * @param auditIP    保存审计服务器的地址
     * @param auditPort  保存审计服务器的端口
     */
    public void setAuditParameter(String auditIP, String auditPort) {
        this.auditIP = auditIP;
        this.auditPort = auditPort;
    }

    public void setBaseDN(String baseDN) {
        // setBaseDN and setPKIBaseDN both write pmiDn, so whichever runs last wins.
        this.pmiDn = baseDN;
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
        // Falls back to a chain folder nested under the running JRE's java.home, built with the
        // platform separator. The result is cached in the field, so it is computed once unless
        // setCertChainPath resets it.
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
        // Same default scheme as the chain path, ending in a crl folder; setting null through
        // setCrlPath brings the default back on the next call.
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
     * 设置PMI目录服务器dn路径
     *
     * @param dn
     */
    public void setPKIBaseDN(String dn) {
        this.pmiDn = dn;
    }

    /**
     * 设置保存访问日志的方式
     *
     * @param methodName    Udp
     */
    public void setAuditMethod(String methodName) {
        this.methodName = methodName;
    }

    /**
     * 设置客户端ip
     *
     * @param clientIp 客户端ip
     */
    public void setClientIP(String clientIp) {
        this.clientIp = clientIp;
    }

    /**
     * 设置吊销列表下载时间间隔
     *
     * @param interval
     *      吊销列表下载时间间隔
     */
    public void setDownLoadInterval(long interval) {
        // Stores into interval, which getPrivilegeList uses only when crlDownloadInterval is zero
        // or negative.
        setInterval(interval);
    }

    /**
     * 设置默认权限时效时间
     *
     * @param userTime
     *      默认权限时效时间
     */
    public void setdefualtTime(long userTime) {
        this.userTime = userTime;
    }


    /**
     * 设置CRL列表下载时间间隔
     *
     * @param crlDownloadInterval
     */
    public void setCrlDownloadInterval(long crlDownloadInterval) {
        // Takes priority over interval whenever positive; JitCertVerify treats the value as hours
        // and casts it to int when scheduling.
        this.crlDownloadInterval = crlDownloadInterval;
    }

    /**
     * 设置授权方式
     *
     * @param authorWay
     */
    public void setAuthorWay(int authorWay) {
        this.authorWay = authorWay;
    }

    /**
     * 设置授权初始化参数，https地址使用jks证书方式，其他地址使用管理员用户名密码方式
     */
    public void initAuthors(int version, String webUrl, String appFullCode, String jksPath, String jksPwd,
                                   String appUserName, String appPassword) {
        // Values are only stored; they reach the shared client only if it is still null at the
        // next getPrivilegeList call.
        this.version = version;
        this.webUrl = webUrl;
        this.appFullCode = appFullCode;
        this.jksPath = jksPath;
        this.jksPwd = jksPwd;
        this.appUserName = appUserName;
        this.appPassword = appPassword;
    }

    public String getPrivilegeList(String pmiIp, String pmiPort, String appCode, String localCode)
            throws LDAPException, GACertParseException, GACertCRLException, GACertSignException, GACertTimeException, Exception {
        // A new verifier is built per call, but its PKI client lives in a static field built on
        // the first verify only. Directory settings, paths and check flags given in later calls
        // therefore do not rebuild it.
        JitCertVerify verify = new JitCertVerify();
        verify.setParameter(this.jYPKIIp, this.jYPKIPort);
        verify.setBaseDN(this.jYPKIBaseDn);
        verify.setJFParameter(this.jFPKIIp, this.jFPKIPort);
        verify.setJFBaseDN(this.jFPKIBaseDn);
        verify.setCertChainPath(this.getCertChainPath());
        verify.setCrlPath(this.getCrlPath());
        // 两个间隔设置方法任一设置即生效，都未设置时按校验器默认间隔
        long crlInterval = crlDownloadInterval > 0 ? crlDownloadInterval : interval;
        if (crlInterval > 0) {
            verify.setCrlDownloadInterval(crlInterval);
        }
        if (authorClient == null) {
            authorClient = new ClientForAuthor();
            if (this.webUrl != null) {
                if (this.webUrl.toLowerCase().startsWith("https://")) {
                    authorClient.initHttps(this.version, this.appFullCode, this.jksPath,
                            this.jksPwd, this.webUrl);
                } else {
                    authorClient.initHttp(this.version, this.appFullCode, this.appUserName, this.appPassword,
                            this.webUrl);
                }
            }
        }
        // Published before verify so that verify finds a non-null author and uses this client
        // instead of creating a bare one.
        JitCertVerify.author = authorClient;
        // The flags are read fresh here, so toggling isCheckCRL between calls changes whether CRL
        // saving is scheduled.
        verify.verify(gaX509Cert, isCheckCRL, isCheckCertPath);
        // 仅进行证书校验，不返回权限标识
        return null;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getPmiIp() {
        return pmiIp;
    }

    public void setPmiIp(String pmiIp) {
        this.pmiIp = pmiIp;
    }

    public String getPmiPort() {
        return pmiPort;
    }

    public void setPmiPort(String pmiPort) {
        this.pmiPort = pmiPort;
    }

}
