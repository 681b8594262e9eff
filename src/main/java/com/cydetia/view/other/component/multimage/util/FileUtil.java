package com.cydetia.view.other.component.multimage.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * File URL
     *
     * @param path
     * @return File URL
     */
    public static String getFormatFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        if (path.startsWith("file://")) {
            return path;
        }

        return "file://" + path;
    }

    /**
     * Get the file data
     *
     * @param fileName
     * @return file content, or null if it is not a file
     */
    public static String getFileContent(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Get the file
            File file = new File(fileName);
            // Null is returned only when the path is not a regular file. If an exception is thrown
            // while reading, the text read so far is returned, possibly "".
            if (file.isFile() && file.exists()) {
                InputStreamReader inputReader = new InputStreamReader(new FileInputStream(file));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    // readLine strips line terminators and nothing is put back, so a file holding
                    // "a\nb" yields "ab".
                    stringBuilder.append(line);
                }
                inputReader.close();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Write to file
     *
     * @param targetFile
     * @param content
     */
    public static void writeToFile(File targetFile, String content) {
        try {
            // FileWriter without the append flag truncates the file first. Write failures are
            // printed and swallowed, so the caller gets no signal.
            FileWriter fileWriter = new FileWriter(targetFile);
            fileWriter.write(content);
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
