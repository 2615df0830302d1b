package unnamed;

/**
 * Every string of the app passes through here. The strings stay hidden: it returns what it is
 * given.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}
