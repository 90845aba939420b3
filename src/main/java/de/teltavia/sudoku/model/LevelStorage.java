/*
 * Keeps many packed levels of one difficulty back to back in a byte array and guards the file with
 * a SHA-1 digest. The file holds the packed data, then a digest over the difficulty byte, a fixed
 * string and the data, then one difficulty byte. load checks the last byte and the digest, and
 * save writes the same layout. Each level is packed with a seed derived from its index, so getData
 * must use the same base seed that setData used.
 */
package de.teltavia.sudoku.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LevelStorage {
  int difficulty;
  /**
   * Each level occupies samplesize consecutive bytes of data.
   */
  int samplesize;
  int seed;
  byte []data = null;

  public LevelStorage(int difficulty, int size, int samplesize, int seed) {
    this.difficulty = difficulty;
    if (size > 0) {
      // With size 0, data stays null until load fills it; setData needs an array that is already
      // allocated.
      data = new byte[size * samplesize];
    }
    this.samplesize = samplesize;
    this.seed = seed;
    compressed = new byte[samplesize];
  }

  public LevelStorage(int difficulty, int samplesize, int seed) {
    this(difficulty, 0, samplesize, seed);
  }

  public int difficulty() {
    return difficulty;
  }

  public int size() {
    if (data == null) {
      return 0;
    }
    // For example, 430 bytes of 43-byte samples make 10 levels.
    return data.length / samplesize;
  }

  public void save(FileHandle handle) {
    byte difficultyData[] = new byte[1];
    difficultyData[0] = (byte) difficulty;

    byte digest[] = encrypt();
    handle.writeBytes(data, false);
    handle.writeBytes(digest, true);
    handle.writeBytes(difficultyData, true);
  }

  public void load(FileHandle handle) {
    int hashSize = 0;
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      digest.reset();
      hashSize = digest.getDigestLength();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    long size = handle.length();
    final int maxSize = 10000; //entries
    // Caps the read at 10000 samples plus the digest and the difficulty byte. A longer file is cut
    // off, and its last byte read is then checked as the difficulty.
    if (size > (samplesize * maxSize) + hashSize + 1) {
      size = (samplesize * maxSize) + hashSize + 1;
    }
    byte []readFile = new byte[(int) size];
    int read = handle.readBytes(readFile, 0, (int) size);
    if (read != size) {
      if (Gdx.app == null) {
        System.out.println("Level read error A " + read + " vs " + size);
      } else {
        Gdx.app.error(getClass().getSimpleName(), "Level read error A " + read +
                      " vs " + size);
      }
      valid = false;
      return;
    }
    // The final byte of the file is the difficulty and must match this storage's slot.
    if (readFile[(int) size - 1] != difficulty) {
      if (Gdx.app == null) {
        System.out.println("Wrong difficulty " + difficulty + " vs " +
                           readFile[(int) size - 1]);
      } else {
        Gdx.app.error(getClass().getSimpleName(), "Wrong difficulty " +
                      difficulty + " vs " + readFile[(int) size - 1]);
      }
      valid = false;
      return;
    }

    byte[] digest = new byte[hashSize];
    System.arraycopy(readFile, ((int) size - digest.length - 1), digest, 0, digest.length);

    // All bytes before the digest are level data; the digest is then recomputed over them and
    // compared byte by byte.
    data = new byte[(int) size - digest.length - 1];
    System.arraycopy(readFile, 0, data, 0, data.length);
    byte []realDigest = encrypt();
    for (int idx = 0; idx < realDigest.length; idx++) {
      if (digest[idx] != realDigest[idx]) {
        valid = false;
        if (Gdx.app == null) {
          System.out.println("Wrong crypt");
        } else {
          Gdx.app.error(getClass().getSimpleName(), "Wrong crypt");
        }
        return;
      }
    }
    if (Gdx.app != null) {
      Gdx.app.debug(getClass().getSimpleName(), "Read " + size + "/" + digest.length + "/1 bytes from " + handle.path()
                    + " which is " + size() + " levels.");
    }
    valid = true;
  }

  public void setInvalid() {
    this.valid = false;
  }

  public boolean isValid() {
    return valid;
  }

  boolean valid = false;

  public void setData(int idx, Level level) {
    int offset = samplesize * idx;
    // One compressed buffer is reused by every setData and getData call.
    level.compress(seedFun(seed, idx),compressed);
    System.arraycopy(compressed, 0, data, offset, samplesize);
    valid = true;
  }

  private String calcSecret() {
    tmp = 16522;
    return Integer.toHexString(29306721);
  }

  /**
   * The difficulty byte and the fixed string enter the digest before the data, so changing either
   * one makes every stored file fail the check in load.
   */
  private byte[] encrypt() {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      digest.reset();
      digest.update((byte)difficulty);
      digest.update(calcSecret().getBytes());
      digest.update(data);
      return digest.digest();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return null;
  }



  private byte compressed[];

  public void getData(int idx, Level level) {
    System.arraycopy(data, idx * samplesize, compressed, 0, samplesize);
    level.uncompress(seedFun(seed,idx), compressed);
  }

  public Level getLevel(int idx) {
    // Always builds a 9 by 9 level.
    Level lvl = new Level(9*9);
    getData(idx, lvl);
    return lvl;
  }


  int tmp = 0;
  private int seedFun(int seed, int idx) {
    // For example, base seed 12317 and index 2 give 12539.
    return seed + idx * 111;
  }



}
