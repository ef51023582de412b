/*
 * Stand-in for an outside library that can't be had: an ordered sequence of ASN.1 values, shared
 * by a distinguished name and a CRL's revoked list.
 */
package com.koal.security.asn1;

import java.util.List;

public class AsnSequence extends AsnObject {

	private final List<? extends AsnObject> components;

	public AsnSequence(Object value, List<? extends AsnObject> components) {
		super(value);
		this.components = components;
	}

	public int getComponentCount() {
		return components.size();
	}

	public AsnObject getComponent(int index) {
		return components.get(index);
	}
}
