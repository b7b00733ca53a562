/*
 * Callbacks for file creation, deletion, writing and modification, plus one carrying an exception.
 */
package com.landatro.javase.file;

import java.io.File;

public interface FileListener {
    void onFileCreated(File f);

    void onFileDeleted(File f);

    void onFileWrited(File f);

    void onFileModified(File f);

    void onFileException(File f, Exception e);

}
