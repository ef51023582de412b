/*
 * Stand-in for an outside library that can't be had: the ASN.1 value type that the certificate
 * and CRL stand-ins hand out. Only the members the project calls.
 */
package com.koal.security.asn1;

public class AsnObject {

	private final Object value;

	public AsnObject(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
