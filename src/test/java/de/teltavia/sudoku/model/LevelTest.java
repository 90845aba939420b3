/*
 * Checks level data in three ways. Compress followed by uncompress with the same seed must restore
 * values and open flags. LevelStorage must reject a file loaded for another difficulty or with a
 * changed byte. Every shipped level file must hold full valid grids whose average open count drops
 * from KID to EXPERT. Files are read from assets/level relative to the working directory, and
 * altered copies go into a temporary folder that is removed after each test.
 */
package de.teltavia.sudoku.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;

import de.teltavia.sudoku.Config;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LevelTest {
	/** Index = difficulty, as in LevelMap. */
	private static final String[] NAMES = {"KID", "SIMPLE", "EASY", "INTERMEDIATE", "EXPERT", "FUN"};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static File file(int difficulty) {
		return new File("assets/level/lvl_" + NAMES[difficulty] + ".dat");
	}

	private static LevelStorage load(int difficulty, File file) {
		LevelStorage storage = new LevelStorage(difficulty, Level.memsize(81), Config.PUZZLE_CRYPTO_SEED);
		storage.load(new FileHandle(file));
		return storage;
	}

	private File copy(byte[] bytes) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), bytes);
		return f;
	}

	@Test
	public void compressAndUncompressRestoreValuesAndOpenCells() {
		String solution = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";
		StringBuilder flags = new StringBuilder();
		// 'o' marks an open cell. Indices 0, 3, ..., 78 give 27 cells, and index 80 adds one,
		// which is the 28 checked below.
		for (int i = 0; i < 81; i++) flags.append(i % 3 == 0 || i == 80 ? 'o' : '.');
		Level level = new Level(solution, flags.toString());
		byte[] packed = new byte[Level.memsize(81)];
		// Compress and uncompress are given the same seed value.
		level.compress(Config.PUZZLE_CRYPTO_SEED + 3 * 111, packed);

		Level back = new Level(81);
		back.uncompress(Config.PUZZLE_CRYPTO_SEED + 3 * 111, packed);
		assertEquals(solution, back.asSolvedString());
		assertEquals(level, back);
		assertEquals(28, back.amountOpen());
	}

	@Test
	public void storageAcceptsOnlyUntouchedFilesOfItsOwnDifficulty() throws Exception {
		byte[] bytes = Files.readAllBytes(file(0).toPath());
		assertTrue(load(0, file(0)).isValid());
		assertFalse("wrong difficulty", load(1, file(0)).isValid());

		byte[] flipped = bytes.clone();
		// Flipping only the low bit of byte 5 must make the file invalid.
		flipped[5] ^= 1;
		assertFalse("data byte changed", load(0, copy(flipped)).isValid());

		byte[] relabeled = bytes.clone();
		// The last byte is set to 1 and the copy is loaded as difficulty 1, so matching that byte
		// alone must not make the file pass.
		relabeled[relabeled.length - 1] = 1;
		assertFalse("difficulty byte changed, digest covers it", load(1, copy(relabeled)).isValid());
	}

	@Test
	public void levelFilesHoldValidSudokusWhoseOpenCellsThinOutWithDifficulty() {
		double[] avgOpen = new double[NAMES.length];
		for (int d = 0; d < NAMES.length; d++) {
			LevelStorage storage = load(d, file(d));
			assertTrue(NAMES[d], storage.isValid());
			assertTrue(NAMES[d], storage.size() > 0);
			for (int i = 0; i < storage.size(); i++) {
				Level level = storage.getLevel(i);
				assertValidSolution(NAMES[d] + " #" + i, level);
				assertTrue(NAMES[d] + " #" + i, level.amountOpen() > 0 && level.amountOpen() < 81);
				// Adding each level's share leaves avgOpen holding the mean open count for each
				// difficulty.
				avgOpen[d] += level.amountOpen() / (double) storage.size();
			}
		}
		// Only indices 0..3 are compared with the next difficulty, so the falling order is checked
		// from KID to EXPERT and FUN is left out.
		for (int d = 0; d < 4; d++) {
			assertTrue(NAMES[d] + " " + avgOpen[d] + " > " + NAMES[d + 1] + " " + avgOpen[d + 1], avgOpen[d] > avgOpen[d + 1]);
		}
	}

	/** Every row, column and box holds each value 0..8 exactly once. */
	private static void assertValidSolution(String msg, Level level) {
		// Each unit index checks one row, one column and one box together. The box for unit u
		// covers columns u % 3 * 3 to +2 and rows u / 3 * 3 to +2, so unit 5 covers columns 6..8
		// and rows 3..5.
		for (int unit = 0; unit < 9; unit++) {
			int row = 0, col = 0, box = 0;
			for (int i = 0; i < 9; i++) {
				row |= bit(level.get(i, unit).value);
				col |= bit(level.get(unit, i).value);
				box |= bit(level.get(unit % 3 * 3 + i % 3, unit / 3 * 3 + i / 3).value);
			}
			// 511 has bits 0..8 set, which nine cells reach only when each value appears once. Any
			// value outside 0..8 sets bit 10 and breaks the equality.
			assertEquals(msg + " row " + unit, 511, row);
			assertEquals(msg + " col " + unit, 511, col);
			assertEquals(msg + " box " + unit, 511, box);
		}
	}

	private static int bit(int value) {
		return value >= 0 && value < 9 ? 1 << value : 1 << 10;
	}
}
