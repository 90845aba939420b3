package de.teltavia.sudoku.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import de.teltavia.common.actors.CascadeSActor;
import de.teltavia.common.actors.ParticleActor;
import de.teltavia.common.actors.SActor;
import de.teltavia.common.actors.regions.RegionProviderInterface;
import de.teltavia.sudoku.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {
	private String cometTrack = "";
	private float cometStartX;
	private float cometMaxX = -Float.MAX_VALUE;

	@Test
	public void playLeadsToHelpTheFirstTimeAndGreetingsToMenuAfterASave() throws InterruptedException {
		Player player = new Player(1280, 720);
		assertTrue(player.await(1));
		SActor number = player.actors("numberBlack(welcome)").get(0);
		assertTrue(player.host.runUntil(() -> number.isVisible() && number.getScaleX() > 0.5f, 3000));
		assertEquals(1, digitsShown((CascadeSActor) number));
		player.tap("symbolPlay(welcome)");
		assertTrue(player.await(5));
		assertEquals(1, player.world().helpShownCnt);
		player.host.pause();

		Player next = new Player(1280, 720);
		assertTrue(next.await(1));
		next.tap("greetings(welcome)");
		assertTrue(next.await(2));
		assertEquals(1, next.world().helpShownCnt);
	}

	@Test
	public void numbersFlyInJumpThriceAndExplodeWhileTheCometLoopsThenBackLeaves() {
		Player player = new Player(1280, 720);
		assertTrue(player.await(1));
		List<SActor> numbers = player.actors("numberBlack(welcome)");
		assertEquals(30, numbers.size());
		List<SActor> left = numbers.subList(0, 15);
		SActor first = left.get(0);
		ParticleActor comet = comet(player.current().stage().getRoot());
		cometStartX = comet.getX();

		// Intro: the first number comes down the left path and rests near its end while later ones still fly.
		assertTrue(player.host.runUntil(() -> watch(comet) && !first.isOngoing(), 5000));
		float restX = first.getX(), restY = first.getY();
		assertTrue(restY < 0);
		assertEquals(1f, first.getScaleX(), 0.001f);
		assertTrue(left.get(14).isOngoing());
		// All rested: the jumps begin. Each later number stopped earlier (higher) on the path.
		assertTrue(player.host.runUntil(() -> watch(comet) && first.isOngoing(), 6000));
		for (int i = 0; i < 14; i++)
			assertTrue("number " + i, left.get(i).getY() < left.get(i + 1).getY());

		// Three jumps straight up from the resting place, then the explosion turns it.
		int[] jumps = {0};
		boolean[] up = {false};
		assertTrue(player.host.runUntil(() -> {
			watch(comet);
			if (first.getRotation() != 0) return true;
			boolean high = first.getY() > restY + 10;
			if (high && !up[0]) jumps[0]++;
			up[0] = high;
			assertEquals(restX, first.getX(), 0.01f);
			return false;
		}, 15000));
		assertEquals(3, jumps[0]);

		// Explosion: shrunk to a quarter and fallen off the screen; all rest before the next round.
		assertTrue(player.host.runUntil(() -> watch(comet) && left.stream().noneMatch(SActor::isOngoing), 4000));
		assertEquals(0.25f, first.getScaleX(), 0.001f);
		assertTrue(first.getY() < -360);
		player.host.run(1000);
		assertTrue(left.stream().noneMatch(SActor::isOngoing));
		// The next round starts again at the top of the path.
		assertTrue(player.host.runUntil(() -> watch(comet) && first.isOngoing(), 5000));
		assertEquals(0f, first.getRotation(), 0f);
		assertTrue(first.getY() > 200);

		// The comet waited at the start, ran to the mirrored end, hid and came back at the start.
		assertTrue(cometTrack, cometTrack.startsWith("SMHS"));
		assertEquals(-cometStartX, cometMaxX, 20f);

		player.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(player.await(5));
		assertEquals(1, player.world().helpShownCnt);
	}

	/** Counts the visible regions of a number that have a pixel that is not transparent. */
	private static int digitsShown(CascadeSActor number) {
		int shown = 0;
		for (RegionProviderInterface child : number.children()) {
			if (!child.isVisible()) continue;
			TextureRegion region = child.getRegion(0);
			Pixmap page = new Pixmap(((FileTextureData) region.getTexture().getTextureData()).getFileHandle());
			int alpha = 0;
			for (int x = 0; x < region.getRegionWidth(); x++)
				for (int y = 0; y < region.getRegionHeight(); y++)
					alpha |= page.getPixel(region.getRegionX() + x, region.getRegionY() + y) & 0xff;
			page.dispose();
			if (alpha != 0) shown++;
		}
		return shown;
	}

	/** Notes the comet's state changes: S waiting at the start, M moving, H hidden. */
	private boolean watch(ParticleActor comet) {
		String state = !comet.isVisible() ? "H" : comet.getX() > cometStartX + 1 ? "M" : "S";
		if (!cometTrack.endsWith(state)) cometTrack += state;
		if (comet.isVisible()) cometMaxX = Math.max(cometMaxX, comet.getX());
		return true;
	}

	private static ParticleActor comet(Group group) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof ParticleActor) return (ParticleActor) actor;
			ParticleActor found = actor instanceof Group ? comet((Group) actor) : null;
			if (found != null) return found;
		}
		return null;
	}
}
