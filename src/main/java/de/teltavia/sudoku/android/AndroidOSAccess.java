package de.teltavia.sudoku.android;

import android.os.Build;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.files.FileHandle;

import de.teltavia.common.osaccess.ImageAccessInterface;
import de.teltavia.common.osaccess.OSAccess;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Android implementation of OSAccess. It keeps the application it was created with.
 */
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
        // @todo implement something useful
        return new LinkedList<>();
    }

    @Override
    public void startEmail(String recipient, String subject) {

    }

    @Override
    public void startImageCopy(ImageAccessInterface img, FileHandle source, int screenHeight) {

    }

    @Override
    public int sdkVersion() {
        // Reports the device API level, for example 18 on JELLY_BEAN_MR2.
        return Build.VERSION.SDK_INT;
    }
}
