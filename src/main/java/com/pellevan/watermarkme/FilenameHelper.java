package com.pellevan.watermarkme;

import java.io.File;

/**
 * Splits a path into the file's name without its folder and extension, and the extension.
 */
public class FilenameHelper {
    private String mName;
    private int mDot;

    public FilenameHelper(String path) {
        mName = new File(path).getName();
        mDot = mName.lastIndexOf('.');
    }

    public String filename() {
        return mDot < 0 ? mName : mName.substring(0, mDot);
    }

    /**
     * The extension without its dot, "" when there is none.
     */
    public String extension() {
        return mDot < 0 ? "" : mName.substring(mDot + 1);
    }
}
