import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Random rolls, box tests, stream helpers and the integer geometry the camera pans with.
 * Boxes are {left, top, right, bottom}; angles are whole degrees, counter-clockwise from +x.
 */
public final class MathUtil
{

	private static Random random = new Random();

	private MathUtil()
	{
	}

	/**
	 * True with probability n in outOf; n of 0 or less never, n of outOf or more always.
	 */
	public static boolean chance(int n, int outOf)
	{
		return random.nextInt(outOf) < n;
	}

	public static boolean rollChance(int percent)
	{
		return chance(percent, 100);
	}

	/**
	 * Both ends are included: randomRange(-5, 5) gives one of 11 values.
	 */
	public static int randomRange(int lo, int hi)
	{
		return lo + random.nextInt(hi - lo + 1);
	}

	/**
	 * Index picked in proportion to its weight, so a weight of 0 is never picked. All zeros give 0.
	 */
	public static int pick(short[] weights)
	{
		int total = 0;
		for (int i = 0; i < weights.length; i++)
		{
			total += weights[i];
		}
		if (total <= 0)
		{
			return 0;
		}
		int roll = random.nextInt(total);
		for (int i = 0; i < weights.length; i++)
		{
			roll -= weights[i];
			if (roll < 0)
			{
				return i;
			}
		}
		return weights.length - 1;
	}

	/**
	 * Edges that only touch do not overlap.
	 */
	public static boolean intersects(short[] a, short[] b)
	{
		return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
	}

	public static void offsetBox(short[] box, int x, int y)
	{
		box[0] += x;
		box[1] += y;
		box[2] += x;
		box[3] += y;
	}

	// 以下三个读取方法都以short个数开头，与Unit.load的写入顺序一致
	public static short[] readShorts(DataInputStream dis) throws IOException
	{
		short[] values = new short[dis.readShort()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = dis.readShort();
		}
		return values;
	}

	public static int[] readInts(DataInputStream dis) throws IOException
	{
		int[] values = new int[dis.readShort()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = dis.readInt();
		}
		return values;
	}

	public static byte[][] readByteRows(DataInputStream dis) throws IOException
	{
		byte[][] rows = new byte[dis.readShort()][];
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = new byte[dis.readShort()];
			dis.readFully(rows[i]);
		}
		return rows;
	}

	public static int distance(int dx, int dy)
	{
		return (int)Math.sqrt((double)dx * dx + (double)dy * dy);
	}

	/**
	 * CLDC has no atan2, so the whole degree whose direction lies closest to (dx, dy) is found by
	 * testing every one.
	 */
	public static int angle(int dx, int dy)
	{
		int best = 0;
		double bestDot = -Double.MAX_VALUE;
		for (int deg = 0; deg < 360; deg++)
		{
			double rad = Math.toRadians(deg);
			double dot = dx * Math.cos(rad) + dy * Math.sin(rad);
			if (dot > bestDot)
			{
				bestDot = dot;
				best = deg;
			}
		}
		return best;
	}

	public static int projectX(int length, int angle)
	{
		return round(length * Math.cos(Math.toRadians(angle)));
	}

	public static int projectY(int length, int angle)
	{
		return round(length * Math.sin(Math.toRadians(angle)));
	}

	private static int round(double value)
	{
		return (int)Math.floor(value + 0.5);
	}
}
