/*
 * Encrypts strings with a block cipher that works on 32-bit words and returns Base64Kit text, and
 * decrypt reverses it. encrypt packs the bytes little-endian into an int array, appends the byte
 * count as an extra word, runs encodeInts with a key built from the key bytes, and unpacks every
 * word. decrypt runs decodeInts and uses that trailing word to cut the plaintext back to its
 * original length. Both directions share mix and the same round count, so any change to either
 * must be made on both sides.
 */
package com.pribevan.mars.core.common.utils;

public class XxteaCipher {
    private static int DELTA = 0x9e3779b9;

    /**
     * The key index (p & 3) ^ e always falls in 0..3, so only the first four key words ever take
     * part, whatever the key length.
     */
    private static int mix(int sum, int y, int z, int p, int e, int[] key) {
        return (sum ^ y) + (key[(p & 3) ^ e] ^ z) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4);
    }

    public static String encrypt(String str, String key) {
        byte[] dataBytes = str.getBytes();
        byte[] keyBytes = key.getBytes();
        return Base64Kit.Trimmed_Encode(encryptBytes(dataBytes, keyBytes));
    }

    /**
     * Any failure yields "", including bad Base64Kit input or a stored length that toBytes rejects
     * with null, which makes new String throw.
     */
    public static String decrypt(String str, String key) {
        try {
            return new String(decryptBytes(Base64Kit.Trimmed_Decode(str), key.getBytes()));
        } catch (Exception ex) {
        }
        return "";
    }

    private static byte[] decryptBytes(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        // The ciphertext itself carries no length word. The plaintext length is the last decoded
        // word, which toBytes reads and strips.
        return toBytes(decodeInts(toInts(data, false), toInts(key, false)), true);
    }

    private static byte[] encryptBytes(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        return toBytes(encodeInts(toInts(data, true), toInts(key, false)), false);
    }

    private static int[] decodeInts(int[] data, int[] key) {
        int n = data.length - 1;
        if (n < 1) {
            return data;
        }
        // Keys shorter than four words are zero-padded
        if (key.length < 4) {
            int[] paddedKey = new int[4];
            System.arraycopy(key, 0, paddedKey, 0, key.length);
            key = paddedKey;
        }
        int z = data[n];
        int y = data[0];
        // Starts from the final encryption sum, rounds * DELTA wrapped to 32 bits. Since DELTA is
        // odd, subtracting it reaches 0 after exactly that many rounds, matching encodeInts.
        int sum = (6 + 52 / (n + 1)) * DELTA;
        while (sum != 0) {
            int e = sum >>> 2 & 0x3;
            int p;
            // Walks the words from last to first, the reverse of encodeInts, so each word is
            // undone with the same neighbour values it was encrypted with. The loop ends with p at
            // 0 for the wraparound step on data[0].
            for (p = n; p > 0; p--) {
                z = data[p - 1];
                y = data[p] - mix(sum, y, z, p, e, key);
                data[p] = y;
            }
            z = data[n];
            y = data[0] - mix(sum, y, z, p, e, key);
            data[0] = y;
            sum -= DELTA;
        }
        return data;
    }

    private static int[] encodeInts(int[] data, int[] key) {
        int n = data.length - 1;
        // Arrays of fewer than two words are returned unchanged. Through encryptBytes this never
        // happens for non-empty input, because the appended length word makes at least two words.
        if (n < 1) {
            return data;
        }
        // Keys shorter than four words are zero-padded
        if (key.length < 4) {
            int[] paddedKey = new int[4];
            System.arraycopy(key, 0, paddedKey, 0, key.length);
            key = paddedKey;
        }
        int z = data[n];
        int y = data[0];
        // For example, 5 bytes become 2 data words plus a length word, so n = 2 and there are 6 +
        // 52/3 = 23 rounds. Shorter messages get more rounds.
        int rounds = 6 + 52 / (n + 1);
        int sum = 0;
        while (rounds-- > 0) {
            sum += DELTA;
            int e = sum >>> 2 & 0x3;
            int p;
            for (p = 0; p < n; p++) {
                y = data[p + 1];
                z = data[p] + mix(sum, y, z, p, e, key);
                data[p] = z;
            }
            y = data[0];
            // The last word is mixed with data[0] as already updated this round, which closes the
            // ring of words.
            z = mix(sum, y, z, p, e, key) + data[n];
            data[n] = z;
        }
        return data;
    }

    private static int[] toInts(byte[] bytes, boolean includeLength) {
        int length = bytes.length;
        int count;
        // Rounds up to whole words. For example, 5 bytes give count 2, and the second word holds
        // one byte in its low 8 bits.
        if ((length & 0x3) == 0) {
            count = length >>> 2;
        } else {
            count = (length >>> 2) + 1;
        }
        int[] result;
        if (includeLength) {
            result = new int[count + 1];
            result[count] = length;
        } else {
            result = new int[count];
        }
        for (int j = 0; j < length; j++) {
            // Little-endian packing: byte j goes into word j/4 at bit offset (j % 4) * 8.
            result[(j >>> 2)] |= (bytes[j] & 0xff) << ((j & 0x3) << 3);
        }
        return result;
    }

    private static byte[] toBytes(int[] ints, boolean includeLength) {
        int length = ints.length << 2;
        if (includeLength) {
            int storedLength = ints[(ints.length - 1)];
            // A stored length larger than the unpacked byte count can only come from a wrong key
            // or corrupted data, and null signals that case.
            if (storedLength > length) {
                return null;
            }
            length = storedLength;
        }
        byte[] result = new byte[length];
        for (int j = 0; j < length; j++) {
            result[j] = (byte) (0xFF & ints[(j >>> 2)] >>> ((j & 0x3) << 3));
        }
        return result;
    }
}
