/*
 * Stand-in for an outside library that can't be had: an X.509 CRL, decoded and encoded by
 * BouncyCastle. Only the members the project calls.
 */
package com.koal.security.pki.x509;

import java.io.IOException;

import org.bouncycastle.cert.X509CRLHolder;

public class CertificateList {

	private X509CRLHolder holder;

	public void decode(byte[] der) throws IOException {
		holder = new X509CRLHolder(der);
	}

	public byte[] encode() throws IOException {
		return holder.getEncoded();
	}

	public TBSCertList getTbsCertList() {
		return new TBSCertList(holder);
	}
}
