/*
 * Stand-in for the printer SDK's receipt command builder (the SDK is not served): encodes the ESC/POS
 * commands that the app calls, text in the given charset (GB2312 by default).
 */
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Each add method appends its command's ESC/POS bytes to one growing vector, and getCommand
 * returns that vector itself rather than a copy, so bytes leave in call order; enum ordinals serve
 * directly as parameter bytes or bit flags, and an unsupported charset name raises
 * IllegalArgumentException.
 */
public class EscCommand {
    private final Vector<Byte> command = new Vector<Byte>();

    public enum ENABLE {
        OFF, ON;

        public byte getValue() {
            return (byte) ordinal();
        }
    }

    public enum JUSTIFICATION {LEFT, CENTER, RIGHT}

    public enum FONT {FONTA}

    public enum WIDTH_ZOOM {MUL_1, MUL_2}

    public enum HEIGHT_ZOOM {MUL_1, MUL_2}

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    public void addSetLineSpacing(byte n) {
        add(0x1B, 0x33, n);
    }

    public void addPrintAndFeedLines(byte n) {
        add(0x1B, 0x64, n);
    }

    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    public void addSetHorAndVerMotionUnits(byte x, byte y) {
        add(0x1D, 0x50, x, y);
    }

    public void addSetAbsolutePrintPosition(short n) {
        add(0x1B, 0x24, n & 0xFF, (n >> 8) & 0xFF);
    }

    public void addSelectJustification(JUSTIFICATION just) {
        add(0x1B, 0x61, just.ordinal());
    }

    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        add(0x1B, 0x21, font.ordinal() | emphasized.ordinal() << 3 | doubleHeight.ordinal() << 4
                | doubleWidth.ordinal() << 5 | underline.ordinal() << 7);
    }

    public void addSetCharcterSize(WIDTH_ZOOM width, HEIGHT_ZOOM height) {
        add(0x1D, 0x21, width.ordinal() << 4 | height.ordinal());
    }

    public void addText(String text) {
        addText(text, "GB2312");
    }

    public void addText(String text, String charsetName) {
        try {
            add(text.getBytes(charsetName));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * GS v 0: the bitmap scaled to nWidth dots, one bit a dot, dark dots set.
     */
    public void addRastBitImage(Bitmap bitmap, int nWidth, int nMode) {
        int width = (nWidth + 7) / 8 * 8;
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
        int rowBytes = width / 8;
        add(0x1D, 0x76, 0x30, nMode, rowBytes & 0xFF, rowBytes >> 8, height & 0xFF, height >> 8);
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < rowBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int c = scaled.getPixel(xb * 8 + bit, y);
                    if (Color.red(c) + Color.green(c) + Color.blue(c) < 384) {
                        b |= 0x80 >> bit;
                    }
                }
                add(b);
            }
        }
    }

    public void addSetBarcodeHeight(byte height) {
        add(0x1D, 0x68, height);
    }

    public void addSetBarcodeWidth(byte width) {
        add(0x1D, 0x77, width);
    }

    /**
     * CODE128 data in code set B.
     */
    public String genCodeB(String content) {
        return "{B" + content;
    }

    public void addCODE128(String content) {
        add(0x1D, 0x6B, 0x49, content.length());
        addText(content, "US-ASCII");
    }

    public void addCutPaper() {
        add(0x1D, 0x56, 0x00);
    }

    public void addSound(byte n, byte t) {
        add(0x1B, 0x42, n, t);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
