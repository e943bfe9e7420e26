/**
 * Turns on the loaders' diagnostic prints.
 */
public final class Debug
{

	public static boolean enabled;
}
