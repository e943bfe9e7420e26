import javax.microedition.lcdui.Graphics;

/**
 * Hit feedback and the popups' drawing. A packed sprite group is animation set << 16 | action
 * << 8 | frame.
 */
public final class Effects
{

	/**
	 * Set by every landed hit.
	 */
	public static boolean needsIcons;
	public static final int TEXT_COLOR = 0xFFFF40;

	public static void onHit(Hero hero)
	{
		Particles.add(hero.stats[8], hero.stats[9]);
	}

	public static void drawSpriteGroup(Graphics g, int packedId, int x, int y)
	{
		GameState.animSets[packedId >> 16].drawParts(g, packedId >> 8 & 255, packedId & 255, x, y, false);
	}

	public static void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		TextRenderer.drawText(g, text, x, y, anchor, TEXT_COLOR);
	}
}
