/**
 * Holds seven static three-level string and short tables; none is assigned here, and the private
 * constructor prevents instances.
 */
public final class LookupTables {
   public static String[][][] stringsA;
   public static String[][][] stringsB;
   public static String[][][] stringsC;
   public static String[][][] stringsD;
   public static short[][][] hammers;
   public static short[][][] shortsB;
   public static short[][][] shortsC;

   private LookupTables() {
   }
}
