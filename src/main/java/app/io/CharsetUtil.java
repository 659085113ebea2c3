package app.io;

import java.nio.charset.Charset;

public abstract class CharsetUtil {

    // The given charset, or the default one for null
    public static Charset toCharset(Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }
}
