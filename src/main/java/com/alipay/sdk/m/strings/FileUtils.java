/*
 * Reads a UTF-8 text file, named by folder and file name, into one string, inside BlockTracer2
 * enter and exit calls.
 */
package com.alipay.sdk.m.strings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    public static String readFile(String path, String name) {
        BlockTracer2.enter(62063);
        StringBuilder fileContent = new StringBuilder();
        BufferedReader reader = null;
        try {
            File file = new File(path, name);
            // A missing file gives null, while an empty existing file gives an empty string.
            if (!file.exists()) {
                BlockTracer2.exit(62063);
                return null;
            }

            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

            String line;
            // readLine strips line terminators and nothing puts them back, so a file holding "a",
            // newline, "b" returns "ab".
            while ((line = reader.readLine()) != null) {
                fileContent.append(line);
            }

        } catch (IOException e) {
            // 读取失败时返回已读到的内容
        } catch (Throwable e) {
            // Any non-I/O throwable is rethrown after closing the tracer block; finally still
            // closes the reader.
            BlockTracer2.exit(62063);
            throw e;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }
        String s = fileContent.toString();
        BlockTracer2.exit(62063);
        return s;

    }
}
