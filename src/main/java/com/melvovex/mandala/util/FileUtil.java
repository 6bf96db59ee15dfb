/*
 * Creates a folder and any missing parents when the path does not exist yet.
 */
package com.melvovex.mandala.util;

import java.io.File;

public class FileUtil {

    /**
     * 创建目录（包括不存在的父目录）
     */
    public static void mkDirs(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
