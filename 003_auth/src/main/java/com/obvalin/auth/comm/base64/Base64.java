/*
 * Static helpers that the credential code uses to write and read its byte layout. Each number
 * helper wraps the caller's array in a new little-endian ByteBuffer and uses an absolute offset.
 * Writes therefore land in that array, and no position is kept between calls.
 */
package com.obvalin.auth.comm.base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * Base64 text, little-endian numbers as .NET's BitConverter writes them, .NET ticks, SHA-1 and
 * IPv4 addresses as the credential format needs them.
 */
public class Base64 {
	/**
	 * Private so the class is used only through its static methods.
	 */
	private Base64() {
	}

	// / .NET ticks (100 ns since 0001-01-01) of 1970-01-01
	private static final long JAVA_MIN_DATE_DOTNET_TICKS = 621355968000000000L;

	// / Base64 in lines broken by CRLF
	public static String base64Encode(byte[] buffer) {
		// The MIME encoder breaks lines every 76 characters, so callers that need one line strip
		// the CRLFs afterwards.
		return java.util.Base64.getMimeEncoder().encodeToString(buffer);
	}

	public static byte[] base64Decode(String s) throws IOException {
		// The MIME decoder skips characters outside the Base64 alphabet, so text with or without
		// CRLF breaks decodes the same.
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	private static ByteBuffer dotNet(byte[] buffer) {
		return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
	}

	public static void putIntDotNet(byte[] buffer, int value, int offset) {
		// Throws IndexOutOfBoundsException when offset + 4 exceeds the array length; the short and
		// long forms need 2 and 8 bytes.
		dotNet(buffer).putInt(offset, value);
	}

	public static int getIntDotNet(byte[] buffer, int offset) {
		return dotNet(buffer).getInt(offset);
	}

	public static void putShortDotNet(byte[] buffer, short value, int offset) {
		dotNet(buffer).putShort(offset, value);
	}

	public static short getShortDotNet(byte[] buffer, int offset) {
		return dotNet(buffer).getShort(offset);
	}

	public static void putLongDotNet(byte[] buffer, long value, int offset) {
		dotNet(buffer).putLong(offset, value);
	}

	public static long getLongDotNet(byte[] buffer, int offset) {
		return dotNet(buffer).getLong(offset);
	}

	public static int oneByte2Int(byte[] buffer, int offset) {
		// Masks to the range 0 to 255, so the byte -1 gives 255.
		return buffer[offset] & 0xFF;
	}

	public static String getStringByte(byte[] buffer, int offset, int len) {
		return new String(buffer, offset, len, StandardCharsets.UTF_8);
	}

	public static long getJavaMinDateDotNetTicks() {
		return JAVA_MIN_DATE_DOTNET_TICKS;
	}

	public static Date dotNetTicks2JavaDate(long ticks) {
		// Subtracting the 1970 ticks and dividing by 10000 turns 100 ns ticks into milliseconds,
		// so JAVA_MIN_DATE_DOTNET_TICKS + 10000 gives 1 ms after 1970; the integer division
		// truncates toward zero.
		return new Date((ticks - JAVA_MIN_DATE_DOTNET_TICKS) / 10000);
	}

	public static byte[] computeSHA1Hash(byte[] buffer) throws NoSuchAlgorithmException {
		return computeSHA1Hash(buffer, 0, buffer.length);
	}

	public static byte[] computeSHA1Hash(byte[] buffer, int offset, int length)
			throws NoSuchAlgorithmException {
		// A new MessageDigest on each call, so no digest state is shared between calls.
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		sha1.update(buffer, offset, length);
		return sha1.digest();
	}

	// / IPv4 address as .NET's IPAddress.Address holds it: the first octet in the lowest byte
	public static long IPAddress2Int64(String ip) {
		String[] octets = ip.split("\\.");
		long address = 0;
		for (int i = octets.length - 1; i >= 0; i--) {
			address = (address << 8) | Integer.parseInt(octets[i]);
		}
		return address;
	}

	public static String Int642IPAddress(long address) {
		return (address & 0xFF) + "." + (address >> 8 & 0xFF) + "."
				+ (address >> 16 & 0xFF) + "." + (address >> 24 & 0xFF);
	}
}
