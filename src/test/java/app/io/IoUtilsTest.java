/*
 * Checks IoUtils: UTF-8 bytes read back with UTF-8 give the original text, and a null charset
 * decodes with the platform default. copy returns the number of chars it moved into a
 * StringBufferWriter.
 */
package app.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import writers.StringBufferWriter;

public class IoUtilsTest {

    @Test
    public void readsAndCopiesWhatWasWritten() throws Exception {
        // The Turkish letters take more than one byte in UTF-8, so decoding with the wrong charset
        // would change them.
        String text = "Şimdi güncelle" + IoUtils.LINE_SEPARATOR + "x".repeat(5000);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        assertEquals(text, IoUtils.readString(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8));
        assertEquals(new String(bytes, Charset.defaultCharset()), IoUtils.readString(new ByteArrayInputStream(bytes), null));

        StringBufferWriter writer = new StringBufferWriter();
        // The count is in chars, not bytes, so it matches text.length() even though the UTF-8 form
        // is longer.
        assertEquals(text.length(), IoUtils.copy(new StringReader(text), writer));
        assertEquals(text, writer.toString());
        assertEquals(System.lineSeparator(), IoUtils.LINE_SEPARATOR);
    }
}
