/*
 * Converts between byte arrays and standard Base64 text using two lookup tables that are built
 * once in the static block. encode packs each 3 input bytes into 4 table characters and pads a
 * final 1- or 2-byte group with '='. decode first drops spaces, CR, LF and tabs, requires a length
 * that is a multiple of 4, and decodes every group except the last in a loop. It then handles the
 * last group on its own, so that padding is accepted only there. Bad characters, a bad length, or
 * leftover bits in a padded group make decode return null rather than throw.
 */
package com.ny.analytics.data;

/**
 * <p>
 * Base64 编码处理方法，该类是纯 Java 的实现<br/>
 * string: Java 字符串，编码生成字符串或解码时使用的字符串<br/>
 * byte[]: Java 字节数组，用于表示二进制数据
 *
 * <pre style="font-size: 0.8em; line-height: 1.2em;">
 * 计算过程<br/>
 * For example, if you encode the text "Man" in ASCII, you get these corresponding bytes:
 *     77 97 110
 * These bytes have the following bit pattern:
 *     01001101 01100001 01101110
 * You then concatenate the bit pattern:
 *     010011010110000101101110
 * This "24bit buffer" then is treated as 4 concatenated 6 bit buffers:
 *     010011 010110 000101 101110
 * Each resulting bit pattern is converted to a decimal number, which acts as an index into the Base 64 alphabet:
 *     010011 -> 19
 *     010110 -> 22
 *     000101 -> 5
 *     101110 -> 46
 * As a result you get:
 *     T W F u <- Base 64 Alphabet
 * If only one or two bytes are left, the last group is padded with "=".
 * </pre>
 */
public final class Base64 {

    /**
     * Maps an ASCII code below 128 to its 6-bit value 0..63, or to -1 for anything outside the
     * alphabet, so callers must check ch < 128 before indexing.
     */
    private static byte[] DECODE_TABLE;

    /**
     * Inverse of DECODE_TABLE: index 0..63 gives 'A'-'Z', 'a'-'z', '0'-'9', '+', '/'.
     */
    private static char[] ENCODE_TABLE;

    static {
        // Starting every slot at -1 leaves only the 64 alphabet characters valid; '=' also stays
        // -1, so decode treats padding as a non-Base64 character and checks it separately.
        DECODE_TABLE = new byte[128];
        for (int i = 0; i < 128; i++)
            DECODE_TABLE[i] = -1; // 先填入非法值
        // For example, 'C' maps to 2.
        for (byte i = 'Z'; i >= 'A'; i--)
            DECODE_TABLE[i] = (byte) (i - 'A');
        // 'a' maps to 26 and 'z' maps to 51.
        for (byte i = 'z'; i >= 'a'; i--)
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        // '0' maps to 52 and '9' maps to 61.
        for (byte i = '9'; i >= '0'; i--)
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        DECODE_TABLE['+'] = (byte) 62;
        DECODE_TABLE['/'] = (byte) 63;

        ENCODE_TABLE = new char[64];
        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);
        for (int i = 26, j = 0; i <= 51; i++, j++)
            ENCODE_TABLE[i] = (char) ('a' + j);
        for (int i = 52, j = 0; i <= 61; i++, j++)
            ENCODE_TABLE[i] = (char) ('0' + j);
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * True only when ch and every extra argument are '='; with no extras, only ch is tested.
     */
    private static boolean isPaddingChars(char ch, char... others) {
        if (others.length == 0)
            return ch == '=';
        else {
            if (ch != '=')
                return false;
            for (char c : others)
                if (c != '=')
                    return false;
            return true;
        }
    }

    /**
     * True only when ch and every extra argument are below 128 and have a table value other than
     * -1; the range test runs first, so the lookup never leaves the 128-slot table.
     */
    private static boolean isBase64Chars(char ch, char... others) {
        if (others.length == 0)
            return ch < 128 && DECODE_TABLE[ch] != -1;
        else {
            if (ch >= 128 || DECODE_TABLE[ch] == -1)
                return false;
            for (char c : others)
                if (c >= 128 || DECODE_TABLE[c] == -1)
                    return false;
            return true;
        }
    }

