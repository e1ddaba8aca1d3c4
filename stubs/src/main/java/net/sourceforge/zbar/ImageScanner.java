/*
 * Stand-in for ZBar's Android binding (net.sourceforge.zbar, native code, not served): scans a
 * Y800 Image for barcodes by handing the grey plane on to ZXing core. Reads the linear codes
 * (EAN-13, EAN-8, UPC-E, Code 39, Code 128, Interleaved 2 of 5) and QR codes unless
 * setConfig(Symbol.QRCODE, Config.ENABLE, 0) turned them off. UPC-A comes back as EAN-13 with its
 * leading 0. ZXing reads every row it needs, so the densities are accepted and have no effect.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    private boolean qrEnabled = true;
    private List<Symbol> results = Collections.emptyList();

    public void setConfig(int symbol, int config, int value) {
        if (symbol == Symbol.QRCODE && config == Config.ENABLE) {
            qrEnabled = value != 0;
        }
    }

    /** Returns the number of symbols found; getResults() then holds them. */
    public int scanImage(Image image) {
        results = new ArrayList<>();
        if (image.data == null || !"Y800".equals(image.format)
                || image.data.length < image.width * image.height) {
            return 0;
        }

        EnumSet<BarcodeFormat> formats = EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_E, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF);
        if (qrEnabled) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data,
                image.width, image.height, 0, 0, image.width, image.height, false);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            results.add(new Symbol(result.getText()));
        } catch (ReaderException e) {
            // nothing in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return new SymbolSet(results);
    }
}
