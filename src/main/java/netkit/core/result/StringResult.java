/*
 * Immutable holder for one text result, returned unchanged by getText.
 */
package netkit.core.result;

/**
 * A request result that is plain text.
 */
public class StringResult {

    private final String text;

    public StringResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
