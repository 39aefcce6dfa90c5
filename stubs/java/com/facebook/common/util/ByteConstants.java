package com.facebook.common.util;

/** Stand-in for Fresco's ByteConstants. */
public class ByteConstants {
	public static final int KB = 1024;
	public static final int MB = 1024 * KB;
}
