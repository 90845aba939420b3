/*
 * Keeps the saved record for one device: settings, counters, the user name and one LocalState per
 * level, with localNumber picking the current level. save() trims every level, stamps the version
 * fields, signs the state and writes it as JSON to a local file. load() reads the file back,
 * recomputes the signature and compares it with the stored one to set the validity flag and raise
 * the mismatch counter. Both directions register BoardSerializer for Board, so they must stay in
 * step.
 */
package de.teltavia.sudoku.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

import de.teltavia.common.model.BaseWorldState;
import de.teltavia.common.util.Signature;
import de.teltavia.sudoku.Config;

public class WorldState extends BaseWorldState {
	public String uuid; // unique device id

	public int gameCounter; // total amount of played games..
	public boolean moveMenu; // should we move left right menu?
	public float menuX_P, menuY_P;
	public float menuX_L, menuY_L;

	/**
	 * Bit set read through fuse(int); only bits 0 to 59 can be queried.
	 */
	public long fuse; // bit flags, see fuse(int)

	public int enterMode;           // Mini buttons, Black buttons
	public static final int ID_ENTER_MODE_MINI = 0;
	public static final int ID_ENTER_MODE_BLACK = 1;
	public static final int ID_ENTER_MODE_RED = 2;

	public int lastClickedEnterMode;    // 0/1/2

	public int helpShownCnt;
	public int disclaimerShownCnt;

	public String userName;

	public final static String DEFAULT_USER_NAME = "Android";
	public final static String DEFAULT_USER = "<Enter Name>";

	public static final int LEVEL_AMOUNT = 6;
	/**
	 * Holds LEVEL_AMOUNT entries, all built in the constructor; localNumber must stay within
	 * 0..LEVEL_AMOUNT-1 for local() to work.
	 */
	protected LocalState[] local;

	public int localNumber;

	private boolean isValid;
	/**
	 * Signature stored by save() and compared on load; it is not fed into signature() itself.
	 */
	private String sig;

	public String gameVersion;

	/**
	 * Counts signature mismatches on load, capped at 1000, and is itself part of the signature.
	 */
	private int tampered;

	public boolean queryDone; // got at least check or comment input
	public boolean disclaimerApproved;

	public int disclaimerCnt;

	public int logCnt;
	public String logVersion;
	public int saveVersion;



	public WorldState() {
		local = new LocalState[LEVEL_AMOUNT];
		for ( int i = 0; i < local.length; i++ ) {
			local[i] = new LocalState(i);
		}
		// primary set to 0
		localNumber = 0;

		gameVersion = null;

		fuse = 0;

		gameCounter = 0;

		moveMenu = true;
		menuX_P = -10000;
		menuY_P = 0;
		menuX_L = -10000;
		menuY_L = 0;

		enterMode = ID_ENTER_MODE_BLACK;    // Mini buttons, Black buttons
		lastClickedEnterMode = ID_ENTER_MODE_BLACK;

		helpShownCnt = 0;
		disclaimerShownCnt = 0;

		userName = DEFAULT_USER;

		isValid = true;
		sig = null;

		tampered = 0;

		queryDone = false;
		disclaimerApproved = false;

		disclaimerCnt = 0;

		logCnt = 0;
		logVersion = null;
		saveVersion = 0;

		helpShownCnt = 0;
		disclaimerShownCnt = 0;
	}

	/**
	 * Feeds a fixed set of fields, in fixed order, then each level's signature, then Config's
	 * secret() value. Changing the order or the set changes the result, so every earlier file
	 * would then fail the check. Fields left out here, such as the menu positions, enterMode and
	 * logCnt, can change without affecting it.
	 */
	public String signature() {
		Signature s = new Signature();
		s.update(fuse);

		s.update(gameCounter);
		s.update(userName);
		s.update(uuid);
		s.update(disclaimerCnt);
		s.update(gameVersion);
		s.update(queryDone);
		s.update(disclaimerApproved);
		s.update(localNumber);
		s.update(saveVersion);
		s.update(tampered);

		for ( LocalState ls : local ) {
			s.update(ls.signature());
		}

		s.update(Config.instance().secret());

		return s.asString();
	}

