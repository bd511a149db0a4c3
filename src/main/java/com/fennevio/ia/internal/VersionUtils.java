package com.fennevio.ia.internal;

/**
 * The server protocol's versions ("v5", "v8", ...): ordered by their number, the version both
 * sides speak being the lower of the two.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * -1, 0 or 1 as v1 is older than, the same as or newer than v2.
     */
    public static int compare(String v1, String v2) {
        return Integer.signum(Integer.compare(number(v1), number(v2)));
    }

    /**
     * The version to talk in: the lower of the one this client supports and the one received.
     */
    public static String negotiate(String supported, String received) {
        if (received == null || received.isEmpty()) {
            return supported;
        }
        return compare(received, supported) < 0 ? received : supported;
    }

    /**
     * The client module's version as "name/version", from the implementation version of the
     * class's package; the name alone when the package carries none.
     */
    public static String getVersion(Class<?> type, String module) {
        Package pkg = type.getPackage();
        String version = pkg != null ? pkg.getImplementationVersion() : null;
        return version != null ? module + "/" + version : module;
    }

    private static int number(String version) {
        String digits = version.trim();
        if (digits.startsWith("v") || digits.startsWith("V")) {
            digits = digits.substring(1);
        }
        return Integer.parseInt(digits);
    }
}
