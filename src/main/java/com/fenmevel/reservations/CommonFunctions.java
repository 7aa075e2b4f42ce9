package com.fenmevel.reservations;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Helpers every screen uses: the device's own address for the requests, and the clean-up of
 * text that comes back from the server.
 */
public class CommonFunctions {

	/** The first IPv4 address of this device that is not the loopback, or null when there is none. */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress inetAddress = addrs.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
						return inetAddress.getHostAddress();
				}
			}
		} catch (SocketException ex) {
			Log.e("IP Address", ex.toString());
		}
		return null;
	}

	/**
	 * Server text with its line breaks and tabs turned into spaces, so that it shows on one line;
	 * null gives "". An empty text that the server sends as a line break ("\r\n") comes back as
	 * two spaces, which the callers treat as empty.
	 */
	public String RemoveCharacters(String text) {
		if (text == null)
			return "";
		return text.replaceAll("[\r\n\t]", " ");
	}
}
