/*
 * Tests certificate checks made through ClientForAuthor's PKI directory client, against an
 * in-memory directory and keys generated at run time. setUpClass first lets the once-per-JVM CRL
 * scheduler make its first run on a recording proxy. It then builds one CA and leaf certificates
 * that are good, revoked, expired, not yet valid, wrongly signed, or issued by an unknown CA. Each
 * test gets a fresh directory and empty chain and CRL folders. resetStatics clears the shared
 * static fields of ClientForAuthor, JitCertVerify and JitAcComp before and after each test, so no
 * test inherits another's client.
 */
package koal.sgpmi.client.author;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import koal.sgpmi.client.TestPki;
import koal.sgpmi.client.exception.CertExceptionType;
import koal.sgpmi.client.exception.VerifyFalseException;
import koal.sgpmi.client.pep.bean.CertVerifyBean;
import koal.sgpmi.client.pep.ldap.ClientLdapConfig;
import koal.sgpmi.client.pep.ldap.biz.pki.IPkiLdapForCert;
import koal.sgpmi.client.ws.util.CertUtil;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERUTF8String;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

import com.talvevo.attr.JitAcComp;
import com.talvevo.attr.JitCertVerify;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

public class ClientForAuthorPkiTest {

	/**
	 * Subject DN of the test CA; caInDirectory stores its entry at the same components in reverse
	 * order, cn=JF Test CA,st=32,c=cn.
	 */
	static final String CA = "C=CN,ST=32,CN=JF Test CA";
	/**
	 * Directory entry that holds the published CRL; resetCrlRefreshesExpiredCrlFromDirectory
	 * deletes it to prove a copy was already fetched.
	 */
	static final String CRL_DN = "cn=JF Test CRL,st=32,c=cn";
	static KeyPair caKey;
	/**
	 * Built once in setUpClass and only read by the tests; leaf serials 10 to 15 are distinct, so
	 * a CRL can revoke just serial 11.
	 */
	static X509Certificate ca, good, revoked, expired, notYet, forged, unknown;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	InMemoryDirectoryServer ds;
	/**
	 * Folders handed to the PKI client; tests count files in crls to confirm that a CRL was
	 * downloaded and saved.
	 */
	File chain, crls;

	/**
	 * JitCertVerify.verify starts, once per JVM, a CRL scheduler whose first run acts at once on
	 * whatever ClientForAuthor.pkiLdapForCert is then. It is started here first, its first run is
	 * awaited on a stand-in, and the next comes two hours later, so it cannot touch a test.
	 */
	@BeforeClass
	public static void setUpClass() throws Exception {
		// Counted down by any call on the proxy, which signals that the scheduler's first run has
		// reached the client.
		final CountDownLatch firstRun = new CountDownLatch(1);
		ClientForAuthor.pkiLdapForCert = (IPkiLdapForCert) Proxy.newProxyInstance(
				IPkiLdapForCert.class.getClassLoader(), new Class<?>[] { IPkiLdapForCert.class },
				(proxy, method, args) -> {
					firstRun.countDown();
					return null;
				});
		new ClientForAuthor().scheduledSaveCrl(2);
		firstRun.await(30, TimeUnit.SECONDS);
		// Cleared again so that no test starts with the recording proxy installed.
		ClientForAuthor.pkiLdapForCert = null;

		caKey = TestPki.keyPair();
		KeyPair user = TestPki.keyPair();
		long now = System.currentTimeMillis(), day = TestPki.DAY;
		ca = TestPki.caCert(CA, caKey);
		good = TestPki.cert("C=CN,CN=Good 320100", user, CA, caKey.getPrivate(), 10);
		revoked = TestPki.cert("C=CN,CN=Revoked 320101", user, CA, caKey.getPrivate(), 11);
		// Validity runs from nine days ago to one day ago; notYet below runs from one day ahead to
		// nine days ahead.
		expired = TestPki.cert("C=CN,CN=Old 320102", user, CA, caKey.getPrivate(), 12,
				new Date(now - 9 * day), new Date(now - day));
		notYet = TestPki.cert("C=CN,CN=New 320103", user, CA, caKey.getPrivate(), 13,
				new Date(now + day), new Date(now + 9 * day));
		// Names the real CA as issuer but is signed with the user key, so only the signature check
		// can reject it; unknown names an issuer for which no CA certificate exists anywhere.
		forged = TestPki.cert("C=CN,CN=Forged 320104", user, CA, user.getPrivate(), 14);
		unknown = TestPki.cert("C=CN,CN=Stray 320105", user, "C=CN,ST=32,CN=Other CA",
				user.getPrivate(), 15);
	}

