/*
 * Helpers for building receipt text and ESC printer commands: they measure strings by their GBK or
 * GB2312 byte length, cut or split text so each piece fits a byte budget, centre a title in a
 * 32-byte line, and add alignment or print-mode commands to a caller's EscCommand. The only shared
 * state is the static buffer behind printTitle, which is emptied at the start of each call.
 */
package com.e5e.Utils;

import android.text.TextUtils;

import com.gprinter.command.EscCommand;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class GbprintUtil {
    private static final String SEPARATOR = "$";
    public static final String PRINT_LINE = "------------------------------------------------\n";
    /**
     * Byte width of one line, used only to work out title padding.
     */
    private static final int LINE_BYTE_SIZE = 32;
    private static StringBuffer sb = new StringBuffer();
    /**
     * 按字节截取（GBK编码）<br>
     *
     * @param str     要截取的字符串
     * @param maxByte 最大字节数
     * @return String
     * @throws UnsupportedEncodingException
     */
    public static String subStr(String str, int maxByte) throws UnsupportedEncodingException {
        if (str == null) {
            return "";
        }

        // Each character takes at least one GBK byte, so starting from at most maxByte characters
        // never cuts too little. The loop then drops one character at a time: "中文ab" with maxByte
        // 3 goes from "中文a" (5 bytes) to "中文" (4) to "中" (2). A null input gives "".
        String result = str.substring(0, str.length() < maxByte ? str.length() : maxByte);
        byte[] bs = result.getBytes("GBK");
        int maxByte0 = maxByte;
        while (bs.length > maxByte) {
            maxByte0 -= 1;
            result = str.substring(0, maxByte0 > str.length() ? str.length() : maxByte0);
            bs = result.getBytes("GBK");
        }
        return result;
    }

    /**
     * 按最大字节数把字符串拆分成多段
     */
    public static String[] getSubedStrings(String str, int maxByte) {
        // Empty or null input returns null, not an empty array.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String string = str;
        int count = 0;
        int byteLength = 0;

        try {
            byteLength = string.getBytes("GBK").length;
            // The piece count starts at the byte length rounded up: 70 bytes at 32 per piece gives 2
            // full pieces plus a remainder, so 3. A piece that ends short of maxByte, because a
            // double-byte character does not fit, can leave text over; that gets one more piece.
            count = byteLength / maxByte;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (byteLength % maxByte > 0) {
            count++;
        }
        String[] strings = new String[count];
        for (int i = 0; i < count; i++) {
            try {
                strings[i] = GbprintUtil.subStr(string, maxByte);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The rest of the text drops as many characters as the piece holds. For "a中a中" at 2
            // bytes, the count is 3 and the pieces are "a", "中" and "a", which leaves "中". The
            // last step then grows the array to 4. An empty piece stops that growth, so text that
            // cannot fit at all is not returned.
            string = string.substring(strings[i].length());
            if (i == count - 1 && !string.isEmpty() && !strings[i].isEmpty()) {
                strings = Arrays.copyOf(strings, ++count);
            }
        }
        return strings;
    }

    /**
     * 标题居中
     */
    public static String printTitle(String value) {
        sb.delete(0, sb.length());
        // Pads with half the unused bytes, so 4 Chinese characters (8 bytes) get 12 spaces. A
        // title wider than 32 bytes gets no padding.
        for (int i = 0; i < (LINE_BYTE_SIZE - GbprintUtil.getBytesLength(value)) / 2; i++) {
            sb.append(" ");
        }
        sb.append(value);
        return sb.toString();
    }

    /**
     * 设置对齐方式
     */
    public static EscCommand textalign(EscCommand cmd, String dataInfo) {
        if (TextUtils.isEmpty(dataInfo)) {
            dataInfo = "0";
        }
        // Empty input counts as 0, which is left. Only 0, 1 and 2 add a command.
        int i = Integer.valueOf(dataInfo);
        if (i == 0) {
            cmd.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        } else if (i == 1) {
            cmd.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        } else if (i == 2) {
            cmd.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);
        }
        return cmd;
    }

    /**
     * 设置标题字体大小
     */
    public static EscCommand settextSize(EscCommand cmd, String dataInfo) {
        if (TextUtils.isEmpty(dataInfo)) {
            dataInfo = "0";
        }
        // Empty input or anything below 1 resets to plain FONTA at single size. Levels 2 and 3 set
        // the same modes, and only 3 adds double width and height. Values above 3 add nothing.
        int i = Integer.valueOf(dataInfo);
        if (i < 1) {
            cmd.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            cmd.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        } else if (i == 1) {
            cmd.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            cmd.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        } else if (i == 2) {
            cmd.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            cmd.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        } else if (i == 3) {
            cmd.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            cmd.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
        }
        return cmd;
    }


    /**
     * Returns 0 for an empty array.
     */
    private static int getMaxLength(Object[] arrays) {
        int result = 0;
        for (Object array : arrays) {
            int length = getBytesLength(array.toString());
            if (length > result) {
                result = length;
            }
        }
        return result;
    }


    /**
     * 计算字符串长度（GB2312字节数）
     */
    private static int getBytesLength(String msg) {
        return msg.getBytes(Charset.forName("GB2312")).length;
    }
}
