/*
 * Stand-in for the small "strings" helper library the code imports (not served by a registry),
 * written from its callers (TTUniqueList): only isNullOrEmpty.
 */
package strings;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
