// Stand-in for the native log-file writer that the RDS reporter uses (its library isn't in the tree or served).
// It writes the lines as plain text, unencrypted, to the file that nOpen names, with the result codes that
// RDSFile reads as success (open -2010, write -4010).
package com.cylavik.galbeto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Galbeto {
    private static final Map<Long, String[]> DIRS = new HashMap<>();
    private static final Map<Long, OutputStream> FILES = new HashMap<>();
    private static long next = 1;

    public synchronized long nNewGalbetoContext() {
        return next++;
    }

    public synchronized int nInit(long handle, String cacheDir, String dir, int reserveMB, String key, String iv) {
        DIRS.put(handle, new String[] {cacheDir, dir});
        return 0;
    }

    public synchronized int nOpen(long handle, String fileName) {
        try {
            String[] dirs = DIRS.get(handle);
            File file = new File(fileName);
            if (!file.isAbsolute() && dirs != null) file = new File(dirs[1], fileName);
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            OutputStream old = FILES.put(handle, new FileOutputStream(file, true));
            if (old != null) old.close();
            return -2010;
        } catch (IOException e) {
            return -2020;
        }
    }

    public synchronized int nWrite(long handle, String line) {
        OutputStream out = FILES.get(handle);
        if (out == null) return -4020;
        try {
            out.write(line.getBytes(StandardCharsets.UTF_8));
            return -4010;
        } catch (IOException e) {
            return -4020;
        }
    }

    public synchronized int nFlush(long handle) {
        OutputStream out = FILES.get(handle);
        try {
            if (out != null) out.flush();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
