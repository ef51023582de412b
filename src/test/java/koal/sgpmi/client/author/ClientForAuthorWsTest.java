/*
 * Exercises ClientForAuthor's web-service jobs against local AuthorWsServer instances over HTTP
 * and HTTPS, and against an SvsServer that checks signed replies. The servers start once per class
 * on free ports. The JKS built in the class folder configures the HTTPS server and also serves as
 * the client's key store. client() sets up an HTTP client with one fixed application and login,
 * and map() builds request maps from alternating keys and values. TamperedClient changes one byte
 * of each signed reply, to show that the signature check rejects it.
 */
package koal.sgpmi.client.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import koal.sgpmi.client.TestPki;
import koal.sgpmi.client.bean.ConditionBean;
import koal.sgpmi.client.exception.VerifyFalseException;
import koal.sgpmi.client.ws.base.ClientForData;
import koal.sgpmi.client.ws.base.IWsRequest;
import koal.sgpmi.client.ws.base.UsapWsConn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.AuthorWsServer;
import standin.SvsServer;

/**
 * The authorization web-service jobs through ClientForAuthor against the stand-ins.
 */
public class ClientForAuthorWsTest {

	private static final String APP = "<app-code>";
	/**
	 * Used as the password for both key stores and for the HTTPS server.
	 */
	private static final String PWD = "changeit";

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static AuthorWsServer http;
	private static AuthorWsServer https;
	private static SvsServer svs;
	private static File jks;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, which getPort then reports; a null key store
		// path gives plain HTTP.
		http = new AuthorWsServer(0, null, null);
		jks = TestPki.jks(folder.getRoot(), "client.jks", PWD);
		https = new AuthorWsServer(0, jks.getPath(), PWD);
		svs = new SvsServer(0);
	}

	@AfterClass
	public static void stop() throws Exception {
		http.stop();
		https.stop();
		svs.stop();
	}

	private static ClientForAuthor client() {
		return init(new ClientForAuthor());
	}

	/**
	 * Generic, so that a TamperedClient passes through and keeps its own type.
	 */
	private static <T extends ClientForAuthor> T init(T client) {
		client.initHttp(1, APP, "admin", "<password>", "http://127.0.0.1:" + http.getPort() + "/");
		return client;
	}

	/**
	 * Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException at i + 1.
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	@Test
	public void rolesWithResourcesAndUserGrants() throws Exception {
		ClientForAuthor client = client();
		// The resource list goes in as a List and comes back as the comma-joined string "R1,R2".
		assertTrue(client.mgrRoleByAppCode(map("ROLE_CODE", "AUDITOR", "ROLE_NAME", "审计员",
				"RESOURCE_LIST", Arrays.asList("R1", "R2"))));
		assertTrue(client.mgrRoleByAppCode(map("ROLE_CODE", "VIEWER", "ROLE_NAME", "查看")));
		// A role without ROLE_CODE is refused with false rather than an exception.
		assertFalse(client.mgrRoleByAppCode(map("ROLE_NAME", "无编码")));

		List<Map<String, Object>> roles = client.getRoleByAppCode(1).getData();
		assertEquals("AUDITOR", roles.get(0).get("ROLE_CODE"));
		assertEquals("R1,R2", roles.get(0).get("RESOURCE_LIST"));
		assertEquals("VIEWER", roles.get(1).get("ROLE_CODE"));

		assertEquals("true", client.addUserAuthor("320000000000000001", "AUDITOR",
				map("ORG_CODE", "320000")));
		// An unknown role code yields a string that starts with "error:".
		assertTrue(client.addUserAuthor("320000000000000001", "NONE", map()).startsWith("error:"));
		List<Map<String, Object>> grants = client.getAuthorByUserCode("320000000000000001").getData();
		assertEquals(1, grants.size());
		assertEquals("AUDITOR", grants.get(0).get("ROLE_CODE"));
		assertEquals("320000", grants.get(0).get("ORG_CODE"));
		// The client upper-cases the code it asks for; the service matches it regardless of case.
		assertEquals("true", client.addUserAuthor("11010119900307007x", "VIEWER", map()));
		assertEquals("VIEWER", client.getAuthorByUserCode("11010119900307007x").getData().get(0)
				.get("ROLE_CODE"));
	}

	@Test
	public void resourcesArePaged() throws Exception {
		ClientForAuthor client = client();
		assertTrue(client.mgrResourceByAppCode(map("RESOURCE_CODE", "MENU_A", "RESOURCE_NAME", "菜单A")));
		assertTrue(client.mgrResourceByAppCode(map("RESOURCE_CODE", "MENU_B", "RESOURCE_NAME", "菜单B")));
		assertFalse(client.mgrResourceByAppCode(map("RESOURCE_NAME", "无编码")));
		// With one row per page, page 1 holds MENU_A and page 2 holds MENU_B, so page numbers
		// count from 1.
		client.setPageSize(1);
		assertEquals("MENU_A", client.getResourceByAppCode(1).getData().get(0).get("RESOURCE_CODE"));
		List<Map<String, Object>> second = client.getResourceByAppCode(2).getData();
		assertEquals(1, second.size());
		assertEquals("MENU_B", second.get(0).get("RESOURCE_CODE"));
	}

	@Test
	public void accountsAndExtPropertiesFromTheSeed() throws Exception {
		ClientForAuthor client = client();
		List<Map<String, Object>> accounts = client.getAccountInfoByUserCode("110000000000000000")
				.getData();
		assertEquals(1, accounts.size());
		assertEquals("zhangsan", accounts.get(0).get("ACCOUNT"));

		List<Map<String, Object>> changed = client.getUserExtPropertyByUpdateTime(
				new SimpleDateFormat("yyyy-MM-dd").parse("2026-01-01")).getData();
		assertEquals(1, changed.size());
		assertEquals("110000000000000000", changed.get(0).get("USER_CODE"));
	}

	/**
	 * A wrong password surfaces as a WebServiceException on the first request.
	 */
	@Test(expected = javax.xml.ws.WebServiceException.class)
	public void wrongPasswordIsRefused() throws Exception {
		ClientForAuthor client = new ClientForAuthor();
		client.initHttp(1, APP, "admin", "wrong", "http://127.0.0.1:" + http.getPort() + "/");
		client.getRoleByAppCode(1);
	}

	@Test
	public void reqXmlForSubclassesAndFaceTest() throws Exception {
		// The anonymous subclass reaches getReqXml through xml(); the third argument names the
		// element that wraps the fields, and each condition becomes an element whose operator is
		// an attribute, with ">" escaped as &gt;.
		String xml = new ClientForData() {
			String xml() throws Exception {
				return getReqXml(map("USER_CODE", "U1"),
						Collections.singletonList(new ConditionBean("AGE", ">", 18)), "user");
			}
		}.xml();
		assertEquals("<req><user><USER_CODE>U1</USER_CODE></user>"
				+ "<condition><AGE operator=\"&gt;\">18</AGE></condition></req>", xml);

		UsapWsConn conn = new UsapWsConn("http://127.0.0.1:" + http.getPort() + "/");
		// The service's test operation echoes its argument with a "test:" prefix.
		assertEquals("test:hello", conn.connection().test("hello"));
		conn.closeConn();
	}

	@Test
	public void httpsWithTheJks() throws Exception {
		ClientForAuthor client = new ClientForAuthor();
		client.initHttps(1, APP, jks.getPath(), PWD, "https://127.0.0.1:" + https.getPort() + "/");
		assertEquals("lisi", client.getAccountInfoByUserCode("110000000000000001").getData().get(0)
				.get("ACCOUNT"));

		// a key the server does not trust, though it trusts the server
		File other = TestPki.jks(folder.getRoot(), "other.jks", PWD, TestPki.keyCert(jks, PWD));
		ClientForAuthor stranger = new ClientForAuthor();
		stranger.initHttps(1, APP, other.getPath(), PWD, "https://127.0.0.1:" + https.getPort() + "/");
		// Any exception counts as the expected refusal of the untrusted client key.
		try {
			stranger.getAccountInfoByUserCode("110000000000000001");
			fail("an untrusted client certificate must fail");
		} catch (Exception expected) {
		}
	}

	@Test
	public void signedRepliesCheckedByTheSvs() throws Exception {
		TamperedClient client = init(new TamperedClient());
		// Both calls are needed before a request, so that replies are sent to the SVS for
		// checking.
		client.setNeedSvs(true);
		client.initSvs("127.0.0.1", svs.getPort());
		assertEquals("zhangsan", client.getAccountInfoByUserCode("110000000000000000").getData()
				.get(0).get("ACCOUNT"));

		client.tamper();
		try {
			client.getAccountInfoByUserCode("110000000000000000");
			fail("altered content must not verify");
		} catch (VerifyFalseException e) {
			assertEquals("签名验证失败", e.getMessage());
		}
	}

	/** A client whose replies get one byte of their signed content altered on the way. */
	private static class TamperedClient extends ClientForAuthor {
		/**
		 * Wraps the current wsBiz; decoding the bytes as ISO-8859-1 maps each byte to one char, so
		 * replacing "zhangsan" with "zhangsam" changes exactly one byte and leaves the length
		 * alone.
		 */
		void tamper() {
			final IWsRequest signed = wsBiz;
			wsBiz = new IWsRequest() {
				@Override
				public String request(String opName, String condXml) throws Exception {
					byte[] der = java.util.Base64.getDecoder().decode(signed.request(opName, condXml));
					String text = new String(der, "ISO-8859-1").replace("zhangsan", "zhangsam");
					return java.util.Base64.getEncoder().encodeToString(text.getBytes("ISO-8859-1"));
				}
			};
		}
	}
}
