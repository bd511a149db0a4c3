package unnamed;

import com.sun.jna.PointerType;

/** The native session the token manager registers with the token store once (see TokenManager). */
public class Session5 extends PointerType {
}
