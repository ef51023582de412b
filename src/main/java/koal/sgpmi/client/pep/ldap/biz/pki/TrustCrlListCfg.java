/*
 * Caches revoked serial numbers per CRL issuer DN, loaded from a directory of CRL files and added
 * to with CRLs fetched from directories. initConfig must run first, because it sets the trustPath
 * that saveCrl writes into. isExistCrl reports whether any unexpired CRL for an issuer is cached,
 * and verifyCrl reports whether a certificate's serial is absent from that cache. Within this
 * class serials are only ever added and never removed, until a new instance is loaded.
 */
package koal.sgpmi.client.pep.ldap.biz.pki;

import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.CertificateList;
import com.koal.security.pki.x509.RevokedCertificate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import koal.common.file.FileUtil;
import koal.security.utils.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地证书黑名单列表
 * 
 */
public class TrustCrlListCfg implements Serializable {
	private static final Logger logger = LoggerFactory.getLogger(TrustCrlListCfg.class);
	private static final long serialVersionUID = 1L;

	protected String trustPath;
	/**
	 * Maps each issuer DN to a map used as a set of revoked serials; the values are empty strings.
	 */
	protected Map<String, Map<String, String>> dnToCrlMap = new HashMap<String, Map<String, String>>();
	/**
	 * Issuers whose cached CRL had expired at load time. JitPkiLdapForCert.resetCrl downloads
	 * again for these.
	 */
	public Set<String> dnSet = new HashSet<String>();

	/**
	 * 黑名单初始化，即从本地加载已下载的黑名单列表，已过期的删除并记录其颁发机构
	 * 
	 * @param trustPath
	 *            本地黑名单存放目录
	 * @throws Exception
	 */
	public void initConfig(String trustPath) throws Exception {
		try {
			this.trustPath = trustPath;

			File file = new File(this.trustPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (file.isFile()) {
				throw new Exception("CRL存储目录不是目录：" + file.getAbsolutePath());
			}

			File[] trustListFile = file.listFiles();
			for (File tlf : trustListFile) {
				if (tlf.isFile() && (tlf.getName().endsWith(".crl") || tlf.getName().endsWith(".CRL"))) {
					try {
						System.out.println("加载本地缓存黑名单：" + tlf.getName());
						CertificateList crl = new CertificateList();
						crl.decode(FileUtil.readFileAsByteArray(tlf.getAbsolutePath()));
						String dn = crl.getTbsCertList().getIssuer().toString();

						Date time = (Date) crl.getTbsCertList().getNextUpdate().getValue();

						// A CRL past its nextUpdate time is deleted from disk and its issuer is
						// only noted in dnSet. isExistCrl therefore reports false for that issuer
						// unless another unexpired file covers it.
						if(new Date().after(time)){
							tlf.delete();
							dnSet.add(dn);
						} else {
							// Several files from the same issuer merge into a single serial set.
							Map<String, String> crlMap = dnToCrlMap.get(dn);
							if (crlMap == null) { // crlMap,用于存放当前证书颁发机构下证书的黑名单列表数据
								crlMap = new HashMap<String, String>();
							}

							int crlCount = crl.getTbsCertList().getRevokedCertificates().getComponentCount();
							for (int n = 0; n < crlCount; n++) {

								RevokedCertificate crlEntry = (RevokedCertificate) crl.getTbsCertList().getRevokedCertificates()
										.getComponent(n);

								// Serials are stored in toString form. verifyCrl compares them
								// with the certificate's getSerialNumber().toString(), so both
								// must render the same way.
								String crlSN = crlEntry.getUserCertificate().toString();

								crlMap.put(crlSN, "");
							}

							dnToCrlMap.put(dn, crlMap);
						}
						
					} catch (Exception e) {
						logger.error("解析CRL失败：" + tlf.getAbsolutePath(), e);
					}
				}
			}
			System.out.println("加载缓存黑名单结束");
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 验证证书是否在本地黑名单中
	 * 
	 * @param beCheckCert
	 *            待校验的证书
	 * @return true/false 不在黑名单中／在黑名单中
	 * @throws Exception
	 */
	public boolean verifyCrl(Certificate beCheckCert) throws Exception {
		if (beCheckCert == null) {
			throw new Exception("待验证的证书不能为空");
		}
		// 证书序列号
		String beCheckCertSN = beCheckCert.getSerialNumber().toString();
		// 证书颁发机构
		String dn = beCheckCert.getIssuer().toString();
		// 当前证书颁发机构下证书的黑名单列表数据
		Map<String, String> crlMap = dnToCrlMap.get(dn);
		// An issuer with no cached list counts as not revoked.
		if (crlMap != null && crlMap.containsKey(beCheckCertSN)) {
			return false;
		}
		return true;
	}

	/**
	 * 判断本地缓存黑名单中是否包含了该证书颁发机构的黑名单
	 * 
	 * @param beCheckCert
	 * @return true/false 已包含/未包含
	 * @throws Exception
	 */
	public boolean isExistCrl(Certificate beCheckCert) throws Exception {
		if (beCheckCert == null) {
			throw new Exception("待验证的证书不能为空");
		}
		// 证书颁发机构
		String dn = beCheckCert.getIssuer().toString();
		// Checks only that the issuer is present, not whether this certificate is listed.
		if (dnToCrlMap.containsKey(dn)) {
			return true;
		}
		return false;
	}

	/**
	 * 保存黑名单Map数据到本地存放目录，并更新本地缓存黑名单列表对象
	 * 
	 * @param crlMapNew
	 *            黑名单数据Map，key为CN，value为base64crl数据
	 */
	public void saveCrl(Map<String, String> crlMapNew) throws Exception {
		// i only numbers the saved CRLs in the console output.
		int i = 1;
		for (String crlCn : crlMapNew.keySet()) {
			String base64Crl = crlMapNew.get(crlCn);

			CertificateList crl = new CertificateList();
			crl.decode(Base64.decode(base64Crl));
			// 文件名：证书颁发机构+_+黑名单CN
			String dn = crl.getTbsCertList().getIssuer().toString();
			// With issuer DN CN=CA1,C=CN and key crl1, the file is CN=CA1,C=CN_crl1.crl. The .crl
			// suffix lets initConfig reload it later. Unlike initConfig, this method makes no
			// nextUpdate check.
			File file = new File(
					this.trustPath + File.separator + dn + "_" + crlCn + ".crl");

			if (file.exists() && file.isFile()) {
				// crl已存在，先删除本地存放的历史CRL
				file.delete();
			}

			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			System.out.println("保存第" + i + "个CRL：" + dn + "_" + crlCn);
			fos.write(crl.encode());
			i++;
			fos.close();

			// 更新该颁发机构的黑名单Map
			Map<String, String> crlMap = dnToCrlMap.get(dn);
			if (crlMap == null) { // crlMap,用于存放当前证书颁发机构下证书的黑名单列表数据
				crlMap = new HashMap<String, String>();
			}

			int crlCount = crl.getTbsCertList().getRevokedCertificates().getComponentCount();
			for (int n = 0; n < crlCount; n++) {

				RevokedCertificate crlEntry = (RevokedCertificate) crl.getTbsCertList().getRevokedCertificates()
						.getComponent(n);

				String crlSN = crlEntry.getUserCertificate().toString();

				crlMap.put(crlSN, "");
			}

			dnToCrlMap.put(dn, crlMap);
		}
	}
}
