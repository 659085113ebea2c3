/*
 * Copies character data from a Reader, or from a byte stream decoded with a charset, into a Writer
 * through a 4096-char buffer, and reads whole streams into Strings. readString wraps the stream in
 * an InputStreamReader, copies it into a StringBufferWriter and returns that writer's text. The
 * class also works out the line separator once, when it loads.
 */
package app.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import writers.StringBufferWriter;

public abstract class IoUtils {

    /**
     * Filled in the static block with exactly what PrintWriter.println writes, so it matches the
     * platform line separator.
     */
    public final static String LINE_SEPARATOR;
    public final static char SEPARATOR = File.separatorChar;
    static{
        try (StringBufferWriter writer = new StringBufferWriter(4)){
            try(PrintWriter printWriter = new PrintWriter(writer)){
                printWriter.println();
                LINE_SEPARATOR = writer.toString();
            }
        }
    }

    // Returns -1 when the count does not fit in an int
    public static int copy(Reader reader, Writer writer) throws IOException{
        long size = copyLong(reader, writer);
        // Counts above Integer.MAX_VALUE give -1. For example, 3,000,000,000 copied chars return
        // -1, but the chars are still all written.
        return  size > Integer.MAX_VALUE ? -1 : (int)size;
    }

    public static void copy(InputStream inputStream, Writer writer, Charset charset) throws IOException{
        copy( new InputStreamReader(inputStream, CharsetUtil.toCharset(charset)), writer);
    }

    public static long copyLong(Reader reader, Writer writer) throws IOException {
        return  copyWithBuffer(reader, writer, new char[4096]);
    }

    public static long copyWithBuffer(final Reader reader, final Writer writer, char[] buffer) throws IOException{
        int len;
        long count = 0L;
        // read returns -1 only at end of stream. Each chunk's length is written out and added to
        // the running total.
        while(-1 != (len = reader.read(buffer))){
            writer.write(buffer, 0, len);
            count += len;
        }
        return  count;
    }

    public static String readString(InputStream inputStream) throws IOException{
        return  readString(inputStream, Charset.defaultCharset());
    }

    public static String readString(InputStream inputStream, Charset charset)throws IOException{
        try(StringBufferWriter writer = new StringBufferWriter()){
            copy(inputStream, writer, charset);
            return writer.toString();
        }
    }
}
