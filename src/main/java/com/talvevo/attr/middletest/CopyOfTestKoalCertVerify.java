/*
 * Command-line check that configures JitCertVerify directly with both JY and JF directories and
 * reads one X.509 certificate from the file named by the certPath system property. It verifies
 * that certificate with CRL and chain checks on. The outcome is a single printed line: success, or
 * the message of whichever exception stopped it.
 */
package com.talvevo.attr.middletest;

import com.talvevo.attr.JitCertVerify;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 用户证书校验测试用例。
 *
 */
public class CopyOfTestKoalCertVerify {
    public static void main(String[] args) {
        X509Certificate cert = null;
        try {
            //证书校验相关测试用例
            JitCertVerify ver = new JitCertVerify();
            // Hosts and ports can be overridden with -D system properties; the base DNs are fixed.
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

            //是否进行吊销校验
            boolean isCheckCrl = true;
            //是否进行证书链校验
            boolean isCheckChain = true;
            String certPath = System.getProperty("certPath", "C:\\cer\\x509\\test.cer");
            InputStream is = new FileInputStream(certPath);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) cf.generateCertificate(is);
            ver.verify(cert, isCheckCrl, isCheckChain);
            System.out.println("证书校验通过");
        } catch (Exception ex) {
            System.out.println("证书校验失败：" + ex.getMessage());
        }
    }
}
