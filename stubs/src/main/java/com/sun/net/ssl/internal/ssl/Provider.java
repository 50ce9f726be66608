/* Stand-in for the old JDK class com.sun.net.ssl.internal.ssl.Provider (the SunJSSE provider), gone in Java 17. */
package com.sun.net.ssl.internal.ssl;

/**
 * Publisher loads this class and adds it when no "SunJSSE" provider is registered. Java 17 has SunJSSE
 * built in, so it is never added there; the stand-in only has to exist and be a java.security.Provider.
 */
public class Provider extends java.security.Provider {

	private static final long serialVersionUID = 1L;

	public Provider() {
		super("SunJSSE", "17", "Stand-in for com.sun.net.ssl.internal.ssl.Provider (no services)");
	}
}
