/*
 * Collects every character written into an in-memory StringBuffer, which toString returns. flush
 * and close do nothing, so the text can still be read after closing.
 */
package writers;

import java.io.Writer;

// A Writer that collects what is written in a StringBuffer
public class StringBufferWriter extends Writer {

    private final StringBuffer buffer;

    public StringBufferWriter() {
        buffer = new StringBuffer();
    }

    public StringBufferWriter(int initialCapacity) {
        buffer = new StringBuffer(initialCapacity);
    }

    @Override
    public void write(char[] chars, int offset, int length) {
        buffer.append(chars, offset, length);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
