package com.talvevo.attr.middletest;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Test helper that loads a certificate file, chosen by index, from the folder in the certDir
 * system property (by default one fixed Windows folder).
 */
public class CertFactory {

    public static X509Certificate getX509CertByIndex(int index) throws Exception {
        String certFileName = null;
        // An index outside 0 to 9 leaves certFileName null. The path then ends in "null" and
        // FileInputStream throws FileNotFoundException.
        switch (index) {
            case 0:
                certFileName = "测试用户5（有效）.cer";
                break;
            case 1:
                //已废除证书
                certFileName = "测试用户3（已废除）.cer";
                break;
            case 2:
                //过期证书
                certFileName = "江苏已过期.cer";
                break;
            case 3:
                certFileName = "山东有效.cer";
                break;
            case 4:
                //被废除证书
                certFileName = "山东废除.cer";
                break;
            case 5:
                //过期证书
                certFileName = "山东过期.cer";
                break;
            case 6:
                // Indices 6, 7 and 8 all load the same file.
                certFileName = "JF/JF有效.cer";
                break;
            case 7:
                certFileName = "JF/JF有效.cer";
                break;
            case 8:
                //有效证书
                certFileName = "JF/JF有效.cer";
                break;
            case 9:
                certFileName = "PMI/测试用户5（有效）.cer";
                break;
            default:
                break;
        }
        String certPath = System.getProperty("certDir",
                "C:\\Users\\usap\\Desktop\\usap_new\\cer\\x509\\") + certFileName;

        InputStream is = new FileInputStream(certPath);
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        return (X509Certificate) cf.generateCertificate(is);
    }
}
