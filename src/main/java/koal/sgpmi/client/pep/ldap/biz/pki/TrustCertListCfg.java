/*
 * Keeps trusted CA certificates in memory as Base64 text keyed by subject DN; they are loaded from
 * a directory and added to by saveCert. initConfig must run before saveCert, because saveCert
 * writes into the trustPath that initConfig sets. getIssuerCert looks up a certificate's issuer DN
 * in the same map, so a match needs the issuer string and the subject string to be identical.
 */
package koal.sgpmi.client.pep.ldap.biz.pki;

import com.koal.security.pki.x509.Certificate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import koal.common.file.FileUtil;
import koal.security.utils.Base64;
import koal.sgpmi.client.ws.util.CertUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地证书列表
 * 
 */
public class TrustCertListCfg implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(TrustCertListCfg.class);

	protected String trustPath;

	private Map<String, String> dnToCertificate = new HashMap<String, String>();

	/**
	 * 加载存放于本地磁盘的CA证书(包括每一次下载)，即本地CA证书列表初始化
	 * 
	 * @param trustPath
	 *            本地CA证书存放目录
	 * @throws Exception
	 */
	public void initConfig(String trustPath) throws Exception {
		try {
			this.trustPath = trustPath;

			File file = new File(this.trustPath);
			// A missing directory is created, and a path that names a file is rejected.
			if (!file.exists()) {
				file.mkdirs();
			}

			if (file.isFile()) {
				throw new Exception("信任列表目录不是目录：" + file.getAbsolutePath());
			}

			File[] trustListFile = file.listFiles();
			for (File tlf : trustListFile) {
				// Only .cer and .CER files are read. A file that fails to parse is logged and
				// skipped, so one bad file does not stop loading. A later file with the same
				// subject replaces an earlier one in the map.
				if (tlf.isFile() && (tlf.getName().endsWith(".cer") || tlf.getName().endsWith(".CER"))) {
					try {
						Certificate cert = new Certificate();
						byte[] certByte = FileUtil.readFileAsByteArray(tlf.getAbsolutePath());
						certByte = CertUtil.getCertBytes(certByte);
						cert.decode(certByte);
						dnToCertificate.put(cert.getSubject().toString(), new String(Base64.encode(cert.encode())));
					} catch (Exception e) {
						logger.error("解析CA证书失败：", e);
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 将上级CA证书数据保存到本地CA证书目录下，以便下次直接在本地查找，无需在PKI目录上重复查询
	 * 
	 * @param cert
	 *            上级CA证书
	 */
	public void saveCert(Certificate cert) throws Exception {
		File file = new File(trustPath + File.separator + cert.getSubject().toString());
		// An existing file for the same subject is replaced, and the map entry is overwritten in
		// the same way.
		if (file.exists() && file.isFile()) { // 需要更新证书
			file.delete();
		}
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(cert.encode());
		fos.close();

		// 本地CA证书列表对象中添加本地CA证书
		dnToCertificate.put(cert.getSubject().toString(), new String(Base64.encode(cert.encode())));
	}

	/**
	 * 在本地CA证书列表中查找用户证书的颁发者CA证书
	 * 
	 * @param cert
	 *            用户证书
	 * @return 颁发者CA证书，未找到时为null
	 */
	public Certificate getIssuerCert(Certificate cert) throws Exception {
		String issuerName = cert.getIssuer().toString();

		// Each hit returns a freshly decoded certificate.
		String base64Cert = dnToCertificate.get(issuerName);

		if (base64Cert != null) { // 按颁发者DN获取CA信任列表中的证书
			Certificate caCert = new Certificate();
			caCert.decode(Base64.decode(base64Cert));

			return caCert;
		} else
			return null;
	}
}
