/**
 * A string-array property entry.
 */
public final class StringNode
{
    public StringNode prev;
    public StringNode next;
    public String label;
    public String[] values; // available string values
    public int cursor; // current index into values
    public int id;
    public boolean visible;

    public StringNode(String name, String[] vals, int key) {
        label = name;
        values = vals;
        id = key;
    }

    public final int size() {
        return values.length;
    }

    public final void setValue(String val) {
        // cursor must lie in 0 to size() - 1. The entry is replaced in the array passed to the
        // constructor.
        values[cursor] = val;
    }
}
