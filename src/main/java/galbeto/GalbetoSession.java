/*
 * Wraps one native Galbeto context whose handle is obtained once in the constructor. Each method
 * forwards to the matching Galbeto call with that handle and returns its int status unchanged.
 */
package galbeto;

import com.cylavik.galbeto.Galbeto;

public class GalbetoSession {
    public final Galbeto galbeto;
    public final long contextHandle;

    public GalbetoSession() {
        this.galbeto = new Galbeto();
        this.contextHandle = galbeto.nNewGalbetoContext();
    }

    public int flush() {
        return galbeto.nFlush(contextHandle);
    }

    public int init(String directory, String fileName, int reserveMB, String secretKey, String secretIv) {
        return galbeto.nInit(contextHandle, directory, fileName, reserveMB, secretKey, secretIv);
    }

    public int open(String fileName) {
        return galbeto.nOpen(contextHandle, fileName);
    }

    public int write(String line) {
        // Appends a newline, so callers pass a single line without a terminator.
        return galbeto.nWrite(contextHandle, line + "\n");
    }

}
