import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One picture cut into frames. The picture is kept as palette indexes so a suit can recolour it
 * with another sheet's palette.
 */
public final class SpriteSheet
{

	/**
	 * The transform codes that AnimationSet and TileMap store, as Sprite.TRANS_* values: 0 none,
	 * 1 rotate 90, 2 flip vertically, 3 rotate 270, 4 mirror, 5 rotate 180, 6 and 7 mirrored
	 * quarter turns.
	 */
	private static final int[] TRANSFORMS = { 0, 5, 1, 6, 2, 3, 7, 4 };
	// 每帧四个short: x, y, 宽, 高
	private short[] frames;
	private int width;
	private int height;
	private int[] palette;
	private byte[] pixels;
	private Image image;

	/**
	 * Format: short frame count, then x, y, width and height of each frame; short width and
	 * height of the picture, byte palette size, the ARGB palette, and one palette index per pixel.
	 */
	public static SpriteSheet load(DataInputStream dis) throws IOException
	{
		SpriteSheet sheet = new SpriteSheet();
		sheet.frames = new short[dis.readShort() << 2];
		for (int i = 0; i < sheet.frames.length; i++)
		{
			sheet.frames[i] = dis.readShort();
		}
		sheet.width = dis.readShort();
		sheet.height = dis.readShort();
		sheet.palette = new int[dis.readByte() & 0xff];
		for (int i = 0; i < sheet.palette.length; i++)
		{
			sheet.palette[i] = dis.readInt();
		}
		sheet.pixels = new byte[sheet.width * sheet.height];
		dis.readFully(sheet.pixels);
		sheet.buildImage();
		return sheet;
	}

	private void buildImage()
	{
		int[] argb = new int[pixels.length];
		for (int i = 0; i < argb.length; i++)
		{
			argb[i] = palette[pixels[i] & 0xff];
		}
		image = Image.createRGBImage(argb, width, height, true);
	}

	public final void draw(Graphics g, int frame, int x, int y, int anchor, int transform)
	{
		int at = frame << 2;
		g.drawRegion(image, frames[at], frames[at + 1], frames[at + 2], frames[at + 3], TRANSFORMS[transform & 7], x, y, anchor);
	}

	public final int getWidth(int frame)
	{
		return frames[(frame << 2) + 2];
	}

	public final int getHeight(int frame)
	{
		return frames[(frame << 2) + 3];
	}

	/**
	 * Takes other's colours, each channel raised by effectCode * 16 (0 copies them as they are).
	 * The picture is rebuilt only when a colour changed.
	 */
	public final void copyPalette(SpriteSheet other, int effectCode)
	{
		boolean changed = false;
		int n = Math.min(palette.length, other.palette.length);
		for (int i = 0; i < n; i++)
		{
			int c = other.palette[i];
			if (effectCode != 0)
			{
				int r = Math.min(255, (c >> 16 & 255) + effectCode * 16);
				int gr = Math.min(255, (c >> 8 & 255) + effectCode * 16);
				int b = Math.min(255, (c & 255) + effectCode * 16);
				c = c & 0xff000000 | r << 16 | gr << 8 | b;
			}
			if (palette[i] != c)
			{
				palette[i] = c;
				changed = true;
			}
		}
		if (changed)
		{
			buildImage();
		}
	}
}
