/*
 * Holds a square grid of cells, each with a 0-based digit and an open flag, and converts it to and
 * from text, a packed byte form and console output. compress stores only the inner cells, two per
 * seeded byte, and then one bit per cell for the open flags. uncompress restores the dropped last
 * column and last row, because every row and column of a solved board holds each digit 0 to 8
 * exactly once. print and the row, column and block counters assume a 9 by 9 board.
 */
package de.teltavia.sudoku.model;

import com.badlogic.gdx.Gdx;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Level extends RectangleAccessor<LevelCell> {
  public Level(int sizeInFields) {
    // The side is the truncated square root. A non-square count only logs an error and still
    // allocates that many cells, so 80 gives an 8 by 8 side with 80 cells.
    super((int) Math.sqrt(sizeInFields), (int) Math.sqrt(sizeInFields));
    if (this.sizeX * this.sizeY != sizeInFields) {
      Gdx.app.error("Level", "Error: Can only have square level");
    }
    data = new LevelCell[sizeInFields];
    for (int idx = 0; idx < data.length; idx++) {
      data[idx] = new LevelCell();
    }
  }

  public Level(String dataStr, String flagStr) {
    // The grid size comes from the length of dataStr, so flagStr must not be longer than it.
    this(dataStr.length());
    fromString(dataStr, flagStr);
  }

  public int amountOpen() {
    int sum = 0;
    for (int idx = 0; idx < size(); idx++) {
      if (get(idx).isOpen) {
        sum++;
      }
    }
    return sum;
  }

  public boolean isOpen(int idx) {
    return get(idx).isOpen;
  }

  public int value(int idx) {
    return get(idx).value;
  }

  public void fromString(String dataStr, String flagStr) {
    for (int pos = 0; pos < dataStr.length(); ) {
      // Each character is one cell and its digit is stored minus one, so '1' to '9' become 0 to 8.
      // A non-digit character throws NumberFormatException.
      String item = dataStr.substring(pos, ++pos);
      data[pos - 1].value = new Integer(item).intValue() - 1;
    }
    for (int pos = 0; pos < flagStr.length(); ) {
      String item = flagStr.substring(pos, ++pos);
      // A '.' marks the cell closed and any other character marks it open.
      if (item.equals(".")) {
        data[pos - 1].isOpen = false;
      }
      else {
        data[pos - 1].isOpen = true;
      }
    }
  }

  public String asString() {
    String s = "";
    for (int idx = 0; idx < size(); idx++) {
      // Open cells are written as '.' and the other cells as their 1-based digit.
      if (data[idx].isOpen) {
        s += ".";
      }
      else {
        s += data[idx].value + 1;
      }
    }
    return s;
  }

  public String asSolvedString() {
    String s = "";
    for (int idx = 0; idx < size(); idx++) {
      s += data[idx].value + 1;
    }
    return s;
  }

  /**
   * Gives the byte size of one packed level: half the inner (side - 1) square, rounded up, for the
   * value pairs, plus one flag bit per field rounded up to whole bytes. For 81 fields that is 32 +
   * 11 = 43.
   */
  public static int memsize(int sizeInFields) {
    int lineSize = (int) Math.sqrt(sizeInFields);
    if (lineSize * lineSize != sizeInFields) {
      Gdx.app.error("Level", "Error: Can only have square level");
    }
    int innerSide = lineSize - 1;
    return (innerSide * innerSide) / 2 + (((innerSide * innerSide) % 2) == 0 ? 0 : 1) + sizeInFields / 8 +
           ((sizeInFields % 8) == 0 ? 0 : 1);
  }



  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }

    return super.equals(o);
  }

  @Override
  public int hashCode() {
    int agg = 0;
    for (int idx = 0; idx < data.length; idx++) {
      // Folds in each value with factor 31 and adds 16 for an open cell, so equal cells in equal
      // order give equal hashes.
      agg = agg * 31 + data[idx].value;
      if (data[idx].isOpen) {
        agg += 16;
      }
    }
    return agg;
  }

  public Level copy() {
    Level clone = new Level(size());
    for (int idx = 0; idx < data.length; idx++) {
      // Each cell is copied, so changes to the clone do not reach this level.
      clone.data[idx] = data[idx].copy();
    }
    return clone;
  }

  public void compress(int seed, byte[] dst) {
    // dst is cleared first because the flag bits are set with OR.
    Arrays.fill(dst, (byte) 0);
    int pos = 0, y = 0, x = 0;
    // Walks only the inner (sizeX - 1) by (sizeY - 1) cells, two per step, so for 9 by 9 the 64
    // inner cells fill bytes 0 to 31. The last row and column are left out because uncompress
    // recomputes them.
    do {
      int xPlusOne = x + 1;
      int yPlusOne = y;
      if (xPlusOne >= sizeX() - 1) {
        xPlusOne = 0;
        yPlusOne++;
      }
      // If the partner would fall into the last row, the cell is paired with itself.
      if (yPlusOne >= sizeY() - 1) {
        xPlusOne = x;
        yPlusOne = y;
      }
      int idx0 = toIdx(x, y);
      int idx1 = toIdx(xPlusOne, yPlusOne);
      // Each byte uses its own seed, seed + pos, so the same pair of values packs differently at
      // different positions.
      dst[pos] = toCompressedValue(seed + pos, data[idx0].value, data[idx1].value);
      pos++;
      x++;
      if (x >= sizeX() - 1) {
        x = 0;
        y++;
      }
      x++;
      if (x >= sizeX() - 1) {
        x = 0;
        y++;
      }

    } while (y < sizeY() - 1);
    // Flags follow the value bytes: cell idx sets bit idx % 8 of byte idx / 8, so cell 10 lands in
    // bit 2 of the second flag byte.
    int flagOffset = pos;
    for (int idx = 0; idx < size(); idx++) {
      int byteIdx = idx / 8;
      int bitIdx = idx % 8;
      if (data[idx].isOpen) {
        dst[flagOffset + byteIdx] |= (1 << bitIdx);
      }
    }
  }


  public void uncompress(int seed, byte[] src) {
    // For a 9-wide grid this is 9 * 8 / 2 = 36, the sum of 0 to 8 that every full row and column
    // must reach.
    final int total = sizeX() * (sizeY() - 1) / 2;
    int pos = 0, y = 0, x = 0;
    do {
      int xPlusOne = x + 1;
      int yPlusOne = y;
      if (xPlusOne >= sizeX() - 1) {
        xPlusOne = 0;
        yPlusOne++;
      }
      if (yPlusOne >= sizeY() - 1) {
        xPlusOne = x;
        yPlusOne = y;
      }
      int idx0 = toIdx(x, y);
      int idx1 = toIdx(xPlusOne, yPlusOne);
      // Both cells of a pair decode from the same byte, the first from the low nibble and the
      // second from the high nibble.
      data[idx0].value = fromCompressedValue(seed + pos, src[pos], 0);
      data[idx1].value = fromCompressedValue(seed + pos, src[pos], 1);
      pos++;
      x++;
      if (x >= sizeX() - 1) {
        x = 0;
        y++;
      }
      x++;
      if (x >= sizeX() - 1) {
        x = 0;
        y++;
      }

    } while (y < sizeY() - 1);
    int flagOffset = pos;
    for (int idx = 0; idx < size(); idx++) {
      int byteIdx = idx / 8;
      int bitIdx = idx % 8;
      if ((src[flagOffset + byteIdx] & (1 << bitIdx)) != 0) {
        data[idx].isOpen = true;
      }
      else {
        data[idx].isOpen = false;
      }
    }

    // rebuild the last column of each row from the row sums
    for (y = 0; y < sizeY() - 1; y++) {
      int sum = 0;
      for (x = 0; x < sizeX() - 1; x++) {
        int idx = toIdx(x, y);
        sum += data[idx].value;
      }

      int idx = toIdx(sizeX() - 1, y);
      // For example, if the first eight cells of a row sum to 30, the last cell becomes 36 - 30 =
      // 6.
      data[idx].value = (total - sum);
    }

    // rebuild the last row from the column sums
    for (x = 0; x < sizeX(); x++) {
      // This loop must run after the one above, because for x = 8 it sums the last-column cells
      // that loop just rebuilt.
      int sum = 0;
      for (y = 0; y < sizeY() - 1; y++) {
        int idx = toIdx(x, y);
        sum += data[idx].value;
      }

      int idx = toIdx(x, sizeY() - 1);
      data[idx].value = (total - sum);
    }
  }

  private byte toCompressedValue(int seed, int value0, int value1) {
    // Adds the seed and keeps the result mod 10 in a nibble. With seed 5 and values 3 and 7, the
    // low nibble is 8, the high nibble is 2, and the byte is 0x28.
    return (byte) ((((value0 + seed) % 10) & 0xf) |
                   ((((value1 + seed) % 10) & 0xf) << 4));
  }

  private int fromCompressedValue(int seed, int compressedValue, int idx) {
    int value0 = (compressedValue) & 0xf;
    int value1 = (compressedValue >> 4) & 0xf;

    // Reverses the seed shift mod 10. Java's % can yield a negative result, so 10 is added back:
    // nibble 2 with seed 5 gives -3, which becomes 7.
    int val = idx == 0 ? (value0 - seed) % 10 : (value1 - seed) % 10;
    if (val < 0) {
      val += 10;
    }
    return val;
  }

  public void print() {
    for (int y = 0; y < sizeY(); y++) {
      for (int x = 0; x < sizeX(); x++) {
        // Rows are printed from y = 8 down to 0. Open cells are bracketed, and a gap follows every
        // third column and every third row.
        int rowY = 8 - y;
        int idx = toIdx(x, rowY);
        int val = data[idx].value + 1;
        if (data[idx].isOpen) {
          System.out.print("[" + val + "] ");
        }
        else {
          System.out.print(" " + val + "  ");
        }
        if ((x % 3) == 2) {
          System.out.print("   ");
        }
      }
      System.out.println("");
      if ((y % 3) == 2) {
        System.out.println("");
      }
    }
  }

  /**
   * x and y are block coordinates from 0 to 2; the block's top-left cell is (x * 3, y * 3).
   */
  public int openCellsInQuadrant(int x, int y) {
    int cnt = 0;
    for (int idx2 = 0; idx2 < 3; idx2++) {
      for (int idx1 = 0; idx1 < 3; idx1++) {
        if (get(toIdx(x * 3 + idx1, y * 3 + idx2)).isOpen) {
          cnt++;
        }
      }
    }
    return cnt;
  }

  /**
   * Scans 9 columns of row y whatever sizeX is.
   */
  public int openCellsInRow(int y) {
    int cnt = 0;
    for (int x = 0; x < 9; x++) {
      if (get(toIdx(x, y)).isOpen) {
        cnt++;
      }
    }
    return cnt;
  }

  public List<Integer> openValues() {
    List<Integer> res = new LinkedList<Integer>();
    for (int idx = 0; idx < size(); idx++) {
      if (get(idx).isOpen) {
        // Collects the stored 0-based digits of open cells, in index order.
        res.add(get(idx).value);
      }
    }
    return res;
  }

  /**
   * Scans 9 rows of column x whatever sizeY is.
   */
  public int openCellsInCol(int x) {
    int cnt = 0;
    for (int y = 0; y < 9; y++) {
      if (get(toIdx(x, y)).isOpen) {
        cnt++;
      }
    }
    return cnt;
  }

}
