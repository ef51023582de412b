/*
 * Stand-in for an outside library that can't be had: one revoked entry of an X.509 CRL.
 */
package com.koal.security.pki.x509;

import java.math.BigInteger;

import com.koal.security.asn1.AsnObject;

public class RevokedCertificate extends AsnObject {

	RevokedCertificate(BigInteger serialNumber) {
		super(serialNumber);
	}

	/**
	 * The revoked serial number; its text equals Certificate.getSerialNumber()'s for the same
	 * serial.
	 */
	public AsnObject getUserCertificate() {
		return new AsnObject(getValue());
	}
}
