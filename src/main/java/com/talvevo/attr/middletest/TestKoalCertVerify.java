/*
 * Verifies test certificates chosen by index through CertFactory against both JY and JF
 * directories, using one JitCertVerify instance. Each index's failure is caught and printed
 * separately, so one bad certificate does not stop the loop.
 */
package com.talvevo.attr.middletest;

import com.talvevo.attr.JitCertVerify;

import java.security.cert.X509Certificate;

/**
 * 用户证书校验测试用例。
 *
 */
public class TestKoalCertVerify {
    public static void main(String[] args) {
        X509Certificate cert = null;
        try {
            //证书校验相关测试用例
            JitCertVerify ver = new JitCertVerify();
            String jYPKIIp = System.getProperty("jYPKIIp", "10.32.201.99");
            String jYPKIPort = System.getProperty("jYPKIPort", "389");
            String jYPKIBaseDn = "st=32,c=cn";
            String jFPKIIp = System.getProperty("jFPKIIp", "10.32.1.39");
            String jFPKIPort = System.getProperty("jFPKIPort", "389");
            String jFPKIBaseDn = "st=32,c=cn";
            ver.setParameter(jYPKIIp, jYPKIPort);
            ver.setBaseDN(jYPKIBaseDn);
            ver.setJFParameter(jFPKIIp, jFPKIPort);
            ver.setJFBaseDN(jFPKIBaseDn);

            // The bounds select only index 6; widening them to 0 through 9 runs every file. The
            // static PKI client is built on the first iteration, so later ones reuse its settings.
            for (int i = 6; i < 7; i++) {
                try {
                    //是否进行吊销校验
                    boolean isCheckCrl = true;
                    //是否进行证书链校验
                    boolean isCheckChain = true;
                    cert = CertFactory.getX509CertByIndex(i);
                    ver.verify(cert, isCheckCrl, isCheckChain);
                    System.out.println("第" + i + "张证书校验通过");
                } catch (Exception ex) {
                    System.out.println("第" + i + "张证书校验失败：" + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }
}
