/**
 * Holds display strings as static arrays of Unicode-escaped text. bonusTexts, with five entries,
 * is the only array that is not final. A static block fills it, and that block runs before the
 * final fields declared below it, so bonusTexts can be replaced at run time. The final arrays have
 * fixed sizes, and any index must stay below them: ten in menuOptions, seven in skillLabels, six
 * in mouseNames, statLabels and levelMenu, four in mainMenuItems, armorNames, materialNames,
 * statusNames and hammerNames, and three in each difficulty array and tabNames.
 */
public final class Texts
{

	public static String[] bonusTexts;

	static
	{
		bonusTexts = new String[] { "\u5206\u6570\u589e\u52a0", "\u5f97\u5206\u5956\u52b1\u751f\u547d\u6570", "\u5f97\u5230\u9053\u5177", "\u589e\u52a0\u751f\u547d\u503c", "\u8fde\u51fb\u5956\u52b1\u5206\u6570" };
	}

	public static final String[] mainMenuItems = new String[] { "\u7ee7\u7eed\u6e38\u620f", "\u97f3\u4e50", "\u5e2e\u52a9", "\u8fd4\u56de\u4e3b\u83dc\u5355" };
	public static final String[] difficultyModes = new String[] { "\u666e\u901a\u6a21\u5f0f", "\u56f0\u96be\u6a21\u5f0f", "\u6311\u6218\u6a21\u5f0f" };
	public static final String[] difficultyLevels = new String[] { "\u666e\u901a", "\u56f0\u96be", "\u6311\u6218" };
	public static final String[] menuOptions = new String[] { "\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u66f4\u591a\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u8bb0\u5f55", "\u6210\u5c31", "\u5546\u5e97", "\u5e2e\u52a9", "\u5173\u4e8e", "\u9000\u51fa" };
	public static final String[] armorNames = new String[] { "\u65e0\u7532", "\u6728\u7532", "\u51b0\u7532", "\u706b\u7532" };
	public static final String[] mouseNames = new String[] { "\u8d2a\u5a6a\u7530\u9f20", "\u575a\u5f3a\u7530\u9f20", "\u7530\u9f20\u536b\u58eb", "\u91d1\u521a\u7530\u9f20", "\u7530\u9f20\u738b\u540e", "\u7530\u9f20\u738b" };
	public static final String[] statLabels = new String[] { "\u751f\u547d", "\u62a4\u7532", "\u62a4\u7532\u7c7b\u578b", "\u95ea\u907f", "\u5b58\u5728\u65f6\u95f4", "\u540d\u79f0" };
	public static final String[] materialNames = new String[] { "\u6728", "\u51b0", "\u706b", "\u7535" };
	public static final String[] statusNames = new String[] { "\u65e0", "\u51b0\u51bb", "\u71c3\u70e7", "\u7535\u51fb" };
	public static final String[] hammerNames = new String[] { "\u6728\u9524", "\u51b0\u9524", "\u706b\u9524", "\u7535\u9524" };
	public static final String[] skillLabels = new String[] { "\u88c5\u5907", "\u653b\u51fb", "\u547d\u4e2d", "\u66b4\u51fb", "\u653b\u51fb\u5c5e\u6027", "\u7279\u6280", "%\u51e0\u7387\u8fdb\u5165" };
	public static final String[] tabNames = new String[] { "\u672c\u5173\u5730\u9f20\u5c5e\u6027", "\u88c5\u5907", "\u6280\u80fd" };
	public static final String[] levelMenu = new String[] { "\u4e0b\u4e00\u5173\u5361", "\u91cd\u73a9\u672c\u5173", "\u67e5\u770b\u8bb0\u5f55", "\u9009\u62e9\u5173\u5361", "\u5546\u5e97", "\u8fd4\u56de\u4e3b\u83dc\u5355" };
}
