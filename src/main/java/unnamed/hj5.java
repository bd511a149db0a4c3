package unnamed;

/**
 * Logger interface of the SDK (the short member names are the ones its classes call). Obtained from
 * {@link tj5}; each call goes to the logging backend under the logger's name.
 */
public interface hj5 extends Logger, LogChannel, SdkLog, AppLogger {

    String getName();

    /** Is debug enabled? */
    boolean d();

    /** Is info enabled? */
    boolean h();

    /** Is warn enabled? */
    boolean b();

    /** Is error enabled? */
    boolean O();

    /** debug */
    void Q(String msg);

    /** debug with {} arguments */
    void I(String format, Object... args);

    /** info */
    void a0(String msg);

    /** warn */
    void b0(String msg);

    /** warn */
    void b0(String msg, Throwable t);

    /** warn with one {} argument */
    void V(String format, Object arg);

    /** warn */
    void r(String msg, Throwable t);

    /** error */
    void e(String msg);

    /** error */
    void L(String msg, Throwable t);

    /** error with one {} argument */
    void W(String format, Object arg);
}
