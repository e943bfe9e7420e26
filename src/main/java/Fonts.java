import javax.microedition.lcdui.Font;

public final class Fonts
{

	/**
	 * MIDP face, style and size constants: system plain small, system bold medium, proportional
	 * bold large.
	 */
	public static final Font fontSmall = Font.getFont(0, 0, 8);
	public static final Font fontPlain = Font.getFont(0, 1, 0);
	public static final Font fontLarge = Font.getFont(64, 1, 16);
	private static int lineOffset;
	private static final int baseline;

	static
	{
		int[] vals = new int[] { 0, 0, 0, 240, 320 };
		// Both values come from the small font.
		lineOffset = fontSmall.getHeight() - 1;
		baseline = fontSmall.getBaselinePosition();
	}
}
