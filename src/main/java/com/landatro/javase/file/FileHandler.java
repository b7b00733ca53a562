/*
 * Processes one file; true lets ExceptionServer retire it, false keeps it.
 */
package com.landatro.javase.file;

import java.io.File;

public interface FileHandler {
    boolean handle(File file);
}
