/*
 * Turns a string of hex pairs back into text: each pair is parsed as a number, reduced by 2, and
 * appended as one char. For example, "4A4B" gives 0x48 'H' and 0x49 'I', so the result is "HI".
 * Empty strings, odd lengths and a single pair all come back as "".
 */
package com.ny.analytics.data;

import android.text.TextUtils;

/**
 * 16进制串恢复为明文的类
 */

public final class HexDecoder {

    /**
     * 把16进制串恢复为字符串，每个字符的值减去2
     */
    public static String decode(String str) {
        if (TextUtils.isEmpty(str))
            return "";

        String temp;
        //判断长度大于2并且为偶数
        int length = str.length();
        // The length must exceed 2, so a lone pair such as "4A" gives "".
        if (length > 2 && length % 2 == 0) {

            Logger.logDebug("ClipboardUtils: start");

            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < str.length() / 2; i++) {
                //每2个十六进制数对应一个字符
                temp = str.substring(i * 2, i * 2 + 2);
                // 将十六进制的字符串转换成数值，减去2后转成char字符，然后拼接

                try {
                    // A pair that is not hex is logged and skipped, so the result can be shorter
                    // than half the input; "00" or "01" go below zero and wrap to chars 0xFFFE and
                    // 0xFFFF.
                    stringBuilder.append((char) (Integer.parseInt(temp, 16) - 2));
                } catch (Exception e) {
                    Logger.logDebug(e.getMessage());
                }

            }

            Logger.logDebug("ClipboardUtils: end");

            str = stringBuilder.toString();

        } else {
            str = "";
        }

        return str;
    }
}
