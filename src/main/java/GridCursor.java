/**
 * Keeps a grid of int cells, with -1 marking an empty cell, plus a cursor moved by key input and a
 * separate row-major fill position. Cells exist only after setSize with positive sizes; a
 * non-positive size sets invalid, which makes numberCells and setCell return early and both
 * getters return -1. handleKeys reads InputState, moves the cursor by mode, and returns -3 after a
 * move, -1 or -2 for two other key groups, and 0 otherwise. getCurrentCell then reads the cell
 * under the cursor, while pushCell appends values without touching the cursor.
 */
public final class GridCursor {
   private int[][] cells;
   private int rows;
   private int cols;
   private int cursorRow;
   private int cursorCol;
   /**
    * Next write position for pushCell, kept apart from the cursor; fillCol starts at -1 so the
    * first push lands at (0,0).
    */
   private byte fillRow = 0;
   private byte fillCol = -1;
   /**
    * Set when setSize gets a non-positive dimension; cells and sizes from an earlier valid call
    * are left in place.
    */
   private boolean invalid;

   public final void setSize(int rowCount, int colCount) {
      if(rowCount > 0 && colCount > 0) {
         this.cells = new int[rowCount][colCount];

         // Every cell starts at -1, the value countFilled treats as empty.
         for(int row = 0; row < rowCount; ++row) {
            for(int col = 0; col < colCount; ++col) {
               this.cells[row][col] = -1;
            }
         }

         this.invalid = false;
         this.rows = rowCount;
         this.cols = colCount;
         this.cursorRow = 0;
         this.cursorCol = 0;
         // Restarting the fill position means pushCell writes again from (0,0) after a resize.
         this.fillRow = 0;
         this.fillCol = -1;
      } else {
         this.invalid = true;
      }
   }

   public final void numberCells() {
      if(this.invalid) {
         return;
      }

      int number = 0;

      // Numbers cells in row-major order, so on a 2x3 grid the cell at row 1, column 2 gets 1*3+2
      // = 5.
      for(int row = 0; row < this.rows; ++row) {
         for(int col = 0; col < this.cols; ++col) {
            this.cells[row][col] = number;
            ++number;
         }
      }

   }

   public final void resetCursor() {
      this.cursorRow = 0;
      this.cursorCol = 0;
   }

   /**
    * The range check only prints a message; the row is assigned in every case and the column
    * returns to 0.
    */
   public final void setCursorRow(int row, int unused) {
      if(row < 0 || row > this.rows || this.cols < 0) {
         System.out.println("越界，请检查！");
      }

      this.cursorRow = row;
      this.cursorCol = 0;
   }

