package koal.sgpmi.client;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Test helper: keys, certificates, CRLs and JKS files made in code with BouncyCastle.
 */
public class TestPki {

	public static final long DAY = 24L * 3600 * 1000;

	public static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	/**
	 * A certificate of subject for key, signed by signer under the issuer name, valid from
	 * notBefore to notAfter, with optional extra extensions given as oid/value pairs.
	 */
	public static X509Certificate cert(String subject, KeyPair key, String issuer, PrivateKey signer,
			long serial, Date notBefore, Date notAfter, Object... extensions) throws Exception {
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
				BigInteger.valueOf(serial), notBefore, notAfter, new X500Name(subject), key.getPublic());
		for (int i = 0; i < extensions.length; i += 2) {
			builder.addExtension((ASN1ObjectIdentifier) extensions[i], false,
					(ASN1Encodable) extensions[i + 1]);
		}
		return new JcaX509CertificateConverter().getCertificate(builder.build(signer(signer)));
	}

	/** A certificate valid from yesterday for a year. */
	public static X509Certificate cert(String subject, KeyPair key, String issuer, PrivateKey signer,
			long serial, Object... extensions) throws Exception {
		long now = System.currentTimeMillis();
		return cert(subject, key, issuer, signer, serial, new Date(now - DAY), new Date(now + 365 * DAY),
				extensions);
	}

	/** A self-signed CA certificate. */
	public static X509Certificate caCert(String subject, KeyPair key) throws Exception {
		return cert(subject, key, subject, key.getPrivate(), 1, Extension.basicConstraints,
				new BasicConstraints(true));
	}

	/** A CRL of issuer revoking the serials, next update at nextUpdate. */
	public static X509CRL crl(String issuer, PrivateKey signer, Date nextUpdate, long... serials)
			throws Exception {
		X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name(issuer), new Date(
				System.currentTimeMillis() - DAY));
		builder.setNextUpdate(nextUpdate);
		for (long serial : serials) {
			builder.addCRLEntry(BigInteger.valueOf(serial), new Date(), 0);
		}
		return new JcaX509CRLConverter().getCRL(builder.build(signer(signer)));
	}

	/**
	 * A JKS in dir holding a new self-signed key for localhost and 127.0.0.1, and the given
	 * certificates as trusted entries.
	 */
	public static File jks(File dir, String name, String pwd, X509Certificate... trusted)
			throws Exception {
		KeyPair key = keyPair();
		X509Certificate cert = cert("CN=localhost", key, "CN=localhost", key.getPrivate(), 1,
				Extension.subjectAlternativeName, new GeneralNames(new GeneralName[] {
						new GeneralName(GeneralName.dNSName, "localhost"),
						new GeneralName(GeneralName.iPAddress, "127.0.0.1") }));
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(null, null);
		store.setKeyEntry("key", key.getPrivate(), pwd.toCharArray(),
				new java.security.cert.Certificate[] { cert });
		for (int i = 0; i < trusted.length; i++) {
			store.setCertificateEntry("trusted" + i, trusted[i]);
		}
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			store.store(out, pwd.toCharArray());
		} finally {
			out.close();
		}
		return file;
	}

	/** The key certificate of a JKS made by jks(). */
	public static X509Certificate keyCert(File jks, String pwd) throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		java.io.FileInputStream in = new java.io.FileInputStream(jks);
		try {
			store.load(in, pwd.toCharArray());
		} finally {
			in.close();
		}
		return (X509Certificate) store.getCertificate("key");
	}

	/**
	 * A started in-memory directory with the base DNs given (c=cn when none, which must be one of
	 * them) and no schema, holding c=cn and st=32,c=cn, on a free port of 127.0.0.1 that it keeps
	 * across shutDown and startListening.
	 */
	public static InMemoryDirectoryServer directory(String... baseDNs) throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		ServerSocket probe = new ServerSocket(0, 1, loopback);
		int port = probe.getLocalPort();
		probe.close();
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(
				baseDNs.length == 0 ? new String[] { "c=cn" } : baseDNs);
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", loopback, port,
				null));
		InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
		directory.startListening();
		directory.add("dn: c=cn", "objectClass: country", "c: cn");
		directory.add("dn: st=32,c=cn", "objectClass: locality", "st: 32");
		return directory;
	}

	private static ContentSigner signer(PrivateKey key) throws Exception {
		return new JcaContentSignerBuilder("SHA256withRSA").build(key);
	}
}
