/**
 * Holds a name and value pair built by ResourceTable; the type byte passed in is dropped.
 */
public final class TableEntry {
   private String name;
   private Object value;

   TableEntry(String name, byte type, Object value) {
      this.name = name;
      this.value = value;
   }

   public final String getName() {
      return this.name;
   }

   public final Object getValue() {
      return this.value;
   }
}
