/*
 * Creates three shared system fonts once, when the class loads, and takes two metrics from the
 * small font: lineOffset is its height minus one, and baseline is its baseline position.
 */
import javax.microedition.lcdui.Font;

public final class Fonts
{

	public static final Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font fontBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static final Font fontLarge = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	private static int lineOffset;
	private static final int baseline;

	static
	{
		lineOffset = fontSmall.getHeight() - 1;
		baseline = fontSmall.getBaselinePosition();
	}
}
