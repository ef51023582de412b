/*
 * Stand-in for the authorization web service, which can't be had here: a small SOAP server on
 * IFace, published with javax.xml.ws.Endpoint at http://127.0.0.1:<port>/ws/face (HTTPS with a
 * required client certificate when given a JKS). It keeps each app's resources, roles and user
 * grants in memory, seeded with apps, accounts and ext properties from standin/ws-data.xml. When a
 * query's condition holds NEED_SVS, the reply is base64 PKCS#7 SignedData of the reply XML, signed
 * with a key made at start.
 */
package standin;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

import koal.sgpmi.client.ws.IFace;
import koal.sgpmi.client.ws.base.UsapWsConn;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

@WebService(endpointInterface = "koal.sgpmi.client.ws.IFace", serviceName = "faceImpl", portName = "FaceImplPort", targetNamespace = "http://webService.core.sgpmi.koal/")
public class AuthorWsServer implements IFace {

	/** One app's data: its seed element, and its rows by code. */
	private static class App {
		Element seed;
		Map<String, Map<String, String>> resources = new LinkedHashMap<String, Map<String, String>>();
		Map<String, Map<String, String>> roles = new LinkedHashMap<String, Map<String, String>>();
		Map<String, Map<String, String>> grants = new LinkedHashMap<String, Map<String, String>>();
	}

	private final Map<String, App> apps = new LinkedHashMap<String, App>();
	private final boolean https;
	private final KeyPair signKey;
	private final X509CertificateHolder signCert;
	private final HttpServer server;

