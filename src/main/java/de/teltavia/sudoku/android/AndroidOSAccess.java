/*
 * Implements the game's OSAccess interface on top of the hosting libGDX Android application. It
 * reports the device SDK level, collects installed package names through the package manager, and
 * opens an email composer by starting a mailto SENDTO intent from the activity. uuid returns a
 * fresh random UUID on every call, so two calls never share a value.
 */
package de.teltavia.sudoku.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.files.FileHandle;

import de.teltavia.common.osaccess.ImageAccessInterface;
import de.teltavia.common.osaccess.OSAccess;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class AndroidOSAccess implements OSAccess {
    private AndroidApplication app;

    public AndroidOSAccess(AndroidApplication app) {
        this.app = app;
    }

    @Override
    public String uuid() {
        // @todo: implement something useful
        return UUID.randomUUID().toString();
    }

    @Override
    public List<String> installedPackages() {
        List<String> names = new LinkedList<>();
        // Flag 0 requests basic package info only; each entry adds just its package name, in the
        // order the package manager returns them.
        for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    @Override
    public void startEmail(String recipient, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + recipient));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        app.startActivity(intent);
    }

    @Override
    public void startImageCopy(ImageAccessInterface img, FileHandle source, int screenHeight) {

    }

    @Override
    public int sdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
