package unnamed;

/**
 * Logger interface of the SDK. Obtained from
 * {@link tj5}; each call goes to the logging backend under the logger's name. Its members are
 * declared in {@link Logger2}; the other names the SDK's classes use for it are its supertypes.
 */
public interface hj5 extends Logger, LogChannel, SdkLog, AppLogger {
}
