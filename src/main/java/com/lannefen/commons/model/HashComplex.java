/*
 * Holds a hash together with an intermediate signature as one serializable value, with getters and
 * setters for each and a readable dump of both.
 */
package com.lannefen.commons.model;

import java.io.Serializable;
import java.util.Arrays;

public class HashComplex implements Serializable {

	private static final long serialVersionUID = 1L;
	private byte[] hash;
	private byte[] intermediateSignature; // Signatura intermitja.

	/**
	 * Constructor.
	 */
	public HashComplex(byte[] hash, byte[] sig) {
		// Both arrays are stored by reference, not copied, so later changes to a caller's array
		// show up here.
		this.hash = hash;
		this.intermediateSignature = sig;
	}

	public byte[] getHash() {
		return hash;
	}

	public void setHash(byte[] hash) {
		this.hash = hash;
	}

	public byte[] getIntermediateSignature() {
		return intermediateSignature;
	}

	public void setIntermediateSignature(byte[] intermediateSignature) {
		this.intermediateSignature = intermediateSignature;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Arrays.toString writes each byte as a signed decimal, such as [1, -2], and writes null
		// for a null array.
		sb.append("Hash: " + Arrays.toString(this.hash));
		sb.append(", IntermediateSignature: "
				+ Arrays.toString(this.intermediateSignature));
		return sb.toString();
	}
}
