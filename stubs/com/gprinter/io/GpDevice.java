/*
 * Stand-in for the printer SDK's connection states (the SDK is not served).
 */
package com.gprinter.io;

public class GpDevice {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_INVALID_PRINTER = 4;
    public static final int STATE_VALID_PRINTER = 5;
}