    /**
     * 对字节数组数据进行 Base64 编码
     */
    public static String encode(byte[] doc) {
        // null input gives null, and an empty array gives "".
        if (doc == null) return null;
        // Works in bits, so remain is 0, 8 or 16, meaning 0, 1 or 2 bytes are left after the whole
        // 3-byte blocks; 5 bytes give 40 bits, so blocks is 1, remain is 16 and the output is 8
        // chars.
        int docLength = doc.length * 8;
        if (docLength == 0) return "";
        int remain = docLength % 24;
        int blocks = docLength / 24;
        // One extra 4-char group holds any leftover bytes together with their padding.
        char[] result = new char[(remain == 0 ? blocks : blocks + 1) * 4];
        int i = 0, newI = 0, pos = 0;
        while (i < blocks) {
            // 取 a b c
            byte a = doc[pos++], b = doc[pos++], c = doc[pos++];

            // 右移时去掉负数的符号扩展位
            byte sa = (byte) (a & 3), sb = (byte) (b & 15), sc = c;
            // >> on a negative byte copies the sign bit into the top bits, and the XOR clears
            // those copied bits; a = -1 gives -1 >> 2 = 0xFFFFFFFF, XOR 0xc0 leaves low byte 0x3F,
            // so the index is 63.
            byte ca = (byte) ((a & 0x80) == 0 ? a >> 2 : (a >> 2) ^ 0xc0);
            byte cb = (byte) ((b & 0x80) == 0 ? b >> 4 : (b >> 4) ^ 0xf0);
            byte cc = (byte) ((c & 0x80) == 0 ? c >> 6 : (c >> 6) ^ 0xfc);
            result[newI++] = ENCODE_TABLE[ca];
            // Low 2 bits of a (sa) become bits 4-5 and are joined with the top 4 bits of b.
            result[newI++] = ENCODE_TABLE[sa << 4 | cb];
            // Low 4 bits of b become bits 2-5 and are joined with the top 2 bits of c.
            result[newI++] = ENCODE_TABLE[sb << 2 | cc];
            // Masking keeps the index in 0..63 even when c is negative.
            result[newI++] = ENCODE_TABLE[sc & 0x3f];
            i++;
        }
        switch (remain) {
            // One leftover byte: "M" (77) gives ca = 19 'T', then 1 << 4 = 16 'Q', so the output
            // is "TQ==".
            case 8:
                // 取 a
                byte a = doc[pos];
                byte sa = (byte) (a & 3);
                byte ca = (byte) ((a & 0x80) == 0 ? a >> 2 : (a >> 2) ^ 0xc0);
                result[newI++] = ENCODE_TABLE[ca];
                result[newI++] = ENCODE_TABLE[sa << 4];
                result[newI++] = '=';
                result[newI++] = '=';
                break;
            // Two leftover bytes: "Ma" (77, 97) gives 'T', then 16 | 6 = 22 'W', then 1 << 2 = 4
            // 'E', so the output is "TWE=".
            case 16:
                // 取 a b
                byte a1 = doc[pos++], b1 = doc[pos];

                byte sa1 = (byte) (a1 & 3), sb1 = (byte) (b1 & 15);

                byte ca1 = (byte) ((a1 & 0x80) == 0 ? a1 >> 2 : (a1 >> 2) ^ 0xc0);
                byte cb1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 4 : (b1 >> 4) ^ 0xf0);

                result[newI++] = ENCODE_TABLE[ca1];
                result[newI++] = ENCODE_TABLE[sa1 << 4 | cb1];
                result[newI++] = ENCODE_TABLE[sb1 << 2];
                result[newI++] = '=';
                break;
        }
        return new String(result);
    }

    /**
     * 对 Base64 字符串进行解码
     */
    public static byte[] decode(String encoded) {
        char[] doc = encoded.toCharArray();

        // 去除其中的空字符
        int docLength, newLen = 0;
        if (doc == null) {
            docLength = 0;
        } else {
            docLength = doc.length;
            // Compacts in place: non-whitespace chars move to the front and newLen counts them, so
            // slots past newLen hold stale chars that the rest of the method ignores.
            for (int i = 0; i < docLength; i++) {
                char c = doc[i];
                boolean isSpace = c == ' ' || c == '\r' || c == '\n' || c == '\t';
                if (isSpace)
                    continue;
                doc[newLen++] = doc[i];
            }
        }
        // For example, "TWE" is 3 chars long and fails the check below.
        docLength = newLen;
        // 数据长度验证
        if (docLength % 4 != 0)
            return null;

        // 循环获取除最后一组外的所有数据
        int blocks = docLength / 4;
        // Empty or all-whitespace input gives an empty array, not null.
        if (blocks == 0)
            return new byte[0];

        // Sized as if every group yields 3 bytes; the array is returned as is only when the last
        // group has no padding.
        byte[] trial = new byte[blocks * 3];
        int i = 0, newI = 0, pos = 0;
        // Every group but the last goes through this loop, and a '=' here fails isBase64Chars, so
        // padding in the middle returns null.
        while (i < blocks - 1) {
            // 获取 c d f g
            char c = doc[pos++], d = doc[pos++], f = doc[pos++], g = doc[pos++];
            // 验证数据是否合规
            if (!isBase64Chars(c, d, f, g)) return null;

            byte ec = DECODE_TABLE[c], ed = DECODE_TABLE[d], ef = DECODE_TABLE[f], eg = DECODE_TABLE[g];

            // All 6 bits of ec are joined with the top 2 bits of ed; values are 0..63, so the
            // shifts raise no sign issue, and the byte cast drops bits above 8.
            trial[newI++] = (byte) (ec << 2 | ed >> 4);
            trial[newI++] = (byte) (((ed & 15) << 4) | ((ef >> 2) & 15));
            // ef << 6 puts its low 2 bits at the top of the byte; the cast drops the rest.
            trial[newI++] = (byte) (eg | (ef << 6));
            i++;
        }

        // Output index where the last group's bytes begin.
        int victim = newI;
        char c, d, f, g;
        // The first two chars of the last group must always be real alphabet characters; only the
        // third and fourth may be padding.
        c = doc[pos++];
        d = doc[pos++];

        // (验证)
        if (!isBase64Chars(c, d))
            return null;

        // (解码)
        byte ec = DECODE_TABLE[c];
        byte ed = DECODE_TABLE[d];

        f = doc[pos++];
        g = doc[pos++];
        // (验证)
        if (!isBase64Chars(f, g)) {
            // "xx==" yields one byte, and ed's low 4 bits must be zero because they would be lost:
            // "TQ==" gives 19 << 2 | 16 >> 4 = 77, while "TR==" is rejected.
            if (isPaddingChars(f, g)) {
                if ((ed & 15) != 0)
                    return null;
                // (解码)
                byte[] dd = new byte[newI + 1];
                // dd is one byte longer than the full groups, replacing trial's two unused
                // trailing slots.
                System.arraycopy(trial, 0, dd, 0, newI);

                dd[victim] = (byte) (ec << 2 | ed >> 4);

                return dd;
            } else if (isBase64Chars(f) && isPaddingChars(g)) {
                byte ef = DECODE_TABLE[f];
                if ((ef & 3) != 0)
                    return null;
                // (解码)
                byte[] dd = new byte[newI + 2];
                System.arraycopy(trial, 0, dd, 0, newI);

                dd[victim] = (byte) (ec << 2 | ed >> 4);
                dd[victim + 1] = (byte) ((ef >> 2) & 15 | ((ed & 15) << 4));

                return dd;
            } else {
                // Mixes such as "=x" or a character outside the alphabet land here.
                return null;
            }
        }
        // (解码)
        byte ef = DECODE_TABLE[f];
        byte eg = DECODE_TABLE[g];

        trial[victim] = (byte) (ec << 2 | ed >> 4);
        trial[victim + 1] = (byte) (((ed & 15) << 4) | ((ef >> 2) & 15));
        trial[victim + 2] = (byte) (eg | (ef << 6));

        return trial;
    }

}
