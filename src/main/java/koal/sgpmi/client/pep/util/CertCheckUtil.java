/*
 * Checks a user certificate against its issuing CA certificate. Both are re-parsed from their DER
 * encodings into JDK X509Certificate objects. The user certificate's signature is verified with
 * the CA public key, then its validity dates are checked against the current time. Each failure is
 * raised as a VerifyFalseException with its own type.
 */
package koal.sgpmi.client.pep.util;

import com.koal.security.pki.x509.Certificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import koal.sgpmi.client.exception.CertExceptionType;
import koal.sgpmi.client.exception.VerifyFalseException;

/**
 * 证书校验工具类
 */
public class CertCheckUtil {

	/**
	 * 校验用户证书：签名须能以CA证书公钥验证，当前时间须在有效期内
	 * 
	 * @param userCert
	 *            用户证书
	 * @param caCert
	 *            颁发者CA证书
	 * @throws VerifyFalseException
	 *             签名不符(CERT_PATH_ERROR)、已过期(CERT_OUTDATE_ERROR)、尚未生效(CERT_UNENFORCED_ERROR)
	 */
	public static void validateCert(Certificate userCert, Certificate caCert) throws Exception {
		X509Certificate user = toX509(userCert);
		try {
			user.verify(toX509(caCert).getPublicKey());
		} catch (Exception e) {
			// Any failure in this step becomes a path error, including a key or algorithm the JDK
			// cannot handle. The date check is then not reached.
			throw new VerifyFalseException(CertExceptionType.CERT_PATH_ERROR);
		}
		try {
			user.checkValidity();
		} catch (CertificateExpiredException e) {
			throw new VerifyFalseException(CertExceptionType.CERT_OUTDATE_ERROR);
		} catch (CertificateNotYetValidException e) {
			throw new VerifyFalseException(CertExceptionType.CERT_UNENFORCED_ERROR);
		}
	}

	private static X509Certificate toX509(Certificate cert) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(cert.encode()));
	}
}
