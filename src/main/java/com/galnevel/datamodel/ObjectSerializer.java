package com.galnevel.datamodel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {
	/**
	 * decodes a byte array from a string produced by encodeBytes().
	 * 
	 * @param encoded
	 *            string to be decoded into a byte array.
	 * @return encoded decoded into a byte array
	 */
	public static byte[] decodeBytes(String encoded) {
		// Input must have even length, two letters per byte. An odd length throws when the last
		// letter pair is indexed.
		byte[] bytes = new byte[encoded.length() / 2];
		for (int i = 0; i < encoded.length(); i += 2) {
			char c = encoded.charAt(i);
			bytes[i / 2] = (byte) ((c - 'a') << 4);
			c = encoded.charAt(i + 1);
			// Compound += narrows back to byte, so "pp" gives 240 + 15, which is stored as -1.
			bytes[i / 2] += (c - 'a');
		}
		return bytes;
	}

	public static Object deserialize(String str) throws IOException {
		if (str == null || str.length() == 0)
			return null;
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodeBytes(str));
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			return objectInputStream.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * translates a byte array into an ASCII string. This method returns a String
	 * that only contains characters 'a' through 'p', inclusive, that represents
	 * input.
	 * 
	 * @param input
	 *            THe byte array to be encoded into a string
	 * @return the result of encoding input
	 */
	public static String encodeBytes(byte[] input) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < input.length; i++) {
			// The mask drops the bits the sign-extending shift brings in. Byte 0x3F encodes as
			// "dp" and byte -1 as "pp".
			buffer.append((char) (((input[i] >> 4) & 0xF) + ((int) 'a')));
			buffer.append((char) (((input[i]) & 0xF) + ((int) 'a')));
		}
		return buffer.toString();
	}

	public static String serialize(Serializable serializable) {
		// A null object encodes as "", which deserialize turns back into null.
		if (serializable == null)
			return "";
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(serializable);
			// Closing flushes buffered object data, so the array must be read only after this.
			objectOutputStream.close();
			return encodeBytes(byteArrayOutputStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