	@Before
	public void setUp() throws Exception {
		resetStatics();
		ds = TestPki.directory();
		chain = tmp.newFolder("chain");
		crls = tmp.newFolder("crl");
	}

	@After
	public void tearDown() {
		resetStatics();
		ds.shutDown(true);
	}

	/**
	 * Called both before and after each test, because these statics outlive a single test
	 * instance.
	 */
	static void resetStatics() {
		ClientForAuthor.pkiLdapForCert = null;
		ClientForAuthor.pkiCertMgr = null;
		ClientForAuthor.isSuerCnSet = null;
		JitCertVerify.pkiFor = null;
		JitCertVerify.author = null;
		JitAcComp.authorClient = null;
	}

	/**
	 * Argument order is host, port, base DN, CRL folder, then chain folder.
	 */
	IPkiLdapForCert create() throws Exception {
		return ClientForAuthor.createPkiLadpForCert("127.0.0.1", ds.getListenPort(), "c=cn",
				crls.getPath(), chain.getPath());
	}

	void caInFolder() throws Exception {
		Files.write(new File(chain, "ca.cer").toPath(), ca.getEncoded());
	}

	void caInDirectory() throws Exception {
		ds.add(new Entry("cn=JF Test CA,st=32,c=cn", new Attribute("objectClass", "jitCA"),
				new Attribute("cn", "JF Test CA"), new Attribute("cACertificate;binary",
						ca.getEncoded())));
	}

	/**
	 * The CRL's next update lies 30 days ahead, so it stays current; every serial passed in is
	 * listed as revoked.
	 */
	void crlInDirectory(long... serials) throws Exception {
		ds.add(new Entry(CRL_DN, new Attribute("objectClass", "cRLDistributionPoint"),
				new Attribute("cn", "JF Test CRL"), new Attribute("certificateRevocationList;binary",
						TestPki.crl(CA, caKey.getPrivate(), new Date(System.currentTimeMillis()
								+ 30 * TestPki.DAY), serials).getEncoded())));
	}

	/**
	 * Compares the exception message exactly with the type's text; revokedFails instead expects
	 * the revoked subject appended after a colon.
	 */
	static void fails(CertExceptionType type, ThrowingRunnable call) {
		assertEquals(type.getErrMes(), assertThrows(VerifyFalseException.class, call).getMessage());
	}

	static void revokedFails(ThrowingRunnable call) {
		assertEquals(CertExceptionType.CERT_ABOLISH_ERROR.getErrMes() + ":C=CN,CN=Revoked 320101",
				assertThrows(VerifyFalseException.class, call).getMessage());
	}

	@Test
	public void validCertWithCaInChainFolderPassesEachForm() throws Exception {
		caInFolder();
		IPkiLdapForCert pki = create();
		// The same certificate is given as a PEM-style string with no line breaks, as DER bytes,
		// and as an X509Certificate through ClientForAuthor, which uses the static client that
		// create installed.
		assertTrue(pki.verifyCert("-----BEGIN CERTIFICATE-----"
				+ Base64.getEncoder().encodeToString(good.getEncoded()) + "-----END CERTIFICATE-----"));
		assertTrue(pki.verifyCert(good.getEncoded()));
		new ClientForAuthor().verifyCert(good);
	}

