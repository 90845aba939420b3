/*
 * Maps a row-major array of items onto x and y coordinates, with index = x + sizeX * y. The
 * constructors only set the dimensions, and subclasses assign data.
 */
package de.teltavia.sudoku.model;

import de.teltavia.common.util.Vector2i;

public class RectangleAccessor<T> {
  protected int sizeX = 0;
  protected int sizeY = 0;
  protected T[] data = null;

  public RectangleAccessor() {}

  public RectangleAccessor(int sizeX, int sizeY) {
    this();
    this.sizeX = sizeX;
    this.sizeY = sizeY;
  }

  /**
   * Two instances are equal when their dimensions match and either both arrays are null, or both
   * arrays have the same length and each slot is null in both or equal by equals.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (!(o instanceof RectangleAccessor<?>)) {
      return false;
    }

    RectangleAccessor<?> other = (RectangleAccessor<?>) o;
    if (other.sizeX != sizeX) {
      return false;
    }
    if (other.sizeY != sizeY) {
      return false;
    }

    if (other.data == null && data != null) {
      return false;
    }

    if (other.data != null && data == null) {
      return false;
    }

    if (other.data == null && data == null) {
      return true;
    }

    if (other.data.length != data.length) {
      return false;
    }

    for (int idx = 0; idx < data.length; idx++) {
      if (data[idx] != null || other.data[idx] != null) {
        if (data[idx] == null) {
          return false;
        }
        if (!data[idx].equals(other.data[idx])) {
          return false;
        }
      }
    }

    return true;
  }

  public int toIdx(int x, int y) {
    // With sizeX 9, the point (2, 3) gives 29, and toX(29) = 2, toY(29) = 3.
    return x + sizeX * y;
  }

  public int toIdx(Vector2i p) {
    return toIdx(p.x, p.y);
  }

  public Vector2i toVector(int index, Vector2i dst) {
    dst.x = toX(index);
    dst.y = toY(index);
    return dst;
  }

  public int toX(int idx) {
    return idx % sizeX;
  }

  public int toY(int idx) {
    return idx / sizeX;
  }

  public T get(Vector2i p) {
    return data[p.x + sizeX * p.y];
  }

  public T get(int idx) {
    // Splits the index into x and y and rebuilds it, which reaches the same slot when sizeX is
    // positive.
    return get(toX(idx), toY(idx));
  }

  public T get(int x, int y) {
    return data[x + sizeX * y];
  }

  public void set(int x, int y, T item) {
    data[x + sizeX * y] = item;
  }

  public void set(int idx, T item) {
    set(toX(idx), toY(idx), item);
  }

  public void set(Vector2i p, T item) {
    data[p.x + sizeX * p.y] = item;
  }

  public int size() {
    // data must be assigned before this is called.
    return data.length;
  }

  public int sizeX() {
    return sizeX;
  }

  public int sizeY() {
    return sizeY;
  }
}
