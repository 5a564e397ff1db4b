package solvavia.vertrax.com.solvavia.print.util.cognitive.printer.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Label command buffer. Each call appends one line "KEYWORD arg arg ...\r\n" in ISO-8859-1;
 * a graphic line is followed by its raw bytes and "\r\n". clearBuffer empties it.
 */
public class LabelPrinterIO extends PrinterIO {

    public enum Mode { ASCII, REUSE }

    public enum FontID { Size_6, Size_8, Size_10, Size_16 }

    public enum Rotation { R0, R270 }

    public enum GraphicType { BMP }

    public enum FeedType { BAR }

    private static final Charset CHARSET = Charset.forName("ISO-8859-1");

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    private void addLine(String line) {
        byte[] bytes = (line + "\r\n").getBytes(CHARSET);
        buffer.write(bytes, 0, bytes.length);
    }

    public void clearBuffer() {
        buffer.reset();
    }

    /**
     * HEADER mode offset resolution length quantity
     */
    public void addHeader(Mode mode, int offset, int resolution, int length, int quantity) {
        addLine("HEADER " + mode + " " + offset + " " + resolution + " " + length + " " + quantity);
    }

    /**
     * TEXT font spacing rotation widthMul heightMul x y text (a null text is sent empty)
     */
    public void addText(FontID font, int spacing, Rotation rotation, int widthMul, int heightMul, int x, int y, String text) {
        addLine("TEXT " + font + " " + spacing + " " + rotation + " " + widthMul + " " + heightMul + " " + x + " " + y + " " + (text == null ? "" : text));
    }

    public void addText(FontID font, int x, int y, String text) {
        addText(font, 1, Rotation.R0, 1, 1, x, y, text);
    }

    /**
     * BOX x y width height thickness
     */
    public void addDrawBox(int x, int y, int width, int height, int thickness) {
        addLine("BOX " + x + " " + y + " " + width + " " + height + " " + thickness);
    }

    /**
     * GRAPHIC type x y byteCount, then the bytes and "\r\n".
     */
    public void addGraphic(GraphicType type, int x, int y, byte[] data) {
        addLine("GRAPHIC " + type + " " + x + " " + y + " " + data.length);
        buffer.write(data, 0, data.length);
        addLine("");
    }

    public void setIndex(boolean index) {
        addLine(index ? "INDEX ON" : "INDEX OFF");
    }

    public void setFeedType(FeedType feedType) {
        addLine("FEED " + feedType);
    }

    public void setReset() {
        addLine("RESET");
    }

    public void addEnd() {
        addLine("END");
    }

    public byte[] getBuffer() {
        return buffer.toByteArray();
    }
}
