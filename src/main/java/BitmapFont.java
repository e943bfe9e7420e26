/*
 * Loads a bitmap font from a resource and draws strings by rasterising glyphs into an ARGB buffer
 * that is shown as an image. loadFont must run first; it fills the code table and the glyph
 * bitmaps that drawString reaches through a binary search in findGlyph, so the codes must be
 * stored in ascending order. Characters below 127 take half the font size in width, and all others
 * the full size.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
	public static byte fontSize;
	private static byte rowBytes;
	private static String fontPath = "/font.bin";
	private static short[] codes;
	private static byte[] glyphBits;
	private static int textLength;
	private static int textWidth;
	private static int[] pixels;
	private static int fgColor;
	private static int bgColor;
	private static final int[] palette = new int[] { -4456704, -5570799,
			-6684894, -7798989, -8913084, -10027179, -11141274, -12255369,
			-13369464, -14483559, -15597654, -16711749 };

	public static void loadFont() {
		short charCount = 0;
		DataInputStream dis = new DataInputStream(BitmapFont.class
				.getResourceAsStream(fontPath));

		try {
			fontSize = dis.readByte();
			// Bytes per glyph row, rounded up: a 12-pixel font needs 2.
			rowBytes = (byte) ((fontSize - 1 >> 3) + 1);
			charCount = dis.readShort();
			codes = new short[charCount];

			for (int i = 0; i < charCount; ++i) {
				codes[i] = dis.readShort();
			}

			glyphBits = new byte[charCount * fontSize * rowBytes];

			for (int i = 0; i < charCount; ++i) {
				dis.readFully(glyphBits, i * fontSize * rowBytes, fontSize * rowBytes);
			}

			dis.close();
		} catch (Exception e) {
			// A failure only prints a message, leaving the tables as far as they were filled.
			System.out.println("字库初始化失败！");
		}

	}

	protected static final void drawString(Graphics g, String text, int x,
			int y, int anchor, int color, int shadow, byte shadowEffect) {
		textLength = text.length();
		if (textLength == 0) {
			return;
		}

		int i = 0;

		// For size 12, two ASCII letters and one wide character give 6 + 6 + 12 = 24.
		for (int j = textLength - 1; j >= 0; --j) {
			if (text.charAt(j) < 127) {
				i += fontSize >> 1;
			} else {
				i += fontSize;
			}
		}

		textWidth = i;
		// Anchor bit 1 centres and bit 8 right-aligns; vertically, bits 2 and 64 centre and bit 32
		// aligns to the bottom.
		x -= (anchor & 1) != 0 ? textWidth >> 1 : (anchor & 8) != 0 ? textWidth
				: 0;
		y -= (anchor & 2) != 0 ? fontSize >> 1 : (anchor & 32) != 0 ? fontSize
				: (anchor & 64) != 0 ? fontSize >> 1 : 0;
		int pixelCount = textWidth * fontSize;
		// A fresh zero buffer each call leaves unset pixels fully transparent.
		pixels = new int[pixelCount];
		fgColor = withAlpha(color);
		bgColor = withAlpha(-1);
		int offsetX = 0;

		for (i = 0; i < textLength; ++i) {
			char ch = text.charAt(i);
			int glyphIndex = findGlyph((short) ch);
			int charWidth = ch < 127 ? fontSize >> 1 : fontSize;

			for (int row = fontSize - 1; row >= 0; --row) {
				for (int col = charWidth - 1; col >= 0; --col) {
					// Glyph stride is fontSize * rowBytes bytes, as loadFont stores them.
					int byteIndex = glyphIndex * (fontSize * rowBytes) + row
							* rowBytes + (col >> 3);
					// Bits run most significant first, so column 9 tests bit 0x40 of the row's
					// second byte.
					if ((glyphBits[byteIndex] & 128 >> (col & 7)) != 0) {
						pixels[col + row * textWidth + offsetX] = fgColor;
					}
				}
			}

			offsetX += charWidth;
		}

		drawPixels(g, pixels, 0, textWidth, x, y, textWidth, fontSize);
	}

	/**
	 * Binary search over codes, returning the index whose code matches.
	 */
	private static final int findGlyph(short code) {
		int left = 0;
		int right = codes.length - 1;
		int mid = -1;

		while (left <= right) {
			mid = left + right >> 1;
			if (codes[mid] == code) {
				return mid;
			}

			if (codes[mid] > code) {
				right = mid - 1;
			} else if (codes[mid] < code) {
				left = mid + 1;
			}
		}

		return mid;
	}

	private static final void drawPixels(Graphics g, int[] rgb, int offset,
			int scanlength, int x, int y, int width, int height) {
		// MicroEmulator's drawRGB copies alpha instead of blending, so the pixels go through an image.
		g.drawImage(Image.createRGBImage(rgb, width, height, true), x, y, 20);
	}

	/**
	 * Colours whose alpha byte is 0 get full opacity, since the pixels are drawn with alpha.
	 */
	private static final int withAlpha(int rgb) {
		return (rgb & 0xFF000000) == 0 ? rgb | 0xFF000000 : rgb;
	}
}
