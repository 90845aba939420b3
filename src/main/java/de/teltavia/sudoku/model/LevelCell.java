/*
 * A single board cell holds a 0-based digit, which is -1 when unset, and an open flag; copy
 * duplicates both fields and equals compares both fields.
 */
package de.teltavia.sudoku.model;

public class LevelCell {
  public int value;
  public boolean isOpen;

  public LevelCell() {
    value = -1;
    isOpen = false;
  }

  public LevelCell(int value, boolean isOpen) {
  }

  public LevelCell copy() {
    LevelCell clone = new LevelCell();
    clone.value = value;
    clone.isOpen = isOpen;
    return clone;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }

    if (!(o instanceof LevelCell)) {
      return false;
    }

    LevelCell other = (LevelCell) o;

    if (other.value != value) {
      return false;
    }

    if (other.isOpen != isOpen) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Shows the stored 0-based value followed by T or F for the open flag.
    return "" + value + " [" + (isOpen ? "T" : "F" ) + "]";
  }
}
