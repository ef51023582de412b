/*
 * Stand-in for an outside library that can't be had: an X.509 distinguished name, backed by
 * BouncyCastle's X500Name. toString() is the DN; each component's text is one TYPE=value.
 */
package com.koal.security.pki.x509;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

import com.koal.security.asn1.AsnObject;
import com.koal.security.asn1.AsnSequence;

public class Name extends AsnSequence {

	public Name(X500Name name) {
		super(name, components(name));
	}

	private static List<AsnObject> components(X500Name name) {
		List<AsnObject> list = new ArrayList<AsnObject>();
		for (RDN rdn : name.getRDNs()) {
			for (AttributeTypeAndValue atv : rdn.getTypesAndValues()) {
				list.add(new AsnObject(BCStyle.INSTANCE.oidToDisplayName(atv.getType()) + "="
						+ IETFUtils.valueToString(atv.getValue())));
			}
		}
		return list;
	}

	/**
	 * The value of the first component of the given type, or null.
	 */
	String getValueOf(String type) {
		for (int i = 0; i < getComponentCount(); i++) {
			String text = getComponent(i).toString();
			if (text.startsWith(type + "=")) {
				return text.substring(type.length() + 1);
			}
		}
		return null;
	}
}
