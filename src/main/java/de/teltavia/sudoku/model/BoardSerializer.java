/*
 * Converts a Board to and from a JSON object with sizeX, sizeY and five int arrays holding one
 * entry per cell in index order. black and red are stored as they are, isOpen and marked as 1 or
 * 0, and guesses packed into bits.
 */
package de.teltavia.sudoku.model;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class BoardSerializer implements Json.Serializer<Board> {

    @Override
    public void write(Json json, Board object, Class knownType) {
        json.writeObjectStart();
        json.writeValue("sizeX", object.sizeX);
        json.writeValue("sizeY", object.sizeY);

        // One buffer serves all five arrays, because each writeValue writes its array out before
        // the next loop overwrites dst.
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

        // Bit i is set when guesses[i] is set; for example, guesses at 0 and 3 pack to 1|8 = 9.
        for (int idx = 0; idx < object.size(); ++idx) {
            int guesses = 0;

            for (int i = 0; i < object.get(idx).guesses.length; ++i) {
                if (object.get(idx).guesses[i]) {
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
        // A new Board always has 81 cells; the stored sizes replace sizeX and sizeY, but the cell
        // array keeps that length.
        Board board = new Board();

        board.sizeX = json.readValue("sizeX", Integer.class, jsonValue);
        board.sizeY = json.readValue("sizeY", Integer.class, jsonValue);

        // The int[] class comes from a throwaway array, and each later read reuses
        // values.getClass() for the same int[] type.
        int[] values = json.readValue("black", new int[board.size()].getClass(), jsonValue);
        for (int idx = 0; idx < values.length; ++idx) {
            board.get(idx).blackNumber = values[idx];
        }

        values = json.readValue("red", values.getClass(), jsonValue);
        for (int idx = 0; idx < values.length; ++idx) {
            board.get(idx).redNumber = values[idx];
        }

        values = json.readValue("isOpen", values.getClass(), jsonValue);
        for (int idx = 0; idx < values.length; ++idx) {
            // Only 1 reads as true; any other number gives false.
            board.get(idx).isOpen = (values[idx] == 1);
        }

        values = json.readValue("marked", values.getClass(), jsonValue);
        for (int idx = 0; idx < values.length; ++idx) {
            board.get(idx).marked = (values[idx] == 1);
        }

        values = json.readValue("guesses", values.getClass(), jsonValue);
        // Every flag is assigned from the packed bits, either set or cleared.
        for (int idx = 0; idx < board.size(); ++idx) {
            int guessBits = values[idx];

            for (int i = 0; i < board.get(idx).guesses.length; ++i) {
                int mask = (1 << i);
                if ((mask & guessBits) != 0) {
                    board.get(idx).guesses[i] = true;
                }
                else {
                    board.get(idx).guesses[i] = false;
                }
            }
        }

        return board;
    }
}
