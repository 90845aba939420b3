package de.teltavia.sudoku;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import de.teltavia.common.actors.SActor;
import de.teltavia.common.screen.AdvancedScreen;
import de.teltavia.common.screen.ScreenStage;
import de.teltavia.sudoku.android.GameHost;
import de.teltavia.sudoku.model.WorldState;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game started from AndroidLauncher on the host as a person would: finds the actors the
 * shown screen draws and taps the screen where they are.
 */
public class Player {
	public final GameHost host;
	public final SudokuGame game;

	public Player(int width, int height) {
		host = new GameHost(width, height);
		game = (SudokuGame) host.activity.getApplicationListener();
	}

	public WorldState world() {
		return (WorldState) game.getWorldState();
	}

	public ScreenStage screen(int id) {
		return (ScreenStage) game.screens().get(id);
	}

	/** The screen that gets the input now. */
	public ScreenStage current() {
		for (AdvancedScreen screen : game.screens().values()) {
			ScreenStage stage = (ScreenStage) screen;
			if (stage.isRunning() && Gdx.input.getInputProcessor() == stage.inputMultiplexer()) return stage;
		}
		return null;
	}

	/** Runs frames until the screen with this id is shown and loaded, and its actors are placed. */
	public boolean await(int id) {
		boolean shown = host.runUntil(() -> current() == screen(id) && screen(id).isScreenLoaded(), 10000);
		host.run(200);
		return shown;
	}

	/** The actors of the shown screen that stand for this theme property, in drawing order. */
	public List<SActor> actors(String name) {
		List<SActor> found = new ArrayList<>();
		collect(current().stage().getRoot(), "[" + name + "]", found);
		return found;
	}

	public SActor actor(String name) {
		List<SActor> found = actors(name);
		if (found.isEmpty()) throw new AssertionError("No actor " + name + " on " + current());
		return found.get(0);
	}

	/** The centre of the shown actor in screen pixels. */
	public Vector2 centre(Actor actor) {
		Vector2 v = new Vector2(actor.getX() + (actor.getWidth() / 2 - actor.getOriginX()) * actor.getScaleX(),
				actor.getY() + (actor.getHeight() / 2 - actor.getOriginY()) * actor.getScaleY());
		actor.getParent().localToStageCoordinates(v);
		return actor.getStage().stageToScreenCoordinates(v);
	}

	/** Taps the centre of the shown actor. */
	public void tap(Actor actor) {
		Vector2 v = centre(actor);
		host.tap(v.x, v.y);
	}

	public void tap(String name) {
		tap(actor(name));
	}

	private static void collect(Group group, String tag, List<SActor> found) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof SActor && actor.toString().endsWith(tag + " " + actor.getDebug())) found.add((SActor) actor);
			if (actor instanceof Group) collect((Group) actor, tag, found);
		}
	}
}
