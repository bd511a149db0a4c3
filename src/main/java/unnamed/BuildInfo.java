/*
 * Holds build metadata as public constants: Maven coordinates, version, build number, commit hash,
 * commit and build timestamps, qualifier and patch level.
 */
package unnamed;

/**
 * The String, int and long fields are compile-time constants, so classes that read them inline the
 * values and must be recompiled to see new ones.
 */
public final class BuildInfo {

	/** Maven groupId. */
	public static final String GROUP_ID       = "org.georegression";

	/** Maven artifactId. */
	public static final String ARTIFACT_ID    = "georegression";

	/** Version. */
	public static final String VERSION        = "0.26.1";

	/** Build number. */
	public static final int    BUILD_NUMBER   = 599;
	
	/** Git SHA-1 commit hash. */
	public static final String COMMIT_HASH    = "eb19558df9477301eec60c80bcce9504afe848c4";

	/** Git commit date in ISO-8601 UTC (Zulu) format. */
	public static final String COMMIT_DATE    = "2023-05-16T03:21:44Z";

	/** The qualifier of this build. */
	public static final String QUALIFIER     = "SNAPSHOT";

	/** Build timestamp in ISO-8601 UTC (Zulu) format. */
	public static final String BUILD_DATE     = "2023-05-16T03:24:59Z";

	/** Build timestamp in number of milliseconds since January 1, 1970. */
	public static final long   BUILD_TIME_MILLIS  = 1684207499647L;

	/** Patch level of this build. */
	public static final int    PATCH_LEVEL    = 0;

	private BuildInfo() {}
}
