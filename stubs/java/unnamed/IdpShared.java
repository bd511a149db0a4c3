package unnamed;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.lang.reflect.Proxy;

/**
 * Stand-in for the native library "idp-shared" (the token SDK's core; it cannot be had). The
 * bindings load the real library through JNA when it is on the library path; without it, each
 * binding is this stand-in, whose every function answers STATUS_UNAVAILABLE (boolean functions
 * false, others nothing), so the Java side runs on to its own error paths.
 */
final class IdpShared {
    /** Status of every call of the stand-in: the core is not available on this machine. */
    static final int STATUS_UNAVAILABLE = -1;

    private IdpShared() {
    }

    static <T extends Library> T load(Class<T> binding) {
        try {
            return Native.load("idp-shared", binding);
        } catch (UnsatisfiedLinkError e) {
            return binding.cast(Proxy.newProxyInstance(binding.getClassLoader(), new Class<?>[]{binding},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0]
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                    : "idp-shared stand-in";
                        }
                        Class<?> type = method.getReturnType();
                        return type == int.class ? STATUS_UNAVAILABLE : type == boolean.class ? Boolean.FALSE : null;
                    }));
        }
    }
}
