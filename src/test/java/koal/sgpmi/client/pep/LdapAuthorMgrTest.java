/*
 * Tests how role grants are read from an in-memory directory. LdapAuthorMgr's client author turns
 * an innerPower entry's appRole and appResource values into an AuthorBean. ClientForAuthor finds
 * the same grant by user code, or by a certificate it has verified, and sends an identity log over
 * UDP. Each test starts with a fresh directory holding grant1. tearDown clears the static PKI
 * fields that createPkiLadpForCert sets.
 */
package koal.sgpmi.client.pep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.TimeZone;

import koal.sgpmi.client.TestPki;
import koal.sgpmi.client.author.ClientForAuthor;
import koal.sgpmi.client.bean.AuthorBean;
import koal.sgpmi.client.bean.RoleBean;
import koal.sgpmi.client.exception.CertExceptionType;
import koal.sgpmi.client.exception.VerifyFalseException;
import koal.sgpmi.client.pep.bean.AuditBean;
import koal.sgpmi.client.pep.ldap.ClientLdapConfig;
import koal.sgpmi.client.pep.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

public class LdapAuthorMgrTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	InMemoryDirectoryServer ds;

	@Before
	public void setUp() throws Exception {
		ds = TestPki.directory();
		ds.add(grant("cn=grant1,c=cn", "3201", "Test App"));
	}

	/**
	 * Builds LDIF lines: appRole holds code=name, and appResource holds role->resources, where
	 * guest's "-1" ends up as a null resource list.
	 */
	static String[] grant(String dn, String orgCode, String appName) {
		return new String[] { "dn: " + dn, "objectClass: innerPower", "appCode: APP1",
				"userCode: 320100", "orgCode: " + orgCode, "sn: " + appName,
				"appRole: admin=Administrator", "appRole: guest=Guest", "appResource: admin->r1,r2",
				"appResource: guest->-1" };
	}

	@After
	public void tearDown() {
		ClientForAuthor.pkiLdapForCert = null;
		ClientForAuthor.pkiCertMgr = null;
		ds.shutDown(true);
	}

	/**
	 * toRoleOrResoure joins admin's resources with "|"; guest, which has none, adds nothing.
	 */
	static void assertGrants(AuthorBean bean) {
		assertEquals("Test App", bean.getAppName());
		RoleBean admin = bean.getRoleList().get(0), guest = bean.getRoleList().get(1);
		assertEquals(2, bean.getRoleList().size());
		assertEquals("admin", admin.getRoleCode());
		assertEquals("Administrator", admin.getRoleName());
		assertEquals(Arrays.asList("r1", "r2"), admin.getResourceList());
		assertEquals("guest", guest.getRoleCode());
		assertNull(guest.getResourceList());
		assertEquals("r1|r2", bean.toRoleOrResoure());
	}

	@Test
	public void getAuthorReadsRolesAndResources() throws Exception {
		LdapAuthorMgr mgr = new LdapAuthorMgr(new ClientLdapConfig("127.0.0.1", ds.getListenPort(),
				"c=cn"), new AuditBean());
		// Org code 3201 matches grant1; after reinit, an unknown user gives null.
		assertGrants(mgr.getClientAuthor().getAuthor("320100", "APP1", "3201"));
		mgr.reinit();
		assertNull(mgr.getClientAuthor().getAuthor("999999", "APP1", null));
	}

	@Test
	public void grantsAreSearchedUnderTheConfiguredDn() throws Exception {
		// The grant sits one level down, under ou=apps, in a directory that also has an unrelated
		// base, o=elsewhere; the search from c=cn must still find it.
		InMemoryDirectoryServer two = TestPki.directory("o=elsewhere", "c=cn");
		try {
			two.add("dn: o=elsewhere", "objectClass: organization", "o: elsewhere");
			two.add("dn: ou=apps,c=cn", "objectClass: organizationalUnit", "ou: apps");
			two.add(grant("cn=grant1,ou=apps,c=cn", "3201", "Test App"));
			assertGrants(new LdapAuthorMgr(new ClientLdapConfig("127.0.0.1", two.getListenPort(),
					"c=cn"), new AuditBean()).getClientAuthor().getAuthor("320100", "APP1", null));
		} finally {
			two.shutDown(true);
		}
	}

	@Test
	public void firstOfGrantsInTwoOrgsIsTakenWithoutOrgCode() throws Exception {
		// The same user and application are now granted in orgs 3201 and 3202; with no org code
		// some grant is returned, and with 3202 the second one.
		ds.add(grant("cn=grant2,c=cn", "3202", "Other Org"));
		LdapAuthorMgr mgr = new LdapAuthorMgr(new ClientLdapConfig("127.0.0.1", ds.getListenPort(),
				"c=cn"), new AuditBean());
		assertNotNull(mgr.getClientAuthor().getAuthor("320100", "APP1", null));
		assertEquals("Other Org", mgr.getClientAuthor().getAuthor("320100", "APP1", "3202")
				.getAppName());
	}

	@Test
	public void clientForAuthorLooksUpGrantsByCodeAndByCert() throws Exception {
		KeyPair key = TestPki.keyPair();
		X509Certificate ca = TestPki.caCert("C=CN,ST=32,CN=JF Test CA", key);
		ds.add(new Entry("cn=JF Test CA,st=32,c=cn", new Attribute("objectClass", "jitCA"),
				new Attribute("cn", "JF Test CA"), new Attribute("cACertificate;binary",
						ca.getEncoded())));
		// Signed with the CA's own key pair, so it verifies against the CA entry added above; the
		// test expects user code 320100 to come out of this certificate.
		X509Certificate user = TestPki.cert("C=CN,CN=Zhang San 320100", key,
				"C=CN,ST=32,CN=JF Test CA", key.getPrivate(), 20);
		ClientForAuthor.createPkiLadpForCert("127.0.0.1", ds.getListenPort(), "c=cn", tmp
				.newFolder("crl").getPath(), tmp.newFolder("chain").getPath());
		final ClientForAuthor client = new ClientForAuthor();
		client.setAppCode("APP1");
		assertEquals("Test App", client.getAuthorFromLdapByCode("320100", new AuditBean())
				.getAppName());
		// The identity log goes to SAIP:SAPORT of the shipped settings once the certificate verified.
		DatagramSocket sa = new DatagramSocket(Integer.parseInt(FileUtil.readFile().getProperty(
				"SAPORT")), InetAddress.getByName("127.0.0.1"));
		DatagramPacket log = new DatagramPacket(new byte[4096], 4096);
		AuthorBean byCert;
		// Sent in a zone where it is now 18 o'clock, the DATE must read 18, not 06.
		TimeZone zone = TimeZone.getDefault(), evening = TimeZone.getTimeZone(String.format("GMT%+d",
				(18 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36)
						% 24 - 12));
		try {
			TimeZone.setDefault(evening);
			// The 10-second timeout makes a missing log fail the test instead of hanging it.
			sa.setSoTimeout(10000);
			byCert = client.getAuthorFromLdapByCert(Base64.getEncoder().encodeToString(
					user.getEncoded()), new AuditBean());
			sa.receive(log);
		} finally {
			// Restored in finally, because the default zone is shared by the whole JVM.
			TimeZone.setDefault(zone);
			sa.close();
		}
		String text = new String(log.getData(), 0, log.getLength());
		assertTrue(text.contains("GN=\"Zhang San\""));
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date.setTimeZone(evening);
		// Parsing starts after DATE=" and ignores the trailing text; a 12-hour "06" would land 12
		// hours off and fail the 10-minute (600000 ms) window.
		assertTrue(Math.abs(date.parse(text.substring(text.indexOf("DATE=\"") + 6)).getTime()
				- System.currentTimeMillis()) < 600000);
		assertEquals("320100", byCert.getUserCode());
		assertEquals("r1|r2", byCert.toRoleOrResoure());
		// A blank certificate is refused before the audit bean is used, so null is passed for it.
		assertEquals(CertExceptionType.CERT_ISNULL_ERROR.getErrMes(), assertThrows(
				VerifyFalseException.class, () -> client.getAuthorFromLdapByCert(" ", null))
				.getMessage());
	}

	@Test
	public void resourceOfAnotherRoleIsRejected() {
		// A resource line for role guest, when only admin is defined, is expected to throw.
		assertThrows(Exception.class, () -> new AuthorBean("320100", "APP1").setLDAPRoleResource(
				Arrays.asList("admin=Administrator"), Arrays.asList("guest->r1")));
	}
}
