/*
 * Exercises JitAcComp with certificates chosen by index through CertFactory. One component is
 * configured once with both directories and the audit, client, base DN and authorization settings.
 * Each index's certificate is then set and verified through getPrivilegeList, with failures caught
 * and printed per index.
 */
package com.talvevo.attr.middletest;

import com.talvevo.attr.JitAcComp;

import java.security.cert.X509Certificate;

/**
 * 用户证书校验测试用例。
 *
 */
public class TestKoalCrlCheck {

    X509Certificate cert = null;
    boolean status = false;

    public void verify() throws Exception {
        JitAcComp middle = new JitAcComp();

        //是否进行吊销校验
        boolean isCheckCRL = true;

        //是否进行证书链校验
        boolean isCheckChain = true;

        middle.isCheckCRL(isCheckCRL);
        middle.isCheckCertPath(isCheckChain);

        //JY PKI信息
        String jYPKIIp = System.getProperty("jYPKIIp", "10.32.201.99");
        String jYPKIPort = System.getProperty("jYPKIPort", "389");
        String jYPKIBaseDn = "st=32,c=cn";

        //JF PKI信息
        String jFPKIIp = System.getProperty("jFPKIIp", "10.32.1.39");
        String jFPKIPort = System.getProperty("jFPKIPort", "389");
        String jFPKIBaseDn = "st=32,c=cn";

        /**
         * PMI参数设置：授权方式
         */
        int authorWay = 3;

        //PMI服务器地址属性
        String pmiIp = "10.32.201.101";
        String pmiPort = "390";
        String appCode = "<app-code>";
        String localCode = "320000";
        String pmiBaseDN = "c=cn";

        //客户端ip
        String clientIp = "127.0.0.1";

        //授权信息，应用程序版本号
        int version = 1;
        //授权信息，jks证书路径
        String jksPath = "C:\\client.jks";
        // This reassignment wins; the first path never reaches initAuthors.
        jksPath = "D:\\workspace\\Test\\test\\client.jks";
        //授权信息，jks证书密码
        String jksPwd = "<jks-password>";
        //授权信息，webservice地址
        String webUrl = "https://authserver.example:9445/";
        //授权信息，应用程序标识
        String appFullCode = "<app-full-code>";
        appFullCode = "<app-full-code>";
        //授权信息，应用程序用户名
        String appUserName = "admin";
        //授权信息，应用程序密码
        String appPassword = "<app-password>";

        //审计服务器属性
        String auditIP = "10.32.1.39";
        String auditPort = "8000";
        String methodName = "udp";

        middle.setParameter(jYPKIIp, jYPKIPort);
        middle.setPkiDn(jYPKIBaseDn);
        middle.isCheckCertPath(isCheckChain);
        middle.isCheckCRL(isCheckCRL);
        middle.setJFParameter(jFPKIIp, jFPKIPort);
        middle.setJFPKIBaseDN(jFPKIBaseDn);
        middle.setAuthorWay(authorWay);
        middle.setAuditParameter(auditIP, auditPort);
        middle.setAuditMethod(methodName);
        middle.setClientIP(clientIp);
        middle.setBaseDN(pmiBaseDN);

        middle.initAuthors(version, webUrl, appFullCode, jksPath, jksPwd, appUserName, appPassword);

        // Only index 9, a file in the PMI subfolder, is run; widen the bounds to cover more of the
        // CertFactory indices.
        for (int i = 9; i < 10; i++) {
            try {
                cert = CertFactory.getX509CertByIndex(i);
                // Each iteration replaces the certificate on the same component, while the
                // verifier and client built in the first iteration are reused.
                middle.setPKICertificate(cert);
                String code = middle.getPrivilegeList(pmiIp, pmiPort, appCode, localCode);
                // Prints null, since getPrivilegeList only verifies and returns no code.
                System.out.println("返回权限标识：" + code);
                System.out.println("第" + i + "张证书校验通过");
            } catch (Exception ex) {
                System.out.println("第" + i + "张证书校验失败：" + ex.getMessage());
            }
        }
    }

    public static void main(String[] args) throws Exception {

        TestKoalCrlCheck test = new TestKoalCrlCheck();

        // Any exception escaping verify ends main; per-certificate errors never reach here.
        test.verify();
    }

}
