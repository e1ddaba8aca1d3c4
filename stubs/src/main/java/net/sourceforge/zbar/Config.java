/*
 * Stand-in for ZBar's Android binding (net.sourceforge.zbar, native code, not served): the
 * configuration keys CameraScanFragment passes to ImageScanner.setConfig. Decoding is handed on
 * to ZXing core (see ImageScanner).
 */
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 1;
    public static final int Y_DENSITY = 2;
}
