/*
 * Stand-in for ZBar's Android binding (net.sourceforge.zbar, native code, not served): a camera
 * frame to scan. Only the "Y800" format is read: one grey byte per pixel, width * height bytes.
 */
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
