// Replacement for the small tuple library the code imports (not served by a registry): an
// immutable pair of two values, read with first() and second().
package tuple;

public final class ValuePair<A, B> {

    private final A first;
    private final B second;

    public ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }
}
