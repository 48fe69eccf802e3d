/*
 * Stand-in for the printer SDK's label command builder (the SDK is not served): encodes the TSPL
 * commands that the app calls, text in GB2312.
 */
package com.gprinter.command;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Each method builds one TSPL command line, ends it with CR LF and appends its GB2312 bytes to one
 * vector that getCommand returns; enum ordinals or the enums' stored strings and numbers fill the
 * parameters, so ROTATION_0 gives 0 degrees and scale MUL_n gives n.
 */
public class LabelCommand {
    private final Vector<Byte> command = new Vector<Byte>();

    public enum DIRECTION {FORWARD}

    public enum MIRROR {NORMAL}

    public enum ROTATION {ROTATION_0}

    public enum FONTMUL {MUL_1, MUL_2, MUL_3, MUL_4, MUL_5}

    public enum EEC {LEVEL_L}

    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2");
        final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    public enum BARCODETYPE {
        CODE128("128");
        final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }
    }

    public enum READABEL {
        EANBEL(1);
        final int value;

        READABEL(int value) {
            this.value = value;
        }
    }

    private void add(String line) {
        try {
            for (byte b : (line + "\r\n").getBytes("GB2312")) {
                command.add(b);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void addSize(int width, int height) {
        add("SIZE " + width + " mm," + height + " mm");
    }

    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.ordinal() + "," + mirror.ordinal());
    }

    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    public void addTear(EscCommand.ENABLE enable) {
        add("SET TEAR " + enable);
    }

    public void addCls() {
        add("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale, String text) {
        add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.ordinal() * 90 + ","
                + (xScale.ordinal() + 1) + "," + (yScale.ordinal() + 1) + ",\"" + text + "\"");
    }

    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String data) {
        add("QRCODE " + x + "," + y + "," + level.name().substring(6) + "," + cellWidth + ",A,"
                + rotation.ordinal() * 90 + ",\"" + data + "\"");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, String content) {
        add("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value + ","
                + rotation.ordinal() * 90 + ",2,2,\"" + content + "\"");
    }

    public void addPrint(int copies) {
        add("PRINT " + copies);
    }

    public void addSound(int level, int interval) {
        add("SOUND " + level + "," + interval);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
