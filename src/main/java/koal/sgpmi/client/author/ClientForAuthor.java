/*
 * Client for an authorization service. Many of its public methods turn a request map into
 * condition XML, send it through the inherited wsBiz under an operation name, and return parsed
 * records or a success flag. A local mode instead verifies a certificate through the static
 * pkiLdapForCert, sends a UDP log line built from the certificate's subject, and reads the user's
 * authorizations from LDAP through pkiCertMgr. Every instance shares those two statics, and only a
 * createPkiLadpForCert overload sets them. That call must come before verifyCert, the LDAP lookups
 * and scheduledSaveCrl.
 */
package koal.sgpmi.client.author;

import com.koal.security.asn1.AsnObject;
import com.koal.security.pki.x509.Certificate;
import com.koal.security.pki.x509.Name;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import koal.sgpmi.client.bean.AuthorBean;
import koal.sgpmi.client.bean.ReturnAuthorBean;
import koal.sgpmi.client.exception.CertExceptionType;
import koal.sgpmi.client.exception.VerifyFalseException;
import koal.sgpmi.client.pep.PkiCertMgr;
import koal.sgpmi.client.pep.bean.AuditBean;
import koal.sgpmi.client.pep.bean.CertVerifyBean;
import koal.sgpmi.client.pep.ldap.ClientLdapConfig;
import koal.sgpmi.client.pep.ldap.biz.author.LdapForAuthorImpl;
import koal.sgpmi.client.pep.ldap.biz.pki.IPkiLdapForCert;
import koal.sgpmi.client.pep.util.FileUtil;
import koal.sgpmi.client.ws.base.ClientForData;
import koal.sgpmi.client.ws.util.CertUtil;
import koal.sgpmi.client.ws.util.GetDataHelper;
import koal.sgpmi.client.ws.util.XmlHelper;
import koal.sgpmi.client.ws.xml.XmlUtil;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientForAuthor extends ClientForData implements IClientForAuthor {

	private static final Logger logger = LoggerFactory
			.getLogger(ClientForAuthor.class);

	public static final String BEAN_KEY = "AUTHOR";

	// pkiLdapForCert实例
	public static IPkiLdapForCert pkiLdapForCert = null;

	// pkiCertMgr实例
	public static PkiCertMgr pkiCertMgr = null;

	/**
	 * 获取(虚机)数据层XML数据,并转换成List<Map类型
	 * 
	 * @param opName
	 *            业务名称
	 * @return
	 * @throws Exception
	 */
	private ReturnAuthorBean<List<Map<String, Object>>> getReqData(
			Map<String, Object> reqMap, String opName) throws Exception {
		// When the inherited needSvs flag is set, NEED_SVS is added with an empty value; this
		// writes into the caller's map, not into a copy.
		if (needSvs) {
			reqMap.put("NEED_SVS", "");
		}
		// The map becomes condition XML under an author node and is sent as operation opName. Each
		// author element under authors in the reply becomes one map before GetDataHelper wraps the
		// list.
		String condXml = XmlHelper.getConditionXml(reqMap, "author");
		String dataXml = wsBiz.request(opName, condXml);

		List<Map<String, Object>> dataList = getDataList(dataXml, "authors",
				"author");

		return GetDataHelper.getDataToList(dataList);
	}

	/**
	 * 通过用户编码获取授权列表
	 * 
	 * @param userCode
	 *            用户ID（身份标识）
	 * @return List<Map<String,Object>>类型的所有授权信息
	 */
	@Override
	public ReturnAuthorBean<List<Map<String, Object>>> getAuthorByUserCode(
			String userCode) throws Exception {
		userCode = userCode.toUpperCase();// 国安大写

		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("USER_CODE", userCode);
		return getReqData(reqMap, "GetAuthorByUser");
	}

	// ************************************************本地模式***********************************************

	/**
	 * 国安证书校验,不通过则直接抛出异常
	 * 
	 * @param certBytes
	 *            证书byte[]
	 */
	private void verifyCert(byte[] certBytes) throws Exception {
		// Both verifyCert overloads throw VerifyFalseException until a createPkiLadpForCert
		// overload has set the shared static verifier; after that, the check is delegated to it.
		if (null == pkiLdapForCert) {
			throw new VerifyFalseException("证书身份校验实体类未创建，请先调用createPkiLadpForCert方法创建");
		}
		pkiLdapForCert.verifyCert(certBytes);
	}

	/**
	 * 国安证书校验,不通过则直接抛出异常(重载)
	 * 
	 * @param gaX509Cert
	 *            证书X509Certificate
	 */
	public void verifyCert(X509Certificate gaX509Cert) throws Exception {
		if (null == pkiLdapForCert) {
			throw new VerifyFalseException("证书身份校验实体类未创建，请先调用createPkiLadpForCert方法创建");
		}
		pkiLdapForCert.verifyCert(gaX509Cert);
	}

	/**
	 * 根据证书（身份标识）获取授权列表,本方法不支持国安函调用!(国安函通过getAuthorByUserCode方法获取)
	 * 
	 * @param certStr
	 *            证书base64编码(含-----BEGIN LONREAN-----+block block
	 *            +-----END
	 *            LONREAN-----)或base64字符串(block,不含----BEGIN LONREAN---
	 *            +-----END
	 *            LONREAN-----),为字符串时走国安函证书校验方法(本类方法)
	 * @param auditBean
	 *            审计信息
	 * @return AuthorBean类型的所有授权信息
	 */
	public AuthorBean getAuthorFromLdapByCert(String certStr, AuditBean auditBean)
			throws Exception {
		// Null, empty or whitespace-only input throws VerifyFalseException with CERT_ISNULL_ERROR
		// before any parsing.
		if (null != certStr && certStr.trim().length() != 0) {
			byte[] certBytes = CertUtil.getCertBytes(certStr);
			// 国安证书严格验证
			verifyCert(certBytes);
			// The log line is sent only after verifyCert returns normally, and sendLogToSA decodes
			// certStr again on its own.
			sendLogToSA(certStr);
			// 使用CertUtil解析国安证书(对象形式),获取用户编码
			Certificate cert = CertUtil.getCert(certBytes);
			// Element 1 of getGACN's result serves as the user code here, while the log uses
			// element 0 as GN. The lookup then runs by code with the same auditBean.
			String userCode = CertUtil.getGACN(cert)[1];
			return this.getAuthorFromLdapByCode(userCode, auditBean);
		} else {
			throw new VerifyFalseException(CertExceptionType.CERT_ISNULL_ERROR);
		}
	}

	/**
	 * 根据用户编码获取账号有权限的应用列表
	 * 
	 * @param userCode
	 *            用户编码(身份标识)
	 * @return AuthorBean类型的所有授权信息
	 * @throws Exception
	 */
	@Override
	public AuthorBean getAuthorFromLdapByCode(String userCode,
			AuditBean auditBean) throws Exception {

		// This uses the static pkiCertMgr, so it throws NullPointerException if no
		// createPkiLadpForCert overload has run. A new LdapForAuthorImpl is built on each call
		// from that manager's LDAP pool name.
		LdapForAuthorImpl ldapForAuthor = new LdapForAuthorImpl(
				pkiCertMgr.getLdapConfig().getPoolName());
		return ldapForAuthor.getAuthor(userCode, appCode,null);
	}

	private void sendLogToSA(String certStr) throws Exception {
		sendLogToSA(certStr, "");
	}

	/**
	 * 国安身份认证日志接口服务，日志服务地址及端口从配置文件读取
	 * 
	 * @param certStr
	 *            证书base64编码(含-----BEGIN LONREAN-----+block block
	 *            +-----END
	 *            LONREAN-----)或base64字符串(block,不含----BEGIN LONREAN---
	 *            +-----END
	 *            LONREAN-----)
	 * @param clientIP
	 *            访问客户端ip
	 * @throws Exception
	 */
	private void sendLogToSA(String certStr, String clientIP) throws Exception {
		// Properties are read again on every call. If SAPORT is missing, get returns null, the
		// concatenation yields the text null, and parseInt throws NumberFormatException before
		// anything is sent.
		Properties readFile = FileUtil.readFile();

		String sendIp = readFile.getProperty("SAIP"); // 日志接口服务IP（数据源）
		int sendPort = Integer.parseInt(readFile.get("SAPORT") + ""); // 日志接口服务端口（数据源）

		String appCodeOrUrl =readFile.getProperty("appCodeOrUrl");
		
		// 国安身份认证日志发送
		sendLogToSA(certStr, clientIP, sendIp, sendPort, appCodeOrUrl);

	}

	/**
	 * 国安身份认证日志接口服务，以UDP方式发送日志
	 * 
	 * @param certStr
	 *            证书base64编码(含-----BEGIN LONREAN-----+block block
	 *            +-----END
	 *            LONREAN-----)或base64字符串(block,不含----BEGIN LONREAN---
	 *            +-----END
	 *            LONREAN-----)
	 * @param clientIP
	 *            访问客户端ip
	 * @param sendIp
	 *            日志接口服务IP
	 * @param sendPort
	 *            日志接口服务端口
	 * @param appCode
	 *            应用编码，拼接到日志url中
	 * @throws Exception
	 */
	private void sendLogToSA(String certStr, String clientIP, String sendIp,
			int sendPort, String appCode) throws Exception {
		DatagramSocket ds = null;

		// Certificate parsing sits outside the try below, so a bad certificate propagates to the
		// caller, while network failures are only logged.
		byte[] certBytes = CertUtil.getCertBytes(certStr);
		Certificate cert = CertUtil.getCert(certBytes);
		Name subject = cert.getSubject();
		int componentCount = subject.getComponentCount();
		// 所有信息
		Map<String, String> map = new HashMap<String, String>();
		// 组织编码
		String orgCode = "";
		// Each component whose text contains = is stored as key to value, and a later duplicate
		// key replaces an earlier one. Components other than the first and last also append their
		// value to orgCode. Example: C=XX, O=A, OU=B, CN=X gives AB.
		for (int i = 0; i < componentCount; i++) {
			AsnObject component = subject.getComponent(i);
			String string = component.toString();
			if (string != null && string.contains("=")) {
				String[] split = string.split("=");
				// split[1] needs text after the first =. O= splits into one element and throws
				// ArrayIndexOutOfBoundsException, and O=a=b keeps only a.
				map.put(split[0], split[1]);
				if (i > 0 && i < componentCount - 1) {
					orgCode += split[1];
				}
			}
		}
		Date now = new Date();
		// A formatter is built per call, and dates are rendered in the JVM's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// 当前时间
		String nowformat = dateFormat.format(now);
		// 格式如下<14>Sep 28 15:47:18 KSSL-MAIN SSL-HRP[0001]: DATE="..." CN="..."
		// GN="..." O="..." ST="..." ip="..." url="..." result="..."
		String CN = map.get("CN");
		String GN = CertUtil.getGACN(cert)[0];
		String O = map.get("O");
		String result = "成功";
		StringBuffer logMesSb = new StringBuffer();
		String url = "https://audit-host.example/" + appCode;

		// The text before DATE is a fixed literal. A subject lacking a CN or O component makes
		// map.get return null, which StringBuffer appends as the text null.
		logMesSb.append("<14>Sep 28 15:47:18 KSSL-MAIN SSL-HRP[0001]: DATE=\"")
				.append(nowformat).append("\" CN=\"").append(CN)
				.append("\" GN=\"").append(GN).append("\" O=\"").append(O)
				.append("\" ST=\"").append(orgCode).append("\" ip=\"")
				.append(clientIP).append("\" url=\"").append(url)
				.append("\" result=\"").append(result).append("\"");
		String logMes = logMesSb.toString();
		byte[] logBytes = logMes.getBytes();

		logger.debug("发送日志内容:" + logMes);
		logger.debug("日志接口服务IP:" + sendIp);
		logger.debug("日志接口服务端口:" + sendPort);
		// Address lookup, socket creation and send errors are all caught and logged, so a failed
		// send never fails the certificate lookup.
		try {
			DatagramPacket packet = new DatagramPacket(logBytes,
					logBytes.length, InetAddress.getByName(sendIp),
					sendPort);
			ds = new DatagramSocket();
			ds.send(packet);
		} catch (Exception e) {
			logger.error("", e);
		} finally {
			if (null != ds) {
				ds.close();
			}
		}
	}

	/******************************** 导入PKI证书链/证书黑名单 ************************************/

	/**
	 * create PkiLadpForCert
	 * 
	 * @param localIp
	 *            本地ldap Ip
	 * @param localPort
	 *            本地ldap端口
	 * @param localDn
	 *            本地ldap dn
	 * @param crlPath
	 *            黑名单存放目录
	 * @param certChainPath
	 *            证书链存放目录
	 * @return IPkiLdapForCert 证书PKI对象
	 */
	public static IPkiLdapForCert createPkiLadpForCert(String localIp,
			int localPort, String localDn, String crlPath, String certChainPath)
			throws Exception {
		// Passes a null host, port 0 and a null DN for the second LDAP source, so the private
		// overload builds no second config.
		return createPkiLadpForCert(localIp, localPort, localDn, null, 0, null,
				crlPath, certChainPath);
	}

	/**
	 * create PkiLadpForCert
	 * 
	 * @param localIp
	 *            本地ldap Ip
	 * @param localPort
	 *            本地ldap端口
	 * @param localDn
	 *            本地ldap dn
	 * @param jFPkiIp
	 *            金链/福建pki ldap Ip
	 * @param jFPkiPort
	 *            金链/福建pki ldap 端口
	 * @param jFPkiDn
	 *            金链/福建pki ldap dn
	 * @param crlPath
	 *            黑名单存放目录
	 * @param certChainPath
	 *            证书链存放目录
	 * @return IPkiLdapForCert 证书PKI对象
	 */
	private static IPkiLdapForCert createPkiLadpForCert(String localIp,
			int localPort, String localDn, String jFPkiIp, int jFPkiPort,
			String jFPkiDn, String crlPath, String certChainPath)
			throws Exception {
		// The manager is built only while pkiLdapForCert is null; once it is set, later calls
		// return the cached verifier and ignore all their arguments.
		if (pkiLdapForCert == null) {
			ClientLdapConfig localClc = null;
			// A failure building either LDAP config is only logged and leaves that config null, so
			// PkiCertMgr is still created with the other one.
			try {
				if (localIp != null) {
					localClc = new ClientLdapConfig(localIp, localPort, localDn);
				}
			} catch (Exception e) {
				logger.error("", e);
			}
			ClientLdapConfig jfLdapConfig = null;
			try {
				if (jFPkiIp != null) {
					jfLdapConfig = new ClientLdapConfig(jFPkiIp, jFPkiPort,
							jFPkiDn);
				}
			} catch (Exception e) {
				logger.error("", e);
			}
			// 证书校验配置：两个开关均为true，证书链存放目录，黑名单存放目录
			CertVerifyBean cvb = new CertVerifyBean(true, true, certChainPath,
					crlPath);
			logger.debug("证书链存放目录：" + certChainPath);
			logger.debug("黑名单存放目录：" + crlPath);
			// cvb receives the chain path before the CRL path, the reverse of this method's
			// parameter order.
			pkiCertMgr = new PkiCertMgr(localClc, jfLdapConfig, cvb);
			// pkiCertMgr feeds getAuthorFromLdapByCode, while pkiLdapForCert serves both
			// verifyCert overloads and the CRL refresh task.
			pkiLdapForCert = pkiCertMgr.getJitPkiLdapCert();
		}
		return pkiLdapForCert;
	}

	/**
	 * create PkiLadpForCert
	 * 
	 * @param jYLdapConf
	 *            本地ldap 实例
	 * @param jFLdapConf
	 *            金链/福建pki ldap 实例
	 * @param cvb
	 *            证书bean 实例
	 * @return IPkiLdapForCert 证书PKI对象
	 */
	public static IPkiLdapForCert createPkiLadpForCert(
			ClientLdapConfig jYLdapConf, ClientLdapConfig jFLdapConf,
			CertVerifyBean cvb) throws Exception {
		if (pkiLdapForCert == null) {
			pkiCertMgr = new PkiCertMgr(jYLdapConf, jFLdapConf, cvb);

			pkiLdapForCert = pkiCertMgr.getJitPkiLdapCert();

		}
		return pkiLdapForCert;
	}

	/******************************** Ldap ************************************/

	public static Set<String> isSuerCnSet = null;

	/**
	 * 获取配置文件中policeCert配置的CN集合（逗号分隔）
	 * 
	 * @return
	 * @throws Exception
	 */
	public synchronized Set<String> getIsSuerCnSet() throws Exception {
		// The set is built once and kept in a static field, so later property reads do not change
		// it. Example: policeCert A, B,,A gives {A, B}.
		if (isSuerCnSet == null) {
			isSuerCnSet = new HashSet<String>();
			Properties properties = FileUtil.readFile();
			// A missing policeCert key leaves the set empty; a non-String value fails this cast
			// with ClassCastException.
			String cnStrs = (String) properties.get("policeCert");
			if (cnStrs != null) {
				String[] isSuerCns = cnStrs.split(",");
				for (String cn : isSuerCns) {
					if (cn != null && cn.trim().length() > 0) {
						isSuerCnSet.add(cn.trim());
					}
				}
			}
		}
		return isSuerCnSet;
	}

	/**
	 * 获取appCode管理下的角色
	 * 
	 * @return ReturnAuthorBean
	 * @throws Exception
	 */
	@Override
	public ReturnAuthorBean<List<Map<String, Object>>> getRoleByAppCode(
			int pageNum) throws Exception {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// PageSize is added only when the inherited pageSize is positive; otherwise the request
		// carries no PageSize entry. Page goes in as an Integer, not a String.
		if (pageSize != null && pageSize > 0) {
			reqMap.put("PageSize", String.valueOf(pageSize));
		}
		reqMap.put("Page", pageNum);

		return getReqData(reqMap, "GetRoleByApp");
	}

	/**
	 * 获取appCode管理下的资源清单
	 * 
	 * @return ReturnAuthorBean
	 * @throws Exception
	 */
	@Override
	public ReturnAuthorBean<List<Map<String, Object>>> getResourceByAppCode(
			int pageNum) throws Exception {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		if (pageSize != null && pageSize > 0) {
			reqMap.put("PageSize", String.valueOf(pageSize));
		}
		reqMap.put("Page", pageNum);
		return getReqData(reqMap, "GetResourceByApp");
	}

	/**
	 * 维护appCode管理下的资源清单
	 * 
	 * @param dataMap
	 *            资源键值对
	 * @return 返回操作是否成功
	 * @throws Exception
	 */
	@Override
	public boolean mgrResourceByAppCode(Map<String, Object> dataMap)
			throws Exception {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.putAll(dataMap);
		String condXml = XmlHelper.getConditionXml(reqMap, "author");

		String dataXml = wsBiz
				.request("AppResourceMgr", condXml);
		return XmlUtil.reqIsSuccess(dataXml);
	}

	/**
	 * 维护appCode管理下的角色权限
	 * 
	 * @param roleMap
	 *            角色键值对
	 * @return 返回操作是否成功
	 * @throws Exception
	 */
	@Override
	public boolean mgrRoleByAppCode(Map<String, Object> roleMap)
			throws Exception {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// Copying first lets the RESOURCE_LIST removal below leave the caller's roleMap intact.
		reqMap.putAll(roleMap);

		Map<String, Object> resourceMap = new HashMap<String, Object>();
		String condXml;
		if (reqMap.containsKey("RESOURCE_LIST")) {
			// RESOURCE_LIST must hold a List. It is removed so that it is not also written under
			// the author node.
			List<String> resourceList = (List<String>) reqMap
					.remove("RESOURCE_LIST");
			StringBuffer resourceStr = new StringBuffer();
			Object[] resource = resourceList.toArray();
			// Joins with commas and no trailing comma: [r1, r2, r3] gives r1,r2,r3, and an empty
			// list gives an empty string.
			for (int i = 0; i < resource.length; i++) {
				resourceStr.append(resource[i]);
				if (i != resource.length - 1) {
					resourceStr.append(",");
				}
			}

			resourceMap.put("RESOURCE_LIST", resourceStr);
			// Builds a req root with an author child from the remaining entries and a resource
			// child holding the joined list, in place of the single-node XML of the else branch.
			DefaultElement req = new DefaultElement("req");

			Element nodeElement = new DefaultElement("author");
			XmlUtil.getXML(reqMap, nodeElement);
			req.add(nodeElement);

			Element resourceElement = new DefaultElement("resource");
			XmlUtil.getXML(resourceMap, resourceElement);
			req.add(resourceElement);
			condXml = req.asXML();
		} else {
			condXml = XmlHelper.getConditionXml(reqMap, "author");
		}

		String dataXml = wsBiz.request("AppRoleMgr", condXml);
		return XmlUtil.reqIsSuccess(dataXml);
	}

	public ReturnAuthorBean<List<Map<String, Object>>> getUserExtPropertyByUpdateTime(
			Date updateTime) throws Exception {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		if (pageSize != null && pageSize > 0) {
			reqMap.put("PageSize", String.valueOf(pageSize));
		}
		// Sends updateTime as UPDATE_DATE with the optional page size but, unlike the role and
		// resource queries, no Page entry.
		reqMap.put("UPDATE_DATE", updateTime);
		return getReqData(reqMap, "GetUserExtPropertyByIndate");
	}

	/**
	 * 根据用户编码获取分配的账号信息
	 * 
	 * @param userCode
	 *            身份标识证件号
	 * @return ReturnAuthorBean
	 * @throws Exception
	 */
	@Override
	public ReturnAuthorBean<List<Map<String, Object>>> getAccountInfoByUserCode(
			Object userCode) throws Exception {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		if (pageSize != null && pageSize > 0) {
			reqMap.put("PageSize", String.valueOf(pageSize));
		}
		reqMap.put("USER_CODE", userCode);
		return getReqData(reqMap, "GetAccountInfoByUserCode");
	}

	private static boolean isStartedUpdateCrl = false;

	/**
	 * 打开定时更新黑名单服务，注意该方法只可执行一次
	 * 
	 * @param hour
	 *            每隔几小时更新？
	 * @throws Exception
	 */
	public synchronized void scheduledSaveCrl(int hour) throws Exception {
		if (!isStartedUpdateCrl) {
			if (pkiLdapForCert == null) {
				throw new VerifyFalseException("证书身份校验实体类未创建，请先调用createPkiLadpForCert方法创建");
			}
			// The first refresh runs at once (delay 0), then every hour hours. hour must be
			// positive: scheduleAtFixedRate rejects a period of 0 or less with
			// IllegalArgumentException before the flag is set.
			ScheduledExecutorService scheduledService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledService.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					// The catch keeps the task alive, because an exception escaping run would
					// cancel every later run of a fixed-rate task.
					try {
						pkiLdapForCert.resetCrl();
					} catch (Exception e) {
						logger.error("", e);
					}
				}
			}, 0, hour, TimeUnit.HOURS);
			isStartedUpdateCrl = true;
		}
	}

	public static void main(String[] args) throws Exception {

		int version = 1;
		String appCode = "<app-code>";
		String name = "admin";
		String passWord = "<password>";

		String url = "http://127.0.0.1:9000/";

		ClientForAuthor test = new ClientForAuthor();
		test.initHttp(version, appCode, name, passWord, url);

		ReturnAuthorBean<List<Map<String, Object>>> data = test
				.getAccountInfoByUserCode("110000000000000000");

		System.out.println(data.getData());
	}

	/**
	 * Returns the trimmed value of the last comma-separated segment whose trimmed text starts with
	 * type, or an empty string if none matches. Example: CN=Tom, O=Org with type O takes ' O=Org',
	 * drops one character and returns Org.
	 */
	public static String splt(String dn, String type) {
		String match = null;
		String[] segments = dn.split(",");
		for (int i = 0; i < segments.length; i++) {
			// Matching is by prefix, so type C also matches a CN segment. A trimmed segment
			// shorter than type throws StringIndexOutOfBoundsException.
			if (segments[i].trim().substring(0, type.length()).equals(type)) {
				if (i == 0) {
					match = segments[i];
				} else {
					// Drops exactly one character, so later segments must follow their comma with
					// a single space, as in ', O=Org'.
					match = segments[i].substring(1);
				}
			}
		}
		return match == null ? "" : match.substring(type.length() + 1).trim();
	}

	public static String trimNotNull(String str) {
		if (str == null) {
			return "";
		} else {
			return str.trim();
		}
	}

	/**
	 * 添加单个用户权限
	 * @throws Exception
	 */
	@Override
	public String addUserAuthor(String userCode, String roleCode,
			Map<String, Object> dataMap) throws Exception {
		// 角色
		List<Map<String, Object>> rolesList = new ArrayList<Map<String, Object>>();
		// Builds USER_CODE plus ROLES, a one-element list holding ROLE, which maps ROLE_CODE to
		// roleCode and CONSTRAINT to dataMap.
		Map<String, Object> roleInfoMap = new HashMap<String, Object>();
		roleInfoMap.put("ROLE_CODE", roleCode);
		roleInfoMap.put("CONSTRAINT", dataMap);
		Map<String, Object> roleMap = new HashMap<String, Object>();
		roleMap.put("ROLE", roleInfoMap);
		rolesList.add(roleMap);
		// 用户
		Map<String, Object> rolesMap = new HashMap<String, Object>();
		rolesMap.put("ROLES", rolesList);
		rolesMap.put("USER_CODE", userCode);

		return addUserAuthors(userCode, rolesMap);
	}
	
	
	/**
	 * 添加权限（状态--新增权限 10）
	 * 
	 * @param userCode
	 * @param dataMap
	 * @return
	 * @throws Exception
	 */
	private String addUserAuthors(String userCode, Map<String, Object> dataMap)
			throws Exception {
		
			
			// Any reply other than true, compared case-insensitively, comes back prefixed, so no
			// role becomes error:no role. A null message throws NullPointerException on the
			// comparison.
			String resultMsg = updateUserAuthor(userCode, dataMap,
					10);
			// 不等于true说明返回的错误信息 直接返回错误信息
			if (!resultMsg.equalsIgnoreCase("true")) {
				return "error:" + resultMsg;
			}
		
		return resultMsg;
	}
	
	/**
	 * 提交用户权限变更
	 * 
	 * @param userCode
	 * @param dataMap
	 * @param linkStatus
	 *            (id号的方式表示状态如10、11)
	 * @return
	 * @throws Exception
	 */
	private String updateUserAuthor(String userCode,
			Map<String, Object> dataMap, int linkStatus) throws Exception {
		// Serialises dataMap under the AUTHOR node, sends it as UpdateUserAuthor, and reads
		// RESULT_MSG from the AUTHOR elements of the reply.
		String condXml = XmlHelper.getConditionXml(dataMap, BEAN_KEY);

		String dataXml = wsBiz.request("UpdateUserAuthor",
				condXml);
		List<Map<String, Object>> result = XmlHelper
				.readXmlToDataList(dataXml, BEAN_KEY,"RESULT_MSG");

		return getResultMsg(result);

	}
	
	/**
	 * Scans the maps in order and returns the value of the first key equal to RESULT_MSG, ignoring
	 * case. A null or empty list, or no such key, gives true. Example: [{result_msg=ok}] gives ok.
	 */
	public String getResultMsg(List<Map<String, Object>> result) {
		if (result != null && result.size() > 0) {

			for (int i = 0; i < result.size(); i++) {
				Map<String, Object> map = result.get(i);
				if (map != null) {
					for (String key : map.keySet()) {
						if (key.equalsIgnoreCase("RESULT_MSG")) {

							return (String) map.get(key);
						}

					}

				}
			}
		}
		return "true";

	}

}
