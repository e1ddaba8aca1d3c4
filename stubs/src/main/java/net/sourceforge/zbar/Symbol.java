/*
 * Stand-in for ZBar's Android binding (net.sourceforge.zbar, native code, not served): a decoded
 * symbol and the symbol types CameraScanFragment configures.
 */
package net.sourceforge.zbar;

public class Symbol {
    public static final int NONE = 0;
    public static final int QRCODE = 1;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
