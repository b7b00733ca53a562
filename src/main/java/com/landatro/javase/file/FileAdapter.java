/*
 * Gives every FileListener callback an empty body, so subclasses override only the events they
 * need.
 */
package com.landatro.javase.file;

import java.io.File;

public class FileAdapter implements FileListener {
    public void onFileCreated(File f) {

    }

    public void onFileDeleted(File f) {

    }

    public void onFileWrited(File f) {

    }

    public void onFileModified(File f) {

    }

    public void onFileException(File f, Exception e) {

    }
}
