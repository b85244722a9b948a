/*
 * Converts strings to hex text and back by XOR with a repeating 8-byte key. Enc XORs each byte of
 * the platform-default encoding with key byte i mod 8 and writes two lowercase hex digits per
 * byte. Dec parses those pairs, applies the same key positions and decodes the bytes as GB2312.
 */
package com.tz.utilView.util;

import java.io.UnsupportedEncodingException;

//安全帮助
public class SecurityHelper {
    // 异或密钥（占位）
    private static byte[] code = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    // 加密
    public static String Enc(String str) {
        byte[] cc = str.getBytes();
        String value = "";
        for (int i = 0, j = 0; i < cc.length; i++, j = (j + 1) % 8) {
            cc[i] = (byte) (cc[i] ^ code[j]);
            String s = Integer.toHexString(cc[i] & 0xFF);
            // Pads single-digit hex so that every byte takes two characters; for example, 0x0a
            // gives "0a".
            value += s.length() == 1 ? "0" + s : s;
        }
        return value;
    }

    // 解密
    public static String Dec(String str) {//只能由加密算法所得字节流进行转码
        String value = "";
        // The halved length rounds down, so an odd trailing character is ignored; a non-hex pair
        // makes parseInt throw.
        byte[] cc = new byte[str.length() / 2];
        for (int i = 1, j = 0; i <= str.length() / 2; i++, j = (j + 1) % 8) {
            String s = str.substring((i - 1) * 2, i * 2);
            cc[i - 1] = (byte) (Integer.parseInt(s, 16) ^ code[j]);
        }
        try {
            value = new String(cc, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }
}
