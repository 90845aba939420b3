/*
 * Holds the 9x9 grid of 81 BoardCell objects and the rules that act on it. A board is filled from
 * a Level by newFromLevel or fillFromLevel, and play then adds red numbers and guesses.
 * adjustMinis prunes guesses after a placement and records each change in Undo, markErrors flags
 * duplicates, and checkIsWon decides the end. Cell values run 0..8, with -1 for empty. The check
 * array is one shared scratch counter that isLongWon and markErrors both reuse.
 */
package de.teltavia.sudoku.model;

import com.badlogic.gdx.Gdx;

import de.teltavia.common.util.Rnd;
import de.teltavia.common.util.Signature;

import java.util.Arrays;

public class Board extends RectangleAccessor<BoardCell> {
    // colors
    public static final int COLOR_INDEX_CELL        = 0;
    public static final int COLOR_INDEX_ROW         = 1;
    public static final int COLOR_INDEX_FIELD       = 2;
    public static final int COLOR_INDEX_OVERLAP     = 3;
    public static final int COLOR_INDEX_REVEALED    = 4;
    public static final int COLOR_INDEX_HIGHLIGHT   = 5;
    public static final int COLOR_INDEX_WARN        = 6;

    /**
     * Scratch counter indexed by cell value 0..8. Every group scan first refills it with zeros,
     * and a value outside that range would throw ArrayIndexOutOfBoundsException.
     */
    private int[] check = new int[9];

    public Board() {
        super(9, 9);

        data = new BoardCell[81];
        for (int i = 0; i < data.length; ++i)
            data[i] = new BoardCell();
    }

    /**
     * Feeds the two sizes and then, cell by cell in index order, all five cell fields into a
     * Signature and returns its text form.
     */
    public String signature() {
        Signature s = new Signature();

        s.update(sizeX);
        s.update(sizeY);
        for (int idx = 0; idx < size(); ++idx) {
            BoardCell boardCell = get(idx);

            s.update(boardCell.blackNumber);
            s.update(boardCell.redNumber);
            s.update(boardCell.isOpen);
            s.update(boardCell.marked);
            s.update(boardCell.guesses);
        }

        return s.asString();
    }

    /**
     * A free cell has no black number, no red number and is not open. Two passes: the first counts
     * free cells, then rnd is drawn from [0, count) and the second walks to the rnd-th free cell.
     * Example: free cells 3, 10 and 40 with rnd 1 return 10. Returns -1 when no cell is free.
     */
    public int randomFreeCell() {
        int emptyCount = 0;
        for (int idx = 0; idx < size(); ++idx) {
            BoardCell boardCell = get(idx);
            if (boardCell.blackNumber >= 0 || boardCell.redNumber >= 0 || boardCell.isOpen) {
                continue;
            }

            ++emptyCount;
        }

        if (emptyCount == 0)
            return -1;

        int rnd = Rnd.instance().rnd().nextInt(emptyCount);
        int pos = 0;
        for (int idx = 0; idx < size(); ++idx) {
            BoardCell boardCell = get(idx);
            if (boardCell.blackNumber >= 0 || boardCell.redNumber >= 0 || boardCell.isOpen) {
                continue;
            }

            if (pos == rnd)
                return idx;

            ++pos;
        }

        return -1;
    }

