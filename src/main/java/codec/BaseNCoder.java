package codec;

import bytes.ByteStrings;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/**
 * Base class for block-based encoders that write output into a growable byte buffer, which callers
 * drain with read(). State carries over between encode calls until reset().
 */
public abstract class BaseNCoder {

    /**
     * Buffer for streaming.
     */
    public byte[] buffer;

    /**
     * Position where next character should be written in the buffer.
     */
    public int pos;

    /**
     * Position where next character should be read from the buffer.
     */
    public int readPos;

    /**
     * Once set, read() returns -1 instead of 0 after the buffer has been fully drained.
     */
    public boolean eof;

    /**
     * The number of bytes in a block of unencoded data.
     */
    public final int unencodedBlockSize;

    /**
     * The number of bytes in a block of encoded data.
     */
    public final int encodedBlockSize;

    /**
     * Chunk size for encoding. A multiple of {@code encodedBlockSize} or 0 for no chunking.
     */
    public final int lineLength;

    /**
     * Size of a chunk separator, where a chunk is a multiple of {@code encodedBlockSize}.
     */
    public final int chunkSeparatorLength;

    /**
     * The position on the current line (bytes in note a block, not chars).
     */
    public int currentLinePos;

    /**
     * Current modulus that increments from 0..unencodedBlockSize and returns to 0,
     * indicating which 'block' that we are on. We keep this here instead of eof in order to know this between calls to
     * encode.
     */
    public int modulus;
    public final byte PAD = (byte) '=';

    /**
     * An encodedBlockSize of 0 is only allowed when lineLength or chunkSeparatorLength is not
     * positive, because otherwise the division below would fail.
     */
    public BaseNCoder(final int unencodedBlockSize, final int encodedBlockSize, final int lineLength, final int chunkSeparatorLength) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        // Chunking is on only when both lengths are positive, and the line length is rounded down
        // to whole encoded blocks. For example, 75 with blocks of 4 becomes 72, and 76 stays 76.
        this.lineLength = (lineLength > 0 && chunkSeparatorLength > 0) ? (lineLength / encodedBlockSize) * encodedBlockSize : 0;
        this.chunkSeparatorLength = chunkSeparatorLength;
    }

    /**
     * Encodes {@code inAvail} bytes of {@code in} starting at {@code inPos}; a negative {@code inAvail} signals the end of input.
     */
    public abstract void encode(byte[] in, int inPos, int inAvail);

    /**
     * Increase the capacity of the instance's stream.
     */
    public final void growBuffer() {
        BlockTracer2.enter(46713);
        // The first call allocates the default size and rewinds both positions. Later calls keep
        // them and double the array, so 8192 becomes 16384 with all existing bytes copied.
        if (buffer == null) {
            buffer = new byte[getDefaultBufferSize()];
            pos = 0;
            readPos = 0;
        } else {
            final byte[] b = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, b, 0, buffer.length);
            buffer = b;
        }
        BlockTracer2.exit(46713);
    }

    /**
     * Increase the capacity of the instance's stream if necessary to store the specified number of bytes.
     *
     * @param bytes the number of bytes to store
     */
    public void ensureCapacity(final int bytes) {
        BlockTracer2.enter(46714);
        // This grows at most once per call, whenever pos + bytes would run past the end of the
        // array.
        if (buffer == null || buffer.length < pos + bytes) {
            growBuffer();
        }
        BlockTracer2.exit(46714);
    }

    /**
     * The number of bytes available in the instance's stream.
     *
     * @return the number of bytes available in the instance's stream
     */
    public int available() {
        // With no buffer nothing is readable, even if the positions were left non-zero.
        return buffer != null ? pos - readPos : 0;
    }

    /**
     * Returns the number of bytes copied, which is at most length. Once the buffer is gone it
     * returns -1 if eof is set, otherwise 0.
     */
    public int read(final byte[] buf, final int offset, final int length) {
        BlockTracer2.enter(46715);
        if (buffer != null) {
            final int len = Math.min(available(), length);
            System.arraycopy(buffer, readPos, buf, offset, len);
            readPos += len;
            if (readPos >= pos) {
                buffer = null; // so this method can return -1 once eof is set
            }
            BlockTracer2.exit(46715);
            return len;
        }
        int resultNotBufferer = eof ? -1 : 0;
        BlockTracer2.exit(46715);
        return  resultNotBufferer;
    }

    /**
     * The string is encoded as UTF-8 bytes before the base N encoding is applied.
     */
    public byte[] encodeString(final String s) {
        BlockTracer2.enter(46719);
        byte[] resultByte = encodeBytes(ByteStrings.encodeUtf8(s));
        BlockTracer2.exit(46719);
        return resultByte;
    }

    public int getDefaultBufferSize() {
        return 8192;
    }

    /**
     * Returns whether or not the {@code octet} is in the current alphabet. Does not allow whitespace or padding.
     *
     * @param value The value to test
     * @return {@code true} if the value is defined in the current alphabet, {@code false} otherwise.
     */
    public abstract boolean isInAlphabet(byte value);

    /**
     * Encodes the given bytes using the base N algorithm; a null or empty array is returned unchanged.
     *
     * @param pObject bytes to encode
     * @return the Base N encoded data which corresponds to the byte[] supplied.
     */
    public byte[] encodeBytes(final byte[] pObject) {
        BlockTracer2.enter(46720);
        // The reset comes first so that leftover buffer, positions or modulus from an earlier call
        // cannot leak into this result.
        reset();
        if (pObject == null || pObject.length == 0) {
            BlockTracer2.exit(46720);
            return pObject;
        }
        encode(pObject, 0, pObject.length);
        encode(pObject, 0, -1); // a negative length signals the end of input
        // After the final encode call, pos holds the total encoded length and readPos is still 0,
        // so one read drains everything.
        final byte[] buf = new byte[pos];
        read(buf, 0, buf.length);
        BlockTracer2.exit(46720);
        return buf;
    }

    /**
     * Resets this encoder back to its initial state
     */
    public final void reset() {
        // Dropping the buffer makes the next ensureCapacity allocate a fresh default-sized array.
        buffer = null;
        pos = 0;
        readPos = 0;
        currentLinePos = 0;
        modulus = 0;
        eof = false;
    }

    /**
     * Tests a given byte array to see if it contains any characters within the alphabet or PAD. Intended for use in
     * checking line-ending arrays
     *
     * @param arrayOctet byte array to test
     * @return {@code true} if any byte is a valid character in the alphabet or PAD; {@code false} otherwise
     */
    public boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        BlockTracer2.enter(46725);
        // A null or empty array contains nothing, so it yields false.
        if (arrayOctet == null) {
            BlockTracer2.exit(46725);
            return false;
        }
        for (final byte element : arrayOctet) {
            if (PAD == element || isInAlphabet(element)) {
                BlockTracer2.exit(46725);
                return true;
            }
        }
        BlockTracer2.exit(46725);
        return false;
    }
}
