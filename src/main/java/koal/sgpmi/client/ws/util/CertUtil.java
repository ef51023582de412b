/*
 * Turns certificate text or file bytes into DER and parses it into Certificate objects. It also
 * reads fields from parsed certificates: the name and code in the subject CN, the province in a
 * DN, and the text of the certificate-type extension.
 */
package koal.sgpmi.client.ws.util;

import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.Name;

import java.security.cert.X509Certificate;

import koal.security.utils.Base64;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * 证书解析工具类
 */
public class CertUtil {

	/**
	 * 证书类型扩展项OID
	 */
	public static final String CERT_TYPE_OID = "1.2.156.10260.4.1.1";

	/**
	 * 证书字符串转换为DER编码
	 * 
	 * @param certStr
	 *            PEM(含-----BEGIN ...-----、-----END ...-----，如LONREAN)或base64字符串
	 * @return 证书DER编码
	 */
	public static byte[] getCertBytes(String certStr) {
		// Strips header and footer markers such as -----BEGIN CERTIFICATE----- and leaves only the
		// base64 body to decode. Plain base64 contains no dashes and passes through unchanged.
		return Base64.decode(certStr.replaceAll("-----(BEGIN|END)[^-]*-----", ""));
	}

	/**
	 * 证书文件内容转换为DER编码：DER原样返回，PEM或base64文本解码
	 * 
	 * @param certBytes
	 *            证书文件内容
	 * @return 证书DER编码
	 */
	public static byte[] getCertBytes(byte[] certBytes) throws Exception {
		// DER编码以SEQUENCE(0x30)开头
		if (certBytes.length > 0 && certBytes[0] == 0x30) {
			// PEM text starts with '-' and base64 of a DER certificate starts with 'M', so neither
			// is mistaken for DER. An empty array goes on to be decoded as text.
			return certBytes;
		}
		return getCertBytes(new String(certBytes, "US-ASCII"));
	}

	/**
	 * 解析证书
	 * 
	 * @param certBytes
	 *            证书DER编码
	 * @return Certificate
	 */
	public static Certificate getCert(byte[] certBytes) throws Exception {
		Certificate cert = new Certificate();
		cert.decode(certBytes);
		return cert;
	}

	/**
	 * 转换X509Certificate
	 * 
	 * @param x509Cert
	 *            X.509证书
	 * @return Certificate
	 */
	public static Certificate getCert(X509Certificate x509Cert) throws Exception {
		return getCert(x509Cert.getEncoded());
	}

	/**
	 * 获取证书主题CN("姓名 身份编码")中的姓名及编码
	 * 
	 * @param cert
	 *            证书
	 * @return {姓名, 编码}
	 */
	public static String[] getGACN(Certificate cert) {
		// getPart returns an empty string when there is no CN, which gives the result {"", ""}.
		String cn = getPart(cert.getSubject(), "CN").trim();
		int split = cn.lastIndexOf(' ');
		// Example: for CN "A B 123", split is 3, the name is "A B" and the code is "123". With no
		// space, split is -1, the name is "" and the code is the whole CN.
		return new String[] { cn.substring(0, split + 1).trim(), cn.substring(split + 1) };
	}

	/**
	 * 获取DN中的省份(ST或S)，如st=32
	 * 
	 * @param dn
	 *            DN字符串
	 * @return st=省份编码，DN中没有省份时为null
	 */
	public static String getStByDN(String dn) {
		for (String part : dn.split(",")) {
			// Splits at the first '=' only, so a value containing '=' stays whole. A part with no
			// '=' gives length 1 and is skipped.
			String[] typeValue = part.trim().split("=", 2);
			if (typeValue.length == 2
					&& ("ST".equalsIgnoreCase(typeValue[0].trim()) || "S".equalsIgnoreCase(typeValue[0]
							.trim()))) {
				// Example: "CN=x, ST=32, C=CN" returns "st=32". The prefix is always lower-case
				// st, whether the DN used ST or S.
				return "st=" + typeValue[1].trim();
			}
		}
		return null;
	}

	/**
	 * 获取证书颁发者DN中的省份，如st=32
	 * 
	 * @param cert
	 *            证书
	 * @return st=省份编码，没有省份时为null
	 */
	public static String getGACertSt(Certificate cert) {
		return getStByDN(cert.getIssuer().toString());
	}

	/**
	 * 获取证书类型扩展项(CERT_TYPE_OID)的文本
	 * 
	 * @param cert
	 *            X.509证书
	 * @return 证书类型，无该扩展项时为null
	 */
	public static String getCertType(X509Certificate cert) throws Exception {
		byte[] extValue = cert.getExtensionValue(CERT_TYPE_OID);
		if (extValue == null) {
			return null;
		}
		ASN1Primitive value = JcaX509ExtensionUtils.parseExtensionValue(extValue);
		// parseExtensionValue unwraps the OCTET STRING that getExtensionValue returns. ASN.1
		// string types give their text, and other types give their toString form.
		return value instanceof ASN1String ? ((ASN1String) value).getString() : value.toString();
	}

	/**
	 * Compares the attribute type case-insensitively and returns the first matching component's
	 * value, or an empty string when no component matches.
	 */
	private static String getPart(Name name, String type) {
		for (int i = 0; i < name.getComponentCount(); i++) {
			String[] typeValue = name.getComponent(i).toString().split("=", 2);
			if (typeValue[0].equalsIgnoreCase(type)) {
				return typeValue[1];
			}
		}
		return "";
	}
}