	/**
	 * Starts the service on 127.0.0.1:port (0 for a free one); with a JKS path it serves HTTPS, its
	 * key from the JKS and client certificates required and trusted from it.
	 */
	public AuthorWsServer(int port, String jksPath, String jksPwd) throws Exception {
		for (Element seed : new SAXReader().read(AuthorWsServer.class.getResource("ws-data.xml"))
				.getRootElement().elements("app")) {
			App app = new App();
			app.seed = seed;
			apps.put(app.seed.attributeValue("APP_CODE"), app);
		}
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		signKey = generator.generateKeyPair();
		X500Name name = new X500Name("CN=Author WS Stand-in");
		signCert = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(), new Date(
				System.currentTimeMillis() + 365L * 24 * 3600 * 1000), name, signKey.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(signKey.getPrivate()));

		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		https = jksPath != null;
		if (https) {
			HttpsServer httpsServer = HttpsServer.create(address, 0);
			final SSLContext context = UsapWsConn.getSslContext(jksPath, jksPwd);
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(context) {
				@Override
				public void configure(HttpsParameters params) {
					SSLParameters sslParams = context.getDefaultSSLParameters();
					sslParams.setNeedClientAuth(true);
					params.setSSLParameters(sslParams);
				}
			});
			server = httpsServer;
		} else {
			server = HttpServer.create(address, 0);
		}
		Endpoint.create(this).publish(server.createContext("/ws/face"));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized String request(int version, String author, String opName, String condXml) {
		try {
			App app = https ? apps.get(author) : login(author);
			if (app == null) {
				throw new WebServiceException("应用认证失败");
			}
			Element req = DocumentHelper.parseText(condXml).getRootElement();
			Element cond = req.elements().get(0);
			Map<String, String> params = texts(cond);
			String reply;
			if ("GetAuthorByUser".equals(opName)) {
				reply = rows(filter(app.grants.values(), "USER_CODE", params.get("USER_CODE")), params);
			} else if ("GetRoleByApp".equals(opName)) {
				reply = rows(app.roles.values(), params);
			} else if ("GetResourceByApp".equals(opName)) {
				reply = rows(app.resources.values(), params);
			} else if ("GetAccountInfoByUserCode".equals(opName)) {
				reply = rows(filter(seedRows(app, "account"), "USER_CODE", params.get("USER_CODE")), params);
			} else if ("GetUserExtPropertyByIndate".equals(opName)) {
				List<Map<String, String>> changed = new ArrayList<Map<String, String>>();
				for (Map<String, String> row : seedRows(app, "extProperty")) {
					if (row.get("UPDATE_DATE").compareTo(params.get("UPDATE_DATE")) >= 0) {
						changed.add(row);
					}
				}
				reply = rows(changed, params);
			} else if ("AppResourceMgr".equals(opName)) {
				reply = save(app.resources, "RESOURCE_CODE", params);
			} else if ("AppRoleMgr".equals(opName)) {
				Element resource = req.element("resource");
				if (resource != null) {
					params.put("RESOURCE_LIST", resource.elementText("RESOURCE_LIST"));
				}
				reply = save(app.roles, "ROLE_CODE", params);
			} else if ("UpdateUserAuthor".equals(opName)) {
				reply = grant(app, params.get("USER_CODE"), cond.element("ROLES"));
			} else {
				throw new WebServiceException("未知操作：" + opName);
			}
			return params.containsKey("NEED_SVS") ? sign(reply) : reply;
		} catch (WebServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new WebServiceException(e.getMessage(), e);
		}
	}

	@Override
	public String test(String text) {
		return "test:" + text;
	}

	/** The app whose APP_CODE, USERNAME and PASSWD the credentials XML gives, or null. */
	private App login(String authorXml) throws Exception {
		Map<String, String> author = texts(DocumentHelper.parseText(authorXml).getRootElement());
		App app = apps.get(author.get("APP_CODE"));
		if (app != null && app.seed.attributeValue("USERNAME").equals(author.get("USERNAME"))
				&& app.seed.attributeValue("PASSWD").equals(author.get("PASSWD"))) {
			return app;
		}
		return null;
	}

	/** Adds or replaces the row under its code, or answers the reason when the code is missing. */
	private static String save(Map<String, Map<String, String>> table, String codeKey,
			Map<String, String> row) {
		String code = row.get(codeKey);
		if (code == null || code.length() == 0) {
			return result("缺少编码" + codeKey);
		}
		table.put(code, row);
		return result("true");
	}

	/** Grants each ROLES/ROLE to the user, with its CONSTRAINT entries as columns. */
	private static String grant(App app, String userCode, Element roles) {
		List<Map<String, String>> granted = new ArrayList<Map<String, String>>();
		for (Element role : roles.elements("ROLE")) {
			String roleCode = role.elementText("ROLE_CODE");
			if (!app.roles.containsKey(roleCode)) {
				return result("角色不存在：" + roleCode);
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("USER_CODE", userCode);
			row.put("ROLE_CODE", roleCode);
			row.put("ROLE_NAME", app.roles.get(roleCode).get("ROLE_NAME"));
			if (role.element("CONSTRAINT") != null) {
				row.putAll(texts(role.element("CONSTRAINT")));
			}
			granted.add(row);
		}
		for (Map<String, String> row : granted) {
			app.grants.put(userCode + "/" + row.get("ROLE_CODE"), row);
		}
		return result("true");
	}

	private static String result(String msg) {
		Element author = DocumentHelper.createElement("AUTHOR");
		author.addElement("RESULT_MSG").setText(msg);
		return author.asXML();
	}

	/** The rows as authors/author, page Page (from 1) of PageSize rows when PageSize is given. */
	private static String rows(Iterable<Map<String, String>> rows, Map<String, String> params) {
		int size = params.containsKey("PageSize") ? Integer.parseInt(params.get("PageSize"))
				: Integer.MAX_VALUE;
		int page = params.containsKey("Page") ? Integer.parseInt(params.get("Page")) : 1;
		Element authors = DocumentHelper.createElement("authors");
		int index = 0;
		for (Map<String, String> row : rows) {
			if (index++ / size == page - 1) {
				Element author = authors.addElement("author");
				for (Map.Entry<String, String> column : row.entrySet()) {
					author.addElement(column.getKey()).setText(
							column.getValue() == null ? "" : column.getValue());
				}
			}
		}
		return authors.asXML();
	}

	private static List<Map<String, String>> filter(Iterable<Map<String, String>> rows, String key,
			String value) {
		List<Map<String, String>> matches = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			if (row.get(key).equalsIgnoreCase(value)) {
				matches.add(row);
			}
		}
		return matches;
	}

	private static List<Map<String, String>> seedRows(App app, String name) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Element item : app.seed.elements(name)) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (Attribute attribute : item.attributes()) {
				row.put(attribute.getName(), attribute.getValue());
			}
			rows.add(row);
		}
		return rows;
	}

	/** Each child element's name and text. */
	private static Map<String, String> texts(Element parent) {
		Map<String, String> texts = new LinkedHashMap<String, String>();
		for (Element child : parent.elements()) {
			texts.put(child.getName(), child.getTextTrim());
		}
		return texts;
	}

	private String sign(String xml) throws Exception {
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
				new JcaDigestCalculatorProviderBuilder().build()).build(new JcaContentSignerBuilder(
				"SHA256withRSA").build(signKey.getPrivate()), signCert));
		generator.addCertificate(signCert);
		return Base64.getEncoder().encodeToString(
				generator.generate(new CMSProcessableByteArray(xml.getBytes("UTF-8")), true).getEncoded());
	}

	/**
	 * Arguments: [port (default 9000) [jksPath jksPwd]].
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
		AuthorWsServer server = new AuthorWsServer(port, args.length > 2 ? args[1] : null,
				args.length > 2 ? args[2] : null);
		System.out.println("authorization web service stand-in on " + (server.https ? "https" : "http")
				+ "://127.0.0.1:" + server.getPort() + "/ws/face");
	}
}
