/*
 * Records undo steps as packed ints in a growable array used as a stack. add pushes an entry, and
 * obtainLast pops the top entry only when it carries the expected id. Each entry holds an id, a
 * field number, a 4-bit value and a 4-bit command, read back by id, field, value and cmd.
 */
package de.teltavia.sudoku.model;

public class Undo {
  public static final int ITEM_NOP = 0;
  public static final int ITEM_BLACK = 3;
  public static final int ITEM_RED = 4;
  public static final int ITEM_GUESS_SET = 1;
  public static final int ITEM_GUESS_CLEARED = 2;
  private final static int SIZE_INCREMENT = 100;
  private int[] items = null;
  private int size = 0;

  public void trim() {
    if (items == null) {
      return;
    }
    // Shrinks the array to the live entries; the next add grows it again by 100.
    int []tmp = new int[size()];
    System.arraycopy(items, 0, tmp, 0, size());
    items = tmp;
  }

  public int obtainLast(int id) {
    int ret = -1;
    if (size <= 0) {
      return ret;
    }

    ret = items[size - 1];

    // An entry with a different id stays on the stack and -1 is returned, so one call never pops a
    // step recorded under another id.
    if (id(ret) != id) {
      return -1;
    }
    size--;
    return ret;
  }

  private void add(int data) {
    if (items == null || (size >= items.length)) {
      enlarge(SIZE_INCREMENT);
    }
    items[size] = data;
    size++;
    // Once 1000 entries are held, the oldest 100 are shifted out, which caps the history.
    if (size >= SIZE_INCREMENT * 10 && size >= 100) {
      System.arraycopy(items, 100, items, 0, items.length - 100);
      size -= 100;
    }
  }

  private void enlarge(int sizeIncrement) {
    if (items == null) {
      items = new int[sizeIncrement];
      return;
    }
    int []tmp = new int[items.length + sizeIncrement];
    System.arraycopy(items, 0, tmp, 0, items.length);
    items = tmp;
  }

  public int capacity() {
    return items == null ? 0 : items.length;
  }

  public int size() {
    return size;
  }

  public void clear() {
    // Only the count is reset; the array and its capacity are kept.
    size = 0;
  }

  public void add(int id, int field, int value, int cmd) {
    /* make packed integer:
     * bits 0 to 3 are the command (undo action)
     * bits 4 to 7 are the value of the field, 15 means no value
     * bits 8 to 15 are the field number
     * bits from 16 on are the id
     */

    if (value < 0) {
      // 15 marks "no value", and value() turns it back into -1.
      value = 15;
    } else {
      value &= 15;
    }
    // For example, id 2, field 40, value 5 and cmd 1 pack to 131072 + 10240 + 80 + 1 = 141393.
    add((id & 0x7ffff) << 16 | (field & 255) << 8 | value << 4 | cmd & 15);
  }

  private int getData(int idx) {
    // Positions at or beyond size give -1.
    return items == null || idx >= size ? -1 : items[idx];
  }

  public String itemToString(int item) {
    if (item == -1) {
      return "EMPTY ITEM";
    }
    String itemCmd = cmd(item) == Undo.ITEM_GUESS_SET ? "ITEM_GUESS_SET" : "NOP";
    itemCmd = cmd(item) == Undo.ITEM_GUESS_CLEARED ? "ITEM_GUESS_CLEARED" : itemCmd;
    itemCmd = cmd(item) == Undo.ITEM_BLACK ? "ITEM_BLACK" : itemCmd;
    itemCmd = cmd(item) == Undo.ITEM_RED ? "ITEM_RED" : itemCmd;

    return "id: " + id(item) + " field: " + field(item) + " value: " + value(item) +
           " cmd: " + itemCmd + "[" + cmd(item) + "]";
  }

  public void print() {
    System.out.println("Undo  history items " + size() + " capacity " + capacity());
    for (int idx = 0; idx < size(); idx++) {
      int item = getData(idx);
      System.out.println(idx + " undo: " + itemToString(item));
    }
  }

  private int id(int item) {
    return (item >> 16) & 0x7fff;
  }

  public int cmd(int item) {
    return item & 15;
  }

  public int field(int item) {
    return (item >> 8) & 0xff;
  }

  public int value(int item) {
    int ret = (item >> 4) & 15;
    return ret == 15 ? -1 : ret;
  }
}
