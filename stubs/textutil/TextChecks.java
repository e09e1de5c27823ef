// Stand-in for the small outside text library the code imports as textutil.TextChecks: only the
// member the code calls.
package textutil;

public final class TextChecks {

    private TextChecks() {
    }

    /**
     * True for null or "", with no trimming.
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
