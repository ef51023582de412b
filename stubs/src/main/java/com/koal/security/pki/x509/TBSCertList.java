/*
 * Stand-in for an outside library that can't be had: the signed part of an X.509 CRL, read through
 * BouncyCastle. Only the members the project calls.
 */
package com.koal.security.pki.x509;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.cert.X509CRLEntryHolder;
import org.bouncycastle.cert.X509CRLHolder;

import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.AsnSequence;

public class TBSCertList {

	private final X509CRLHolder holder;

	TBSCertList(X509CRLHolder holder) {
		this.holder = holder;
	}

	public Name getIssuer() {
		return new Name(holder.getIssuer());
	}

	/**
	 * Its value is the next update Date.
	 */
	public AsnObject getNextUpdate() {
		return new AsnObject(holder.getNextUpdate());
	}

	/**
	 * Each component is a RevokedCertificate.
	 */
	public AsnSequence getRevokedCertificates() {
		List<RevokedCertificate> revoked = new ArrayList<RevokedCertificate>();
		for (Object entry : holder.getRevokedCertificates()) {
			revoked.add(new RevokedCertificate(((X509CRLEntryHolder) entry).getSerialNumber()));
		}
		return new AsnSequence(revoked, revoked);
	}
}
