/*
 * Runs the full JitAcComp path end to end. It sets both check flags, the JY and JF directories,
 * the audit, client and base DN settings and the authorization parameters. It then loads the
 * certificate named by the certPath system property, prints its type and calls getPrivilegeList.
 * Setup and loading errors propagate out of main, while errors from getPrivilegeList are caught
 * and printed as a failure.
 */
package com.talvevo.attr.middletest;

import com.talvevo.attr.JitAcComp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import koal.sgpmi.client.ws.util.CertUtil;

/**
 * 用户证书校验测试用例。
 *
 */
public class CopyOfTestKoalCrlCheck {

    X509Certificate cert = null;

    public void verify() throws Exception {
        //初始化
        JitAcComp middle = new JitAcComp();

        //是否进行吊销校验
        boolean isCheckCRL = true;

        //是否进行证书链校验
        boolean isCheckChain = true;

        //设置是否进行吊销校验属性
        middle.isCheckCRL(isCheckCRL);

        //设置是否进行证书链校验属性
        middle.isCheckCertPath(isCheckChain);

        //JY PKI属性
        String jYPKIIp = System.getProperty("jYPKIIp", "10.32.201.99");
        String jYPKIPort = System.getProperty("jYPKIPort", "389");
        String jYPKIBaseDn = "st=32,c=cn";

        //JF PKI属性
        String jFPKIIp = System.getProperty("jFPKIIp", "10.32.1.39");
        String jFPKIPort = System.getProperty("jFPKIPort", "389");
        String jFPKIBaseDn = "st=32,c=cn";

        /**
         * PMI参数设置：授权方式
         */
        int authorWay = 3;

        //PMI服务器地址和端口
        String pmiIp = "10.32.201.101";
        String pmiPort = "390";
        String appCode = "<app-code>";
        String localCode = "320000";
        String pmiBaseDN = "c=cn";

        //客户端ip
        String clientIp = "127.0.0.1";

        //PMI服务器授权属性
        int version = 1;
        //jks证书文件路径
        String jksPath = "C:\\client.jks";
        // The later assignment replaces the first, so only this path reaches initAuthors.
        jksPath = "D:\\workspace\\Test\\test\\client.jks";
        //jks密码
        String jksPwd = "<jks-password>";
        //webservice地址
        String webUrl = "https://authserver.example:9445/";
        //应用程序标识
        String appFullCode = "<app-full-code>";
        appFullCode = "<app-full-code>";
        //管理员用户名
        String appUserName = "admin";
        //密码
        String appPassword = "<app-password>";

        //设置审计服务器属性
        String auditIP = "10.32.1.39";
        String auditPort = "8000";
        String methodName = "udp";

        //设置JY PKI服务器属性
        middle.setParameter(jYPKIIp, jYPKIPort);
        middle.setPkiDn(jYPKIBaseDn);

        //设置是否进行证书链校验属性
        middle.isCheckCertPath(isCheckChain);

        //设置是否进行吊销校验属性
        middle.isCheckCRL(isCheckCRL);

        //设置JF PKI服务器属性
        middle.setJFParameter(jFPKIIp, jFPKIPort);
        middle.setJFPKIBaseDN(jFPKIBaseDn);

        //设置获取权限的方式
        middle.setAuthorWay(authorWay);

        //设置审计服务器属性
        middle.setAuditParameter(auditIP, auditPort);
        middle.setAuditMethod(methodName);

        //设置客户端ip地址
        middle.setClientIP(clientIp);

        //设置PMI服务器目录服务器的BaseDn
        middle.setBaseDN(pmiBaseDN);

        //授权属性，应用程序标识，应用程序管理员
        middle.initAuthors(version, webUrl, appFullCode, jksPath, jksPwd, appUserName, appPassword);

        //获取证书
        String certPath = System.getProperty("certPath", "C:\\cer\\x509\\test.cer");
        InputStream is = new FileInputStream(certPath);
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // Parsed with the standard X.509 factory and kept in the field so it can be set on the
        // component below.
        cert = (X509Certificate) cf.generateCertificate(is);

        //判断证书类型
        String extValue = CertUtil.getCertType(cert);
        // The getCertType result is checked for "1102" before "1101". A value containing both
        // prints only the first message, and null or neither prints nothing.
        if ((extValue != null) && extValue.contains("1102"))
            System.out.println("是警辅证书");
        else if ((extValue != null) && extValue.contains("1101"))
            System.out.println("是警员证书");
        try {
            //设置证书
            middle.setPKICertificate(cert);

            //身份认证，返回权限标识
            String code = middle.getPrivilegeList(pmiIp, pmiPort, appCode, localCode);
            System.out.println("返回权限标识：" + code);
            System.out.println("证书校验通过");
        } catch (Exception ex) {
            System.out.println("证书校验失败：" + ex.getMessage());
        }
    }

    public static void main(String[] args) throws Exception {

        // The instance holds only the loaded certificate, so each run starts from a fresh
        // JitAcComp; the static authorization client and verifier still persist within the JVM.
        CopyOfTestKoalCrlCheck test = new CopyOfTestKoalCrlCheck();

        test.verify();
    }
}
