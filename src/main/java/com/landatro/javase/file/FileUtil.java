/*
 * Small file helpers: getDir creates a missing directory path on demand, readFileText reads a
 * whole file into memory through StreamUtil.streamCopy and decodes it with the named charset, and
 * renameTo removes an existing target before renaming onto it.
 */
package com.landatro.javase.file;

import com.landatro.javase.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /** 目录,不存在时创建 */
    public static File getDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The mkdirs result is not used; the File is returned whether or not the directories
            // now exist.
            dir.mkdirs();
        }
        return dir;
    }

    /** 读取文件文本,出错时返回 null */
    public static String readFileText(File file, String charset) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtil.streamCopy(in, out);
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the IOException paths; in is still null here when the
            // FileInputStream constructor itself threw.
            StreamUtil.close(in);
        }
    }

    /** 重命名,目标已存在时先删除 */
    public static boolean renameTo(File from, File to) {
        if (to.exists()) {
            to.delete();
        }
        return from.renameTo(to);
    }
}