	public boolean wasValidLoaded() {
		return isValid;
	}

	public void increaseTamper() {
		tampered += 1;
		if ( tampered > 1000 ) {
			tampered = 1000;
		}
	}

	public boolean wasTampered() {
		return tampered != 0;
	}

	public int tampered() {
		return tampered;
	}

	public LocalState local() {
		return local[localNumber];
	}

	public LocalState local(int nr) {
		return local[nr];
	}

	public int localSize() {
		return local.length;
	}

	public int game() {
		return localNumber;
	}

	/**
	 * Level must be a valid index into local, else an ArrayIndexOutOfBoundsException; it also
	 * writes the number into that level's gameIndex.
	 */
	public void setGame(int level) {
		localNumber = level;
		local(level).gameIndex = level;
	}

 	public static void debug() {
		FileHandle f = Gdx.files.local("save/sudoku.save");
		f.exists();
	}

	public void trim() {
		for ( LocalState ls:local ) {
			ls.trim();
		}
	}

	/**
	 * Returns a fresh default state when the file is missing or when parsing or signing throws.
	 */
	static public WorldState load() {
		FileHandle file = Gdx.files.local("save/sudoku.save");
		if ( !file.exists() ) {
			Gdx.app.debug("WorldState", "Creating new game in load().");
			return new WorldState();
		}
		String data = file.readString();
		Gdx.app.debug("WorldState", "Loaded WorldState " + file.name());
		Json json = new Json();
		json.setSerializer(Board.class, new BoardSerializer());
		WorldState ws = null;
		try {
			ws = json.fromJson(WorldState.class, data);
			// Computed before any field is adjusted, over the values as loaded.
			String tmp = ws.signature();
			// Files with saveVersion below 1 skip the signature check; version 0 also clears
			// tampered, so such a file counts as valid.
			if ( ws.saveVersion < 1 ) {
				// old file format
				if ( ws.saveVersion == 0 ) {
					ws.tampered = 0;
				}
				Gdx.app.log("WorldState", "New save file version " + ws.tampered + "/" + ws.saveVersion + "/" + 1 + ".");
				if ( ws.tampered == 0 ) {
					ws.isValid = true;
				}
			} else {
				if ( !tmp.equals(ws.sig) ) {
					ws.isValid = false;
					// The raised count lives only in memory until the next save(), which writes it
					// with a new signature over it.
					ws.increaseTamper();
					Gdx.app.error("WorldState", "Save state file signature error (" + ws.tampered + ")");
				} else {
					Gdx.app.log("WorldState", "Save state file signature OK.");
					ws.isValid = true;
				}

			}
		} catch ( Exception e ) {
			Gdx.app.error("WorldState", "Incompatible save state. Creating new game in load()." + e.toString());
			return new WorldState();
		}
		return ws;
	}

	/**
	 * Trimming and stamping come before signature(), so the signature covers exactly the values
	 * written; sig is set before serialising so it lands in the JSON.
	 */
	public void save() {
		trim();
		gameVersion = "V1.95G";
		saveVersion = 1;
		isValid = true;
		sig = signature();

		Json json = new Json();
		json.setSerializer(Board.class, new BoardSerializer());
		String data = json.prettyPrint(this);
		FileHandle file = Gdx.files.local("save/sudoku.save");
		file.writeString(data, false);
	}

	public void clearScore() {
		for ( LocalState ls:local ) {
			ls.clearScore();
		}
	}

	public boolean fuse(int idx) {
		// Indices outside 0..59 give false; for example fuse(3) is true when fuse has bit value 8
		// set.
		if ( idx >= 0 && idx < 60 && (fuse&(1L<<idx)) != 0 ) {
			return true;
		}
		return false;
	}


}
