/*
 * One grid cell. blackNumber and redNumber hold a value 0..8 or -1 for none, and value() prefers
 * the black one. isOpen and marked are flags, and guesses holds nine note flags indexed by value.
 */
package de.teltavia.sudoku.model;

public class BoardCell {
    public int blackNumber;
    public int redNumber;
    public boolean isOpen;
    public boolean marked;
    public boolean[] guesses;

    public BoardCell(int blackNumber) {
        this.blackNumber = blackNumber;
        this.redNumber = -1;
        this.isOpen = false;
        this.marked = false;
        this.guesses = new boolean[9];
    }

    public BoardCell() {
        this.blackNumber = -1;
        this.redNumber = -1;
        this.isOpen = false;
        this.marked = false;
        this.guesses = new boolean[9];
    }

    public boolean hasGuess() {
        for (int i = 0; i < guesses.length; ++i) {
            if (this.guesses[i]) {
                return true;
            }
        }

        return false;
    }

    public int amountGuesses() {
        int cnt = 0;
        for (int i = 0; i < guesses.length; ++i) {
            if (this.guesses[i]) {
                ++cnt;
            }
        }

        return cnt;
    }

    /**
     * Returns the index of the only set guess, or -1 when no guess or two or more guesses are set.
     * Example: guesses at 2 and 5 return -1 once i reaches 5.
     */
    public int getSingleGuess() {
        int n = -1;

        for (int i = 0; i < guesses.length; ++i) {
            if (this.guesses[i] && n == -1) {
                n = i;
            }
            else if (this.guesses[i]) {
                return -1;
            }
        }
        return n;
    }

    public int value() {
        if (blackNumber >= 0) {
            return blackNumber;
        }
        else if (redNumber >= 0) {
            return redNumber;
        }
        return -1;
    }
}
