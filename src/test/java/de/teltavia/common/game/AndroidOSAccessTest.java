/*
 * Runs the game through Player under Robolectric and checks the OSAccess it holds against the
 * Android shadows. A package installed in the shadow package manager shows up in
 * installedPackages(). startEmail starts a SENDTO activity whose data is a mailto URI and whose
 * subject extra is the given subject.
 */
package de.teltavia.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import de.teltavia.common.osaccess.OSAccess;
import de.teltavia.sudoku.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In this package to read the OSAccess that AndroidLauncher gave the game (AdvancedGame.osAccess). */
@RunWith(RobolectricTestRunner.class)
public class AndroidOSAccessTest {
	@Test
	public void listsInstalledPackagesAndStartsMailWithSubject() {
		Player player = new Player(1280, 720);
		OSAccess access = player.game.osAccess;
		PackageInfo info = new PackageInfo();
		info.packageName = "org.example.mail";
		shadowOf(player.host.activity.getPackageManager()).installPackage(info);

		assertTrue(access.installedPackages().contains("org.example.mail"));

		access.startEmail("help@example.org", "Sudoku feedback");
		// The shadow activity records started intents instead of launching them, so
		// getNextStartedActivity returns exactly what startEmail sent.
		Intent intent = shadowOf(player.host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("mailto:help@example.org", intent.getDataString());
		assertEquals("Sudoku feedback", intent.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
