/*
 * drawText forwards to BitmapFont.drawString with fixed extra arguments; charWidth gives half the
 * font size below code 127, otherwise the full size.
 */
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
	public static void drawText(Graphics g, String text, int x, int y,
			int anchor, int color) {
		BitmapFont.drawString(g, text, x, y, anchor, color, -1, (byte) 0);
	}

	public static final byte charWidth(char ch) {
		return ch < 127 ? (byte) (BitmapFont.fontSize >> 1)
				: (byte) BitmapFont.fontSize;
	}
}