	@Test
	public void caOnlyInDirectoryIsDownloadedAndSaved() throws Exception {
		// The chain folder stays empty, so verification is expected to fetch the CA from the
		// directory and save it under its CN as "JF Test CA.cer".
		caInDirectory();
		ClientForAuthor.createPkiLadpForCert(new ClientLdapConfig("127.0.0.1", ds.getListenPort(),
				"c=cn"), null, new CertVerifyBean(true, true, chain.getPath(), crls.getPath()));
		new ClientForAuthor().verifyCert(good);
		assertArrayEquals(ca.getEncoded(), Files.readAllBytes(new File(chain, "JF Test CA.cer")
				.toPath()));
	}

	@Test
	public void revokedCertFailsWithCrlDownloadedFromDirectory() throws Exception {
		caInFolder();
		crlInDirectory(11);
		final IPkiLdapForCert pki = create();
		revokedFails(() -> pki.verifyCert(revoked));
		// Exactly one file proves that the CRL fetched from the directory was written to the
		// folder.
		assertEquals(1, crls.list().length);
		assertTrue(pki.verifyCert(good));
	}

	@Test
	public void secondDirectoryIsAskedWhenTheFirstLacksTheIssuersSubtree() throws Exception {
		caInDirectory();
		crlInDirectory(11);
		InMemoryDirectoryServer jy = TestPki.directory();
		try {
			// Removing st=32,c=cn leaves the first directory without the issuer's subtree; the
			// rejection below can then only come from the CRL in the second directory, ds.
			jy.delete("st=32,c=cn");
			ClientForAuthor.createPkiLadpForCert(new ClientLdapConfig("127.0.0.1", jy.getListenPort(),
					"c=cn"), new ClientLdapConfig("127.0.0.1", ds.getListenPort(), "c=cn"),
					new CertVerifyBean(true, true, chain.getPath(), crls.getPath()));
			revokedFails(() -> new ClientForAuthor().verifyCert(revoked));
			assertEquals(1, crls.list().length);
		} finally {
			jy.shutDown(true);
		}
	}

	@Test
	public void jitCertVerifyChecksCrlInFolder() throws Exception {
		caInFolder();
		// The directory has no CRL here, so the rejection of serial 11 must come from this file,
		// which is valid for one more day.
		Files.write(new File(crls, "ca.crl").toPath(), TestPki.crl(CA, caKey.getPrivate(),
				new Date(System.currentTimeMillis() + TestPki.DAY), 11).getEncoded());
		final JitCertVerify verify = new JitCertVerify();
		verify.setParameter("127.0.0.1", String.valueOf(ds.getListenPort()));
		verify.setBaseDN("c=cn");
		verify.setCertChainPath(chain.getPath());
		verify.setCrlPath(crls.getPath());
		verify.verify(good, true, true);
		revokedFails(() -> verify.verify(revoked, true, true));
	}

	@Test
	public void jitAcCompVerifiesWithItsOwnFoldersAndCrlInterval() throws Exception {
		caInFolder();
		final int[] hours = new int[1];
		// Records the hour passed to scheduledSaveCrl instead of scheduling anything.
		JitAcComp.authorClient = new ClientForAuthor() {
			@Override
			public void scheduledSaveCrl(int hour) {
				hours[0] = hour;
			}
		};
		JitAcComp comp = new JitAcComp();
		comp.setParameter("127.0.0.1", String.valueOf(ds.getListenPort()));
		comp.setPkiDn("c=cn");
		comp.isCheckCRL(true);
		comp.isCheckCertPath(true);
		comp.setCertChainPath(chain.getPath());
		comp.setCrlPath(crls.getPath());
		comp.setPKICertificate(good);
		comp.setDownLoadInterval(5);
		// The directory holds no grant, so the result is null; the recorded hours show that
		// setDownLoadInterval's 5 reached the scheduler and that a later setCrlDownloadInterval of
		// 6 replaces it on the next call.
		assertNull(comp.getPrivilegeList("127.0.0.1", "389", "APP1", "320000"));
		assertEquals(5, hours[0]);
		comp.setCrlDownloadInterval(6);
		comp.getPrivilegeList("127.0.0.1", "389", "APP1", "320000");
		assertEquals(6, hours[0]);
	}

