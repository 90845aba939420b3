/*
 * Declares the platform services a game can query or start: SDK level, installed packages, an
 * identifier, email and image copy.
 */
package de.teltavia.common.osaccess;

import com.badlogic.gdx.files.FileHandle;

import java.util.List;

public interface OSAccess {

	int sdkVersion();

	List<String> installedPackages();

	String uuid();

	void startEmail(String email, String subject);

	void startImageCopy(ImageAccessInterface iai, FileHandle GAMEDIR, int imageCopySize);

}
