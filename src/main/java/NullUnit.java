/**
 * An inert Unit: empty params, every event ignored, and a -1 actionFor, so setFrame never changes
 * anything.
 */
public final class NullUnit extends Unit
{

	public final void initStats()
	{
		params = new int[0];
	}

	public NullUnit(int type)
	{
	}

	public final boolean onEvent(short evt)
	{
		return false;
	}

	public final short actionFor(short id)
	{
		return -1;
	}

	public final byte kindOf(short id)
	{
		return -1;
	}
}
