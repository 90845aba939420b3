package de.teltavia.sudoku.android;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.SharedLibraryLoader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device's GL thread and touch screen: starts AndroidLauncher under Robolectric,
 * gives libGDX its desktop natives and the GL stand-in, calls the renderer once per frame and
 * passes taps and keys to the game's view.
 */
public class GameHost {
	private final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher activity;
	public final AndroidGraphics graphics;
	private final GL10 gl10 = GLStandIn.gl10();

	/** Starts the game on a screen of width x height pixels and shows its first frame. */
	public GameHost(int width, int height) {
		new SharedLibraryLoader().load("gdx");
		controller = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().visible();
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		graphics.setGL20(GLStandIn.gl20());
		graphics.onSurfaceCreated(gl10, null);
		graphics.onSurfaceChanged(gl10, width, height);
		frame();
	}

	/** One frame of the GL thread, then the main thread's pending tasks. */
	public void frame() {
		graphics.onDrawFrame(gl10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs frames for about the given real time in milliseconds (game time follows the clock). */
	public void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			frame();
			sleep();
		}
	}

	/** Runs frames until the condition holds; false when it did not within the time. */
	public boolean runUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			frame();
			sleep();
		}
		return true;
	}

	/**
	 * Pauses the activity. Its game pauses on the view's GL thread, which lets the activity go on
	 * before the game is done, so this waits for that thread.
	 */
	public void pause() throws InterruptedException {
		controller.pause();
		CountDownLatch glThreadDone = new CountDownLatch(1);
		((GLSurfaceView) graphics.getView()).queueEvent(glThreadDone::countDown);
		glThreadDone.await(10, TimeUnit.SECONDS);
	}

	/** Resumes the activity; the game resumes on the next frame, which this runs. */
	public void resume() {
		controller.resume();
		frame();
	}

	/** Taps the screen at pixel (x, y), origin top left as on the device, and lets the game answer. */
	public void tap(float x, float y) {
		View view = graphics.getView();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		frame();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		run(50);
	}

	/** Presses and releases a key, such as KeyEvent.KEYCODE_BACK. */
	public void key(int keycode) {
		View view = graphics.getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		frame();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
		frame();
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
