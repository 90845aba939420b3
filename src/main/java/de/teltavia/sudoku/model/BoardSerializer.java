package de.teltavia.sudoku.model;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Writes the sizes plus five int arrays with one entry per cell: black, red, isOpen, marked and
 * guesses. read expects the same keys.
 */
public class BoardSerializer implements Json.Serializer<Board> {

    @Override
    public void write(Json json, Board object, Class knownType) {
        json.writeObjectStart();
        json.writeValue("sizeX", object.sizeX);
        json.writeValue("sizeY", object.sizeY);

        // One buffer is reused for every field. Each writeValue writes the array out before the
        // next loop overwrites it.
        int[] dst = new int[object.size()];
        for (int idx = 0; idx < object.size(); ++idx) {
            dst[idx] = object.get(idx).blackNumber;
        }
        json.writeValue("black", dst);

        for (int idx = 0; idx < object.size(); ++idx) {
            dst[idx] = object.get(idx).redNumber;
        }
        json.writeValue("red", dst);

        for (int idx = 0; idx < object.size(); ++idx) {
            dst[idx] = object.get(idx).isOpen ? 1 : 0;
        }
        json.writeValue("isOpen", dst);

        for (int idx = 0; idx < object.size(); ++idx) {
            dst[idx] = object.get(idx).marked ? 1 : 0;
        }
        json.writeValue("marked", dst);

        for (int idx = 0; idx < object.size(); ++idx) {
            int guesses = 0;

            for (int i = 0; i < object.get(idx).guesses.length; ++i) {
                if (object.get(idx).guesses[i]) {
                    // Guesses pack into a bitmask with bit i for guess i. Guesses 0 and 3 give 1 +
                    // 8 = 9, and nine guesses fit in bits 0..8.
                    guesses = guesses | (1 << i);
                }
            }

            dst[idx] = guesses;
        }
        json.writeValue("guesses", dst);

        json.writeObjectEnd();
    }

    @Override
    public Board read(Json json, JsonValue jsonValue, Class type) {
        Board tgtBoard = new Board();

        // Board() already allocates 81 cells. The stored sizes only replace the size fields.
        tgtBoard.sizeX = json.readValue("sizeX", Integer.class, jsonValue);
        tgtBoard.sizeY = json.readValue("sizeY", Integer.class, jsonValue);

        // Building a new int[] only supplies int[].class as the target type for readValue.
        int[] dst = json.readValue("black", new int[tgtBoard.size()].getClass(), jsonValue);
        for (int idx = 0; idx < dst.length; ++idx) {
            tgtBoard.get(idx).blackNumber = dst[idx];
        }

        dst = json.readValue("red", dst.getClass(), jsonValue);
        for (int idx = 0; idx < dst.length; ++idx) {
            tgtBoard.get(idx).redNumber = dst[idx];
        }

        dst = json.readValue("isOpen", dst.getClass(), jsonValue);
        for (int idx = 0; idx < dst.length; ++idx) {
            // Only exactly 1 reads as true; any other number reads as false.
            tgtBoard.get(idx).isOpen = (dst[idx] == 1);
        }

        dst = json.readValue("marked", dst.getClass(), jsonValue);
        for (int idx = 0; idx < dst.length; ++idx) {
            tgtBoard.get(idx).marked = (dst[idx] == 1);
        }

        dst = json.readValue("guesses", dst.getClass(), jsonValue);
        for (int idx = 0; idx < tgtBoard.size(); ++idx) {
            int dst2 = dst[idx];

            for (int i = 0; i < tgtBoard.get(idx).guesses.length; ++i) {
                int mask = (1 << i);
                // Every bit is either set or cleared, so the new board's earlier guesses do not
                // matter.
                if ((mask & dst2) != 0) {
                    tgtBoard.get(idx).guesses[i] = true;
                }
                else {
                    tgtBoard.get(idx).guesses[i] = false;
                }
            }
        }

        return tgtBoard;
    }
}