	@Test
	public void rejectsEachFaultyCertificate() throws Exception {
		// Before createPkiLadpForCert has run, the message names that method.
		VerifyFalseException early = assertThrows(VerifyFalseException.class,
				() -> new ClientForAuthor().verifyCert(good));
		assertTrue(early.getMessage().contains("createPkiLadpForCert"));
		caInFolder();
		final IPkiLdapForCert pki = create();
		// A blank string counts as no certificate at all.
		fails(CertExceptionType.CERT_ISNULL_ERROR, () -> pki.verifyCert(" "));
		fails(CertExceptionType.CERT_OUTDATE_ERROR, () -> pki.verifyCert(expired));
		fails(CertExceptionType.CERT_UNENFORCED_ERROR, () -> pki.verifyCert(notYet));
		fails(CertExceptionType.CERT_PATH_ERROR, () -> pki.verifyCert(forged));
		fails(CertExceptionType.CERT_NOTFINDPARENTCA_ERROR, () -> pki.verifyCert(unknown));
	}

	@Test
	public void resetCrlRefreshesExpiredCrlFromDirectory() throws Exception {
		caInFolder();
		// This folder CRL revokes nothing and its next update was an hour ago.
		Files.write(new File(crls, "old.crl").toPath(), TestPki.crl(CA, caKey.getPrivate(),
				new Date(System.currentTimeMillis() - 3600000)).getEncoded());
		crlInDirectory(11);
		final IPkiLdapForCert pki = create();
		// The stale folder CRL is expected to be replaced by the directory's CRL, which revokes
		// serial 11.
		pki.resetCrl();
		// Gone from the directory: only what resetCrl fetched can reject the certificate now.
		ds.delete(CRL_DN);
		revokedFails(() -> pki.verifyCert(revoked));
	}

	@Test
	public void reinitAfterDirectoryRestartWorksAgain() throws Exception {
		caInDirectory();
		int port = ds.getListenPort();
		// The directory is stopped before the client is created, so the first verify cannot find
		// the CA and reinit throws; after startListening on the same port, reinit succeeds and
		// verification passes.
		ds.shutDown(true);
		final IPkiLdapForCert pki = ClientForAuthor.createPkiLadpForCert("127.0.0.1", port, "c=cn",
				crls.getPath(), chain.getPath());
		fails(CertExceptionType.CERT_NOTFINDPARENTCA_ERROR, () -> pki.verifyCert(good));
		assertThrows(RuntimeException.class, ClientForAuthor.pkiCertMgr::reinit);
		ds.startListening();
		ClientForAuthor.pkiCertMgr.reinit();
		assertTrue(pki.verifyCert(good));
	}

	@Test
	public void policeIssuersAndCertType() throws Exception {
		assertEquals(new HashSet<String>(Arrays.asList("Police Test CA", "Police Sub CA")),
				new ClientForAuthor().getIsSuerCnSet());
		// Issued to the CA's own key, it carries the CERT_TYPE_OID extension as a UTF8 string,
		// which getCertType reads back; good has no such extension and gives null.
		X509Certificate typed = TestPki.cert("C=CN,CN=Aux 320106", caKey, CA, caKey.getPrivate(),
				16, new ASN1ObjectIdentifier(CertUtil.CERT_TYPE_OID), new DERUTF8String("1102"));
		assertEquals("1102", CertUtil.getCertType(typed));
		assertNull(CertUtil.getCertType(good));
	}
}
