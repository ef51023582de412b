/*
 * Stand-in for an outside library that can't be had: an X.509 certificate, decoded and encoded by
 * BouncyCastle. Only the members the project calls.
 */
package com.koal.security.pki.x509;

import java.io.IOException;

import org.bouncycastle.cert.X509CertificateHolder;

import com.koal.security.asn1.AsnObject;

public class Certificate {

	private X509CertificateHolder holder;

	public void decode(byte[] der) throws IOException {
		holder = new X509CertificateHolder(der);
	}

	public byte[] encode() throws IOException {
		return holder.getEncoded();
	}

	public Name getSubject() {
		return new Name(holder.getSubject());
	}

	public Name getIssuer() {
		return new Name(holder.getIssuer());
	}

	public String getIssuerCommonName() {
		return getIssuer().getValueOf("CN");
	}

	public AsnObject getSerialNumber() {
		return new AsnObject(holder.getSerialNumber());
	}
}
