/*
 * Parses a named table of typed three-level array entries from a data stream and looks entries up
 * by name or position. read takes each entry's name, a case-insensitive type name and an outer
 * count, then builds string, boolean, byte, short, int or long arrays, reading every middle length
 * before any values. Each result is wrapped in a TableEntry, and an unknown type makes the whole
 * read return null.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class ResourceTable {
   private TableEntry[] entries;

   /**
    * Instances come only from read.
    */
   private ResourceTable() {
   }

   public static ResourceTable read(DataInputStream is) throws IOException {
      if (is == null) {
         return null;
      } else {
         // The table name is consumed from the stream and not stored.
         String name = is.readUTF();
         // The entry count is one signed byte, so at most 127 entries; a negative count throws
         // when the array is made.
         TableEntry[] entryList = new TableEntry[is.readByte()];

         for(int i = 0; i < entryList.length; ++i) {
            String eName, eTypeStr;
            eName = is.readUTF();
            // Lowercased, so "Short" and "SHORT" both match.
            eTypeStr = is.readUTF().toLowerCase();
            // Outer array length for this entry.
            short eRefCount = is.readShort();
            Object value = null;
            byte eType = -1;
            if (eTypeStr.equals("string")) {
               eType = 0;
               String[][][] strarrarr = new String[eRefCount][][];

               int k;
               // Layout: one middle length per outer slot, one discarded short, then for each
               // middle slot its length followed by its values.
               for(k = 0; k < strarrarr.length; ++k) {
                  strarrarr[k] = new String[is.readShort()][];
               }

               // Read and discarded; every type branch skips this short at the same point.
               is.readShort();

               for(k = 0; k < strarrarr.length; ++k) {
                  for(int l = 0; l < strarrarr[k].length; ++l) {
                     strarrarr[k][l] = new String[is.readShort()];

                     for(int m = 0; m < strarrarr[k][l].length; ++m) {
                        // Each string carries readUTF's length prefix.
                        strarrarr[k][l][m] = is.readUTF();
                     }
                  }
               }

               value = strarrarr;
            } else {
               int k;
               if (eTypeStr.equals("boolean")) {
                  eType = 1;
                  boolean[][][] boolarrarr = new boolean[eRefCount][][];

                  for(k = 0; k < boolarrarr.length; ++k) {
                     boolarrarr[k] = new boolean[is.readShort()][];
                  }

                  is.readShort();

                  for(k = 0; k < boolarrarr.length; ++k) {
                     for(int l = 0; l < boolarrarr[k].length; ++l) {
                        boolarrarr[k][l] = new boolean[is.readShort()];

                        for(int m = 0; m < boolarrarr[k][l].length; ++m) {
                           // One byte per value; any nonzero byte reads as true.
                           boolarrarr[k][l][m] = is.readBoolean();
                        }
                     }
                  }

                  value = boolarrarr;
               } else if (eTypeStr.equals("byte")) {
                  eType = 2;
                  byte[][][] bytarrarr = new byte[eRefCount][][];

                  for(k = 0; k < bytarrarr.length; ++k) {
                     bytarrarr[k] = new byte[is.readShort()][];
                  }

                  is.readShort();

                  for(k = 0; k < bytarrarr.length; ++k) {
                     for(int l = 0; l < bytarrarr[k].length; ++l) {
                        bytarrarr[k][l] = new byte[is.readShort()];

                        for(int m = 0; m < bytarrarr[k][l].length; ++m) {
                           bytarrarr[k][l][m] = is.readByte();
                        }
                     }
                  }

                  value = bytarrarr;
               } else if (eTypeStr.equals("short")) {
                  eType = 3;
                  short[][][] shtarrarr = new short[eRefCount][][];

                  for(k = 0; k < shtarrarr.length; ++k) {
                     shtarrarr[k] = new short[is.readShort()][];
                  }

                  is.readShort();

                  for(k = 0; k < shtarrarr.length; ++k) {
                     for(int l = 0; l < shtarrarr[k].length; ++l) {
                        shtarrarr[k][l] = new short[is.readShort()];

                        for(int m = 0; m < shtarrarr[k][l].length; ++m) {
                           // Each value is a big-endian two-byte short.
                           shtarrarr[k][l][m] = is.readShort();
                        }
                     }
                  }

                  value = shtarrarr;
               } else if (eTypeStr.equals("int")) {
                  eType = 4;
                  int[][][] intarrarr = new int[eRefCount][][];

                  for(k = 0; k < intarrarr.length; ++k) {
                     intarrarr[k] = new int[is.readShort()][];
                  }

                  is.readShort();

                  for(k = 0; k < intarrarr.length; ++k) {
                     for(int l = 0; l < intarrarr[k].length; ++l) {
                        intarrarr[k][l] = new int[is.readShort()];

                        for(int m = 0; m < intarrarr[k][l].length; ++m) {
                           // Each value takes four bytes.
                           intarrarr[k][l][m] = is.readInt();
                        }
                     }
                  }

                  value = intarrarr;
               } else if (eTypeStr.equals("long")) {
                  eType = 5;
                  long[][][] lonarrarr = new long[eRefCount][][];

                  for(k = 0; k < lonarrarr.length; ++k) {
                     lonarrarr[k] = new long[is.readShort()][];
                  }

                  is.readShort();

                  for(k = 0; k < lonarrarr.length; ++k) {
                     for(int l = 0; l < lonarrarr[k].length; ++l) {
                        lonarrarr[k][l] = new long[is.readShort()];

                        for(int m = 0; m < lonarrarr[k][l].length; ++m) {
                           // Each value takes eight bytes.
                           lonarrarr[k][l][m] = is.readLong();
                        }
                     }
                  }

                  value = lonarrarr;
               }
            }

            // An unmatched type name leaves value null and rejects the whole table, entries
            // already parsed included.
            if (value == null) {
               return null;
            }

            // eType runs 0 to 5 in branch order, but TableEntry does not keep it.
            entryList[i] = new TableEntry(eName, eType, value);
         }

         return new ResourceTable(name, entryList);
      }
   }

   private ResourceTable(String name, TableEntry[] entryList) {
      this.entries = entryList;
   }

   /**
    * Linear search by exact, case-sensitive name; the first match wins and null means none.
    */
   public TableEntry findEntry(String entryName) {
      for(int i = 0; i < this.entries.length; ++i) {
         if (this.entries[i].getName().equals(entryName)) {
            return this.getEntry(i);
         }
      }

      return null;
   }

   /**
    * Out-of-range indices give null rather than throwing.
    */
   public TableEntry getEntry(int index) {
      return index >= 0 && index < this.entries.length ? this.entries[index] : null;
   }
}