    public boolean hasRed() {
        for (int idx = 0; idx < size(); ++idx) {
            if (get(idx).redNumber >= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * True while some closed cell holds a black number. fillFromLevel leaves such cells, while
     * newFromLevel gives closed cells black -1.
     */
    public boolean hasBlack() {
        for (int idx = 0; idx < size(); ++idx) {
            BoardCell boardCell = get(idx);
            if (boardCell.blackNumber >= 0 && !boardCell.isOpen) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares value() of each cell the level covers with the level's value; the first mismatch,
     * an empty -1 cell included, returns false.
     */
    public boolean isWon(Level level) {
        for (int idx = 0; idx < level.size(); ++idx) {
            int levelValue = level.get(idx).value;

            if (levelValue != get(idx).value())
                return false;
        }

        return true;
    }

    /* check that all rows, cols, areas are filled with 1..9 */
    public boolean isLongWon(Level level) {
        // rows
        for (int y = 0; y < 9; ++y) {
            // check[] is used as counter for each number
            Arrays.fill(check, 0);
            // filled counts non-empty cells, so a row with an empty cell fails even when no value
            // repeats.
            int filled = 0;

            for (int x = 0; x < 9; ++x) {
                int value = get(x, y).value();
                if (value >= 0) {
                    ++filled;
                    ++check[value];
                    // @info: we check that each value is only counted one time
                    if (check[value] > 1) {
                        return false;
                    }
                }
            }

            if (filled != 9) {
                return false;
            }
        }

        for (int x = 0; x < 9; ++x) {
            // check[] is used as counter for each number
            Arrays.fill(check, 0);
            int filled = 0;

            for (int y = 0; y < 9; ++y) {
                int value = get(x, y).value();
                if (value >= 0) {
                    ++filled;
                    ++check[value];
                    // @info: we check that each value is only counted one time
                    if (check[value] > 1) {
                        return false;
                    }
                }
            }

            if (filled != 9) {
                return false;
            }
        }


        // Box scan: idx picks the box and i the cell inside it. Example: idx 5 gives x0 2 and y0
        // 1, so x runs 6..8 and y 3..5. Here i/3 moves x and i%3 moves y, which visits the same
        // nine cells as the other scans in a different order.
        for (int idx = 0; idx < 9; ++idx) {
            // check[] is used as counter for each number
            Arrays.fill(check, 0);
            int filled = 0;

            for (int i = 0; i < 9; ++i) {
                // @info: [0 .. 2] of idx gets TopLeft, TopMiddle, TopRight
                //        [3 .. 5] of idx gets MiddleLeft, MiddleMiddle, MiddleRight
                //        [6 .. 8] of idx gets BottomLeft, BottomMiddle, BottomRight
                int x0 = (idx%3);
                int y0 = (idx/3);
                int deltaX = i/3;
                int deltaY = i%3;

                int value = get(x0*3+deltaX, y0*3+deltaY).value();
                if (value >= 0) {
                    ++filled;
                    ++check[value];
                    // @info: we check that each value is only counted one time
                    if (check[value] > 1) {
                        return false;
                    }
                }
            }

            if (filled != 9) {
                return false;
            }
        }

        return true;
    }

    /**
     * Fills free cells in index order with the level's value as a red number until only
     * cntFreeOpen free cells remain, and logs the count. Example: 50 free cells with cntFreeOpen
     * 45 fill the first 5; cntFreeOpen at or above the free count changes nothing.
     */
    public void debug(Level level, int cntFreeOpen) {
        int cntFree = 0;
        for (int i = 0; i < size(); ++i) {
            BoardCell boardCell = get(i);
            if (boardCell.blackNumber >= 0 || boardCell.redNumber >= 0 || boardCell.isOpen) {
                continue;
            }

            ++cntFree;
        }

        int toHide = cntFree - cntFreeOpen;
        if (toHide <= 0) {
            return;
        }

        Gdx.app.error(getClass().getSimpleName(), "Warning: Prefilling " + toHide + " numbers in board");
        for (int i = 0; i < size(); ++i) {
            BoardCell boardCell = get(i);
            if (boardCell.blackNumber >= 0 || boardCell.redNumber >= 0 || boardCell.isOpen) {
                continue;
            }

            boardCell.redNumber = level.get(i).value;
            --toHide;
            if (toHide <= 0) {
                return;
            }
        }
    }

    /**
     * Resets each cell the level covers: reds, marks and guesses are cleared. Open cells take the
     * level value as their black number and closed cells get -1.
     */
    public void newFromLevel(Level level) {
        for (int idx = 0; idx < level.size(); ++idx) {
            int levelValue = level.get(idx).value;
            boolean isOpen = level.get(idx).isOpen;

            BoardCell boardCell = get(idx);
            boardCell.redNumber = -1;
            boardCell.isOpen = isOpen;
            boardCell.marked = false;

            if (isOpen) {
                boardCell.blackNumber = levelValue;
                Arrays.fill(boardCell.guesses, false);
            }
            else {
                boardCell.blackNumber = -1;
                Arrays.fill(boardCell.guesses, false);
            }
        }
    }

    /**
     * Unlike newFromLevel, every cell takes the level value as its black number, open or not.
     * hideMode ends with isOpen false on all of them.
     */
    public void fillFromLevel(Level level, boolean hideMode) {
        for (int idx = 0; idx < level.size(); ++idx) {
            int levelValue = level.get(idx).value;
            boolean isOpen = level.get(idx).isOpen;

            BoardCell boardCell = get(idx);
            boardCell.redNumber = -1;
            boardCell.isOpen = isOpen;
            if (hideMode) {
                boardCell.isOpen = false;
            }
            boardCell.marked = false;

            boardCell.blackNumber = levelValue;
            Arrays.fill(boardCell.guesses, false);
        }
    }

    /**
     * A cell counts when it is open or has a black or red value; the result is true only when all
     * size() cells count.
     */
    public boolean isFull() {
        int fullCount = 0;

        for (int idx = 0; idx < size(); ++idx) {
            final BoardCell boardCell  = get(idx);

            if (boardCell.isOpen || boardCell.value() >= 0) {
                ++fullCount;
            }
        }

        if (fullCount == size()) {
            return true;
        }

        return false;
    }

    /**
     * After value is placed at rndCell, removes that guess from the cell's row, column and box and
     * records each removal under moveNo. A negative value is a no-op. A cell in both the row and
     * the box is cleared only once, because the second check already sees false.
     */
    public void adjustMinis(Undo undo, int moveNo, int rndCell, int value) {
        if (value < 0) {
            return;
        }

        // x0 and y0 locate the placed cell; the row pass also clears the guess on that cell
        // itself.
        int x0 = toX(rndCell);
        int y0 = toY(rndCell);

        // adjust that guesses are removed where current value is set
        // adjust row
        for (int x = 0; x < sizeX(); ++x) {
            BoardCell boardCell = get(toIdx(x, y0));
            if (boardCell.guesses[value]) {
                boardCell.guesses[value] = false;
                undo.add(moveNo, toIdx(x, y0), value, Undo.ITEM_GUESS_SET);
            }
        }

        // adjust column
        for (int y = 0; y < sizeY(); ++y) {
            BoardCell boardCell = get(toIdx(x0, y));
            if (boardCell.guesses[value]) {
                boardCell.guesses[value] = false;
                undo.add(moveNo, toIdx(x0, y), value, Undo.ITEM_GUESS_SET);
            }
        }

        // adjust small box
        int boxX = x0/3;
        int boxY = y0/3;
        for (int idx = 0; idx < 9; ++idx) {
            int   x = boxX*3 + (idx%3);
            int   y = boxY*3 + (idx/3);
            int cellIdx = toIdx(x, y);
            final BoardCell boardCell  = get(cellIdx);
            if (boardCell.guesses[value]) {
                boardCell.guesses[value] = false;
                undo.add(moveNo, cellIdx, value, Undo.ITEM_GUESS_SET);
            }
        }

    }

    /**
     * Clears every mark first. Then, for each row, column and box, it counts values and marks
     * every cell whose value occurs there more than once. After the reset, marks are only ever
     * set, so a cell flagged by its row stays flagged even if its column is fine. Example: two
     * cells of value 3 in one row give check[3] = 2, and both get marked.
     */
    public void markErrors() {
        // undo marks
        for (int idx = 0; idx < size(); ++idx) {
            get(idx).marked = false;
        }

        // mark cells whose value appears more than once per row, column or mini-box

        for (int y = 0; y < sizeY(); ++y) {
            // Two passes per group: the second needs the complete counts, so that the first
            // duplicate is marked as well as the later one.
            Arrays.fill(check, 0);
            for (int x = 0; x < sizeX(); ++x) {
                int value = get(x, y).value();
                if (value >= 0) {
                    ++check[value];
                }
            }
            for (int x = 0; x < sizeX(); ++x) {
                int value = get(x, y).value();
                if (value >= 0 && check[value] > 1) {
                    get(x, y).marked = true;
                }
            }
        }

        for (int x = 0; x < sizeX(); ++x) {
            Arrays.fill(check, 0);
            for (int y = 0; y < sizeY(); ++y) {
                int value = get(x, y).value();
                if (value >= 0) {
                    ++check[value];
                }
            }
            for (int y = 0; y < sizeY(); ++y) {
                int value = get(x, y).value();
                if (value >= 0 && check[value] > 1) {
                    get(x, y).marked = true;
                }
            }
        }

        // Box idx starts at x (idx%3)*3 and y (idx/3)*3, and steps x first inside the box.
        for (int idx = 0; idx < 9; ++idx) {
            int x0 = idx%3;
            int y0 = idx/3;

            Arrays.fill(check, 0);
            for (int i = 0; i < 9; ++i) {
                int value = get(x0*3 + (i%3), y0*3 + i/3).value();
                if (value >= 0) {
                    ++check[value];
                }
            }

            for (int i = 0; i < 9; ++i) {
                int x = x0*3 + (i%3);
                int y = y0*3 + i/3;
                int value = get(x, y).value();
                if (value >= 0 && check[value] > 1) {
                    get(x, y).marked = true;
                }
            }
        }
    }

    /**
     * Prints to standard output from y 8 down to y 0. It shows value()+1, so empty cells print 0,
     * and open cells appear in brackets. There is extra space after every third column and an
     * empty line after every third row.
     */
    public void print() {
        for (int ry = 0; ry < sizeY(); ++ry) {
            for (int rx = 0; rx < sizeX(); ++rx) {
                int cellIdx = toIdx(rx, 8-ry);
                int cellValue = data[cellIdx].value()+1;
                if (data[cellIdx].isOpen) {
                    System.out.print("[" + cellValue+"] ");
                }
                else {
                    System.out.print(" " + cellValue +"  ");
                }

                if (rx%3 == 2) {
                    System.out.print("   ");
                }
            }

            System.out.println();
            if (ry%3 == 2) {
                System.out.println();
            }
        }
    }

    /**
     * A full board wins if it matches the level's values, or else if every row, column and box
     * holds each value exactly once, so a different valid filling also counts.
     */
    public boolean checkIsWon(Level level) {
        if (!isFull()) {
            return false;
        }

        boolean isWon = isWon(level);
        if (isWon) {
            return isWon;
        }

        return isLongWon(level);
    }
}
