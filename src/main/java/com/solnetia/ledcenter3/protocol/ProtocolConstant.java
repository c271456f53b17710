/*
 * Shared protocol constant; STATUS_ERROR holds the negative status -1.
 */
package com.solnetia.ledcenter3.protocol;

public class ProtocolConstant {
	public static final int STATUS_ERROR=-1;
}