   /**
    * Mode 0 moves in four directions and carries horizontal moves onto the previous or next row;
    * mode 1 moves only along the row and mode 2 only along the column, wrapping at the ends when
    * wrap is 1 and clamping otherwise.
    */
   public final int handleKeys(int mode, int wrap) {
      int result = 0;
      GridCursor cursor;
      switch(mode) {
      case 0:
         cursor = this;
         // 65 combines the masks keyCodeToMask gives code 1 and KEY_NUM2; each branch calls reset,
         // which clears pressedKeys, so later isHeld checks in this call see no keys.
         if(InputState.isHeld(65)) {
            InputState.reset();
            --cursor.cursorRow;
            if(cursor.cursorRow < 0) {
               cursor.cursorRow = 0;
            }

            result = -3;
         } else if(InputState.isHeld(4098)) {
            InputState.reset();
            ++cursor.cursorRow;
            if(cursor.cursorRow >= cursor.rows) {
               cursor.cursorRow = cursor.rows - 1;
            }

            result = -3;
         } else if(InputState.isHeld(260)) {
            InputState.reset();
            // On a 3-column grid, left from (1,0) gives (0,2); at (0,0) the row stays 0, so the
            // cursor goes to (0,2).
            --cursor.cursorCol;
            if(cursor.cursorCol < 0) {
               --cursor.cursorRow;
               if(cursor.cursorRow < 0) {
                  cursor.cursorRow = 0;
               }

               cursor.cursorCol = cursor.cols - 1;
            }

            result = -3;
         } else if(InputState.isHeld(1032)) {
            InputState.reset();
            ++cursor.cursorCol;
            // Right from the last column starts the next row; on the last row the row is clamped,
            // so (rows-1, cols-1) goes to (rows-1, 0).
            if(cursor.cursorCol >= cursor.cols) {
               ++cursor.cursorRow;
               if(cursor.cursorRow >= cursor.rows) {
                  cursor.cursorRow = cursor.rows - 1;
               }

               cursor.cursorCol = 0;
            }

            result = -3;
         }
         break;
      case 1:
         cursor = this;
         if(InputState.isHeld(260)) {
            InputState.reset();
            --cursor.cursorCol;
            if(cursor.cursorCol < 0) {
               if(wrap == 1) {
                  cursor.cursorCol = cursor.cols - 1;
               } else {
                  cursor.cursorCol = 0;
               }
            }

            result = -3;
         } else if(InputState.isHeld(1032)) {
            InputState.reset();
            ++cursor.cursorCol;
            if(cursor.cursorCol >= cursor.cols) {
               if(wrap == 1) {
                  cursor.cursorCol = 0;
               } else {
                  cursor.cursorCol = cursor.cols - 1;
               }
            }

            result = -3;
         }
         break;
      case 2:
         cursor = this;
         if(InputState.isHeld(65)) {
            InputState.reset();
            --cursor.cursorRow;
            if(cursor.cursorRow < 0) {
               if(wrap == 1) {
                  cursor.cursorRow = cursor.rows - 1;
               } else {
                  cursor.cursorRow = 0;
               }
            }

            result = -3;
         } else if(InputState.isHeld(4098)) {
            InputState.reset();
            ++cursor.cursorRow;
            if(cursor.cursorRow >= cursor.rows) {
               if(wrap == 1) {
                  cursor.cursorRow = 0;
               } else {
                  cursor.cursorRow = cursor.rows - 1;
               }
            }

            result = -3;
         }
      }

      // 328192 is the code 5 and code 6 masks together and 655360 the code -1 and code 7 masks;
      // each hit resets InputState, so after a move both are false, and -1 hides a -2 pressed in
      // the same poll.
      if(InputState.isHeld(328192)) {
         InputState.reset();
         result = -1;
      }

      if(InputState.isHeld(655360)) {
         InputState.reset();
         result = -2;
      }

      return result;
   }

   public final int getCurrentCell() {
      if(this.invalid) {
         return -1;
      } else {
         return this.cells[this.cursorRow][this.cursorCol];
      }
   }

   public final int getCell(int row, int col) {
      if(this.invalid) {
         return -1;
      } else {
         // Indices are not checked; values outside the grid throw ArrayIndexOutOfBoundsException.
         return this.cells[row][col];
      }
   }

   public final void setCell(int row, int col, int value) {
      if(this.invalid) {
         return;
      }

      this.cells[row][col] = value;
   }

   public final boolean pushCell(int value) {
      ++this.fillCol;
      // Byte indices keep this correct only up to 127 rows and columns. On a 2x3 grid the seventh
      // push and every later one return false and write nothing.
      if(this.fillCol >= this.cols) {
         this.fillCol = 0;
         ++this.fillRow;
         if(this.fillRow >= this.rows) {
            this.fillRow = (byte)(this.rows - 1);
            this.fillCol = (byte)(this.cols - 1);
            return false;
         }
      }

      this.cells[this.fillRow][this.fillCol] = value;
      return true;
   }

   public final int getCursorRow() {
      return this.cursorRow;
   }

   public final int countFilled() {
      int count = 0;

      for(int row = 0; row < this.rows; ++row) {
         for(int col = 0; col < this.cols; ++col) {
            // Skips the invalid check, so it counts the last valid grid, or returns 0 if setSize
            // never succeeded.
            if(this.cells[row][col] != -1) {
               ++count;
            }
         }
      }

      return count;
   }
}
