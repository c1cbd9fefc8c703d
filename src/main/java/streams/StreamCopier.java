/*
 * Copies every remaining byte from an input stream to an output stream in 16 KiB chunks until end
 * of stream; neither stream is flushed or closed here.
 */
package streams;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamCopier {

    public static void copy(InputStream in, OutputStream out) throws IOException {
        BlockTracer2.enter(19360);

        byte[] buffer = new byte[16 * 1024];

        while (true) {
            // A read of zero bytes just loops again; only -1 ends the copy.
            int read = in.read(buffer);
            if (read == -1) {
                break;
            }

            out.write(buffer, 0, read);
        }
        BlockTracer2.exit(19360);
    }
}
