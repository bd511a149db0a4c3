/*
 * Runs a fingerprint authentication request as an AsyncOperation: execute checks its arguments,
 * optionally runs an integrity probe, calls validate on the stored request, then has the shared
 * FingerprintSession prepare and authenticate. OperationException and ResultCodeException are
 * turned into callback errors, and the signal is cancelled. Exception messages and the names of
 * methods called by reflection are rebuilt at run time by three helpers from static tables filled
 * in the static initializer. Two static counters, stateG and stateH, are shared by all instances
 * and helpers; most steps rewrite them, and the parity of the new value picks which branch runs
 * next.
 */
package unnamed;

import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one request per instance, while the tables and counters are static, so calls on different
 * instances see and change the same counter values.
 */
public class SignalTask extends AsyncOperation {

    /**
     * The request checked by validate and handed to session.authenticate; it is assigned only in
     * the constructor.
     */
    private FingerprintManager2 request;
    /**
     * Shared counters: each update stores a value taken modulo 128, and branches test the parity
     * of the value before the modulo, so the path taken through execute, validate and
     * decryptReflective depends on every earlier call.
     */
    private static int stateG = 0;
    private static int stateH = 1;

    /**
     * Bytes read by decryptReflective from a computed start index down toward index 0; assigned at
     * the end of the static initializer, so no decode call can run before class initialization
     * finishes.
     */
    private static byte[] encodedData;
    private static int indexOffsetB;
    private static int indexOffsetA;
    /**
     * Subtracted, together with a constant 7, from the running byte in decryptTail; filled by
     * initKeys.
     */
    private static byte[] byteKeysB;
    /**
     * Subtracted, with a constant 3 added back, from the running byte in decryptHead; filled by
     * initIndexTables.
     */
    private static byte[] byteKeysA;
    /**
     * Read by decryptReflective in place of encodedData only on the branches where encodedData is
     * null.
     */
    private static short[] shortKeys;
    /**
     * seedD is added to the constant argument of decryptReflective to give the first character,
     * seedC is added to lengthDelta to give the character count, and seedB is added to indexExtra
     * to give positions in encodedData, so the large call-site arguments cancel to small numbers,
     * for example -1761557553 plus 1761557621 gives 68.
     */
    private static int seedD = 1882458275;
    private static int seedC = 36;
    private static int seedB = 1761557621;

    /**
     * validate still tests the request for null itself and raises code 6203, so the field is
     * checked twice on the way to the session.
     */
    public SignalTask(FingerprintManager2 request) {
        CipherUtil.requireAllNonNull(request);
        this.request = request;
    }

    static {
        // Java runs static field initializers and this block in text order, so the seeds and
        // counters declared above already hold their values here; the key tables are filled first
        // and encodedData last, and stateG and stateH are set back to the same 0 and 1 they were
        // declared with.
        initKeys();
        initIndexTables();
        stateG = 0;
        stateH = 1;
        encodedData = new byte[]{
            104, -86, 93, -83, -28, 17, -87, -24, 6, -81, -85, -86,
            -89, 84, -23, 6, -69, 84, 81, -94, 89, -27, 7, -94,
            -94, -88, 85, 92, -86, -95, -76, 37, -25, 16, -32,
            -87, 74, -19, -82, 75, -10, 25, 28, -17, 20, -88, 92,
            -27, 29, 20, -29, -22, -11, -44, 75, -31, -30, 16, -27,
            25, -22, 25, 30, -30, -60, 48, -31, -64, -28, 81, -93,
            -86, 84, -94, 92, 88, 94, -82, 80, -95, 28, -28, 93,
            -91, -84, 78, 94, 27, -15, -94, 89, -87, 6, -8, 76,
            -94, -88, 82, -80, 9, -85, -104, -83, 77, -93, -90, 67,
            111, -83, -107, -96, -84, 86, -85, 91, 83, -84, 13, -14,
            85, 22, -28, 93, -91, -84, 78, 94, 27, -28, -94, -85,
            11, -8, 72, 29, -13, 93, 92, -96, 95, -92, 93, 12,
            -28, 94, -86, 93, 18, -13, 89, 90, -88, 93, -95, 82,
            -95, -90, 90, 124, 20, 33, 39, -34, 35, 35, -38, -41,
            -101, 108, -41, -34, -35, -100, 115, -52, 39, -106, 114, -40,
            -37, 41, -36, 32, -45, 32, 39, -37, -35, -104, 111, -1,
            -17, -55, 43, -45, 55, 36, 103, -118, 35, 39, 104, -117,
            44, 111, -99, 39, -45, 36, 107, -98, -46, -39, 50, 103,
            -118, 32, 35, -47, 36, -40, 43, -40, -33, 35, 5, -15,
            32, 1, 0, 0, 0, 0, 0};
    }

    /**
     * Checks the request before authentication and throws at the first failure: a null request
     * gives ErrorException 4000/6203, an unsupported one a WrappedException, an unconfigured one
     * 4000/6202, and a key the store has no fingerprint for 4000/6210. On success it advances both
     * counters and returns normally. Any Throwable, checked ones included, leaves through
     * sneakyThrow.
     */
    private static void validate(FingerprintManager2 request, EntryStore store) throws ErrorException {
        try {
            // The parity of stateG + 51 picks the branch: from stateG 0 the sum is 51, which is
            // odd, so only the null check runs; an even sum first runs a reflective call whose
            // failure is unwrapped below.
            int entry = stateG + 52 - 1;
            stateH = entry % 128;
            // Breaking out of this block on a null request lands on the throw after it, so every
            // path either returns inside the block or throws.
            present: {
                if ((entry % 2 == 0 ? 1 : 0) != 1) {
                    if (request == null) {
                        break present;
                    }
                } else {
                    try {
                        Class<Object> objectClass = Object.class;
                        byte zero = (byte) 0;
                        byte sameZero = (byte) zero;
                        ((Integer) objectClass.getMethod(decryptHead(zero, sameZero, (byte) sameZero), (Class[]) null)
                                .invoke(null, (Object[]) null)).intValue();
                    } catch (Throwable e) {
                        // Method.invoke wraps an exception raised by the target in
                        // InvocationTargetException; rethrowing its cause passes the original
                        // exception on, and the wrapper itself is thrown only when it has no
                        // cause.
                        Throwable cause = e.getCause();
                        if (cause != null) throw cause;
                        else throw e;
                    }
                    if (request == null) {
                        break present;
                    }
                }
                if (!request.isSupported()) {
                    throw new WrappedException(decryptReflective((short) 0, (byte) 95, -1761557553, 56, -1882458205).intern());
                }
                if (!request.isConfigured()) {
                    throw new ErrorException(4000, 6202, decryptReflective((short) 0, (byte) -34, -1761557462, -3, -1882458197).intern());
                }
                // The key is fetched only after the support and configuration checks pass, and it
                // is looked up in the store that execute received from its caller.
                FingerprintKey key = request.getKey();
                try {
                    if (!store.hasFingerprint(key)) {
                        throw new ErrorException(4000, 6210, decryptReflective((short) 0, (byte) 38, -1761557430, 3, -1882458209).intern());
                    }
                } catch (CodedException2 e) {
                    throw new ErrorException(4000, 6210, decryptReflective((short) 0, (byte) 38, -1761557430, 3, -1882458209).intern());
                }
                int state = stateH;
                // These bit expressions reduce to sums: this group gives state + 27 and the next
                // gives newState + 31, so from stateH 1 the counters become stateG 28 and stateH
                // 59.
                int shifted = (state ^ 0x1b | state & 0x1b) << 1;
                int negated = -(~state & 0x1b | state & ~0x1b);
                int mixed = ((shifted | negated) << 1) - (negated ^ shifted);
                int newState = mixed % 128;
                stateG = newState;
                int parity = mixed % 2;
                int nextShifted = (newState ^ 0x1f | newState & 0x1f) << 1;
                int nextNegated = -(~newState & 0x1f | newState & ~0x1f);
                int nextMixed = (nextShifted & nextNegated) + (nextNegated | nextShifted);
                stateH = nextMixed % 128;
                int nextParity = nextMixed % 2;
                return;
            }
            // Reached only by breaking out of the block above, that is only for a null request.
            throw new ErrorException(4000, 6203, decryptReflective((short) 0, (byte) -25, -1761557590, 2, -1882458209).intern());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Starts authentication and reports through callback: a null callback throws StatusException
     * 6209, an OperationException or ResultCodeException from validate or the session goes to
     * callback.onError, and a failed integrity probe is reported but does not stop the run. Any
     * Throwable escapes unchecked through sneakyThrow.
     */
    @Override
    public void execute(EntryStore store, CancellationSignal signal, FingerprintCallback callback) {
        try {
            int state = stateH;
            // These expressions reduce to stateH + 21; from stateH 1 the result is 22, which is
            // even, so the branch that passes store to CipherUtil.requireAllNonNull runs.
            int shifted = (state ^ 0x15 | state & 0x15) << 1;
            int negated = -(~state & 0x15 | state & ~0x15);
            int next = (shifted ^ negated) + ((negated & shifted) << 1);
            stateG = next % 128;
            // A null callback breaks out of this block to the StatusException at its end, before
            // the probe, validate or the session run.
            hasCallback: {
                if ((next % 2 != 0 ? 1 : 0) != 1) {
                    CipherUtil.requireAllNonNull(store);
                    if (callback == null) {
                        break hasCallback;
                    }
                } else {
                    Object[] args = new Object[0];
                    args[0] = store;
                    CipherUtil.requireAllNonNull(args);
                    if (callback == null) {
                        break hasCallback;
                    }
                }
                // Integrity probe: a violation is reported unless the collected indices pass the checks below
                if (IntegrityConfig.isEnabled()) {
                    // IntegrityProbe.class is the only list entry handed to collectIndices, along
                    // with a fresh 128-byte table; the checks below read that table at positions
                    // taken from the returned indices, and since each such index is first checked
                    // to be non-negative and a byte is at most 127, every position read lies
                    // inside the table.
                    List list = new ArrayList<>();
                    list.add(IntegrityProbe.class);
                    byte[] table = new byte[128];
                    byte[] indices = IntegrityChecker.instance.collectIndices(true, table, list);
                    int intact;
                    // Two nested labels encode the result: breaking out of failed or running off
                    // its end both reach intact = 0, and only breaking out of verified skips that
                    // assignment with intact already set to 1.
                    verified: {
                        failed: {
                            int mixed;
                            // First screen: when the indices are non-null, have the length picked
                            // by parity and their first three entries are all zero, the run breaks
                            // to failure at once; otherwise it falls through to the detailed
                            // checks.
                            if ((indices != null ? 42 : 11) != 11) {
                                int current = stateH;
                                // Reduces to current + 53; from stateH 1 it is 54, which is even,
                                // so length 3 is required, while an odd value requires length 5.
                                int lengthMix = (current & ~0x35 | 0x35 & ~current) - ~((current & 0x35) << 1) - 1;
                                stateG = lengthMix % 128;
                                if (((lengthMix % 2 != 0 ? 1 : 0) != 1 ? (indices.length == 3 ? 97 : 32) != 32
                                        : (indices.length == 5 ? 1 : 0) != 0) && (indices[0] == 0 ? 43 : 53) == 43) {
                                    int firstOr = current | 0x2b;
                                    int firstMix = (firstOr << 1) - ~-(firstOr & ~(current & 0x2b)) - 1;
                                    stateG = firstMix % 128;
                                    int firstParity = firstMix % 2;
                                    if ((indices[1] == 0 ? 5 : 0) != 0) {
                                        int secondAnd = current & 0x41;
                                        int secondOr = current ^ 0x41 | secondAnd;
                                        int secondMix = (secondAnd ^ secondOr) + ((secondOr & secondAnd) << 1);
                                        int secondState = secondMix % 128;
                                        stateG = secondState;
                                        int secondParity = secondMix % 2;
                                        if (indices[2] == 0) {
                                            int thirdAnd = secondState & 0x41;
                                            int thirdOr = -(-(secondState ^ 0x41 | thirdAnd));
                                            mixed = (thirdAnd & thirdOr) + (thirdAnd | thirdOr);
                                            stateH = mixed % 128;
                                            int thirdParity = mixed % 2;
                                            break failed;
                                        }
                                    }
                                }
                            }
                            // Detailed checks; a pass is recorded only when every test holds: the
                            // length is 3 when current + 51 is even and 5 when odd, several later
                            // counter parities take the continuing branch, the first three indices
                            // are non-negative, the first differs from the second and third, and
                            // the table values at those positions pass the range and order tests
                            // below. Any failed test falls through to intact = 0.
                            if ((indices != null ? 64 : 94) == 64) {
                                int current = stateH;
                                int entry = current + 115;
                                stateG = entry % 128;
                                int entryParity = entry % 2;
                                int lengthAnd = current & 0x33;
                                int lengthOr = current ^ 0x33 | lengthAnd;
                                int lengthMix = (lengthAnd & lengthOr) + (lengthOr | lengthAnd);
                                int lengthState = lengthMix % 128;
                                stateG = lengthState;
                                if ((lengthMix % 2 != 0 ? 0 : 1) != 1 ? (indices.length == 5 ? 0 : 1) != 1
                                        : (indices.length == 3 ? 0 : 1) != 1) {
                                    // signMix is lengthState + 77; only an odd value continues,
                                    // and an even one skips straight to the failure assignment.
                                    int signMix = (lengthState ^ 0x4d) + ((lengthState & 0x4d) << 1);
                                    int signState = signMix % 128;
                                    stateH = signState;
                                    if ((signMix % 2 == 0 ? 1 : 0) == 0) {
                                        byte first = indices[0];
                                        if ((first >= 0 ? 22 : 65) != 65) {
                                            int firstXor = signState ^ 0x21;
                                            int firstMix = ((signState & 0x21 | firstXor) << 1) - ~-firstXor - 1;
                                            stateG = firstMix % 128;
                                            if ((firstMix % 2 != 0 ? 67 : 73) != 67 ? (indices[1] >= 0 ? 75 : 93) != 93
                                                    : indices[1] >= 0) {
                                                int secondMix = (signState & 0x12) + (signState | 0x12) - 1;
                                                int secondState = secondMix % 128;
                                                stateG = secondState;
                                                int secondParity = secondMix % 2;
                                                byte third = indices[2];
                                                if ((third >= 0 ? 1 : 0) == 1) {
                                                    int thirdMix = ((secondState ^ 0x2f | secondState & 0x2f) << 1)
                                                            - ~-(secondState & ~0x2f | ~secondState & 0x2f) - 1;
                                                    int thirdState = thirdMix % 128;
                                                    stateH = thirdState;
                                                    // Only an odd thirdMix continues to the distinctness
                                                    // tests; the even branch reads the second index and
                                                    // then falls to failure.
                                                    if ((thirdMix % 2 == 0 ? 0 : 1) != 1) {
                                                        byte second = indices[1];
                                                    } else if ((first != indices[1] ? 9 : 5) != 5) {
                                                        int distinctXor = thirdState ^ 0x1d;
                                                        int distinctAnd = (thirdState & 0x1d) << 1;
                                                        int distinctMix = ((distinctXor | distinctAnd) << 1) - (distinctXor ^ distinctAnd);
                                                        int distinctState = distinctMix % 128;
                                                        stateG = distinctState;
                                                        // With an even distinctMix the second index must
                                                        // also differ from the third, which together with
                                                        // the first-versus-third test below makes the three
                                                        // positions distinct.
                                                        if ((distinctMix % 2 != 0 ? 71 : 70) != 70 ? (first != indices[5] ? 0 : 1) != 1
                                                                : (indices[1] != third ? 35 : 34) != 34) {
                                                            // Equal first and third positions only advance
                                                            // stateG and end in failure.
                                                            if (first == third) {
                                                                thirdState += 82;
                                                                mixed = thirdState - 1;
                                                                stateG = mixed % 128;
                                                                int sameParity = mixed % 2;
                                                            } else {
                                                                // The three table values are compared as signed
                                                                // bytes; a pass needs firstValue below secondValue
                                                                // here and thirdValue below firstValue further down,
                                                                // so secondValue must be the largest and thirdValue
                                                                // the smallest.
                                                                byte firstValue = table[first];
                                                                byte secondValue = table[indices[1]];
                                                                byte thirdValue = table[third];
                                                                if (firstValue < secondValue) {
                                                                    int orderMix = (distinctState & ~0x79 | ~distinctState & 0x79)
                                                                            + ((distinctState & 0x79) << 1);
                                                                    stateH = orderMix % 128;
                                                                    // Both branches break to failure when firstValue is
                                                                    // negative; the even branch first runs a reflective
                                                                    // call whose exception is unwrapped as in validate.
                                                                    if ((orderMix % 2 == 0 ? 1 : 0) != 1) {
                                                                        if ((firstValue >= 0 ? 0 : 1) == 1) {
                                                                            break failed;
                                                                        }
                                                                    } else {
                                                                        int nonNegative;
                                                                        try {
                                                                            Class<Object> objectClass = Object.class;
                                                                            byte zero = (byte) 0;
                                                                            byte sameZero = (byte) zero;
                                                                            ((Integer) objectClass.getMethod(decryptHead(zero, sameZero, (byte) sameZero),
                                                                                    (Class[]) null).invoke(null, (Object[]) null)).intValue();
                                                                            nonNegative = firstValue >= 0 ? 1 : 0;
                                                                        } catch (Throwable e) {
                                                                            Throwable cause = e.getCause();
                                                                            if (cause != null) throw cause;
                                                                            else throw e;
                                                                        }
                                                                        if (nonNegative == 0) {
                                                                            break failed;
                                                                        }
                                                                    }
                                                                    int stateNow = stateG;
                                                                    int rangeAnd = stateNow & 0x3b;
                                                                    int rangeMix = rangeAnd - ~(stateNow ^ 0x3b | rangeAnd) - 1;
                                                                    stateH = rangeMix % 128;
                                                                    // Upper bounds depend on parity: firstValue must be
                                                                    // at most 76 or 100, secondValue at most 59 or 100,
                                                                    // and thirdValue at most 100 or 31, the first bound
                                                                    // of each pair applying when its counter value
                                                                    // (rangeMix, secondRange, thirdRange) is even; each
                                                                    // value must also be non-negative.
                                                                    if ((rangeMix % 2 == 0 ? 1 : 0) != 0
                                                                            ? (firstValue <= 76 ? 1 : 0) != 0
                                                                            : (firstValue <= 100 ? 1 : 0) != 0) {
                                                                        int firstRange = stateNow + 103;
                                                                        stateH = firstRange % 128;
                                                                        int firstRangeParity = firstRange % 2;
                                                                        if ((secondValue >= 0 ? 0 : 1) == 0) {
                                                                            int rangeLow = stateNow & 0x1d;
                                                                            int rangeRest = (stateNow | 0x1d) & ~rangeLow;
                                                                            int rangeDouble = -(-(rangeLow << 1));
                                                                            int secondRange = (rangeRest ^ rangeDouble) + ((rangeRest & rangeDouble) << 1);
                                                                            int secondRangeState = secondRange % 128;
                                                                            stateH = secondRangeState;
                                                                            if (((secondRange % 2 == 0 ? 0 : 1) != 1
                                                                                    ? (secondValue <= 59 ? 0 : 93) == 0
                                                                                    : (secondValue <= 100 ? 74 : 69) == 74)
                                                                                    && (thirdValue >= 0 ? 0 : 1) == 0) {
                                                                                int thirdRange = secondRangeState + 98 - 1;
                                                                                int thirdRangeState = thirdRange % 128;
                                                                                stateG = thirdRangeState;
                                                                                if ((thirdRange % 2 != 0 ? 0 : 1) != 0
                                                                                        ? (thirdValue <= 100 ? 97 : 38) == 97
                                                                                        : (thirdValue <= 31 ? 0 : 1) != 1) {
                                                                                    // The only point that records a pass: with the
                                                                                    // earlier tests this needs third < first < second,
                                                                                    // for example table values 20, 40 and 10 at the
                                                                                    // first, second and third positions, which also fit
                                                                                    // the tightest bounds of 76, 59 and 31.
                                                                                    if ((thirdValue < firstValue ? 1 : 0) != 0) {
                                                                                        int passShift = (thirdRangeState ^ 0x2d | thirdRangeState & 0x2d) << 1;
                                                                                        int passNegated = -(thirdRangeState & ~0x2d | ~thirdRangeState & 0x2d);
                                                                                        int passMix = (passShift ^ passNegated) + ((passShift & passNegated) << 1);
                                                                                        stateH = passMix % 128;
                                                                                        int passParity = passMix % 2;
                                                                                        // When IntegrityConfig.isResetEnabled() is true,
                                                                                        // IntegrityChecker.instance.reset() is called before
                                                                                        // the pass is recorded; when false the pass is
                                                                                        // recorded without a reset.
                                                                                        if ((IntegrityConfig.isResetEnabled() ? 0 : 1) == 0) {
                                                                                            int resetState = stateG;
                                                                                            int resetMix = ((resetState | 0x5c) << 1) - (resetState ^ 0x5c) - 1;
                                                                                            stateH = resetMix % 128;
                                                                                            if ((resetMix % 2 == 0 ? 1 : 0) != 1) {
                                                                                                IntegrityChecker.instance.reset();
                                                                                            } else {
                                                                                                IntegrityChecker.instance.reset();
                                                                                                try {
                                                                                                    int trap = 50 / 0;
                                                                                                } catch (Throwable e) {
                                                                                                    throw e;
                                                                                                }
                                                                                            }
                                                                                            int afterReset = stateG;
                                                                                            int afterAnd = afterReset & 0x3f;
                                                                                            int afterShift = (afterReset ^ 0x3f | afterAnd) << 1;
                                                                                            int afterNegated = -((afterReset | 0x3f) & ~afterAnd);
                                                                                            int afterMix = (afterShift & afterNegated) + (afterNegated | afterShift);
                                                                                            stateH = afterMix % 128;
                                                                                            int afterParity = afterMix % 2;
                                                                                        }
                                                                                        intact = 1;
                                                                                        break verified;
                                                                                    }
                                                                                    // When thirdValue is not below firstValue these
                                                                                    // branches only advance the counters, and the run
                                                                                    // then falls to failure.
                                                                                    if (thirdValue >= secondValue) {
                                                                                        int upperShift = (secondRangeState ^ 0x3f | secondRangeState & 0x3f) << 1;
                                                                                        int upperNegated = -(secondRangeState & ~0x3f | ~secondRangeState & 0x3f);
                                                                                        mixed = (upperShift & upperNegated) + (upperShift | upperNegated);
                                                                                        stateG = mixed % 128;
                                                                                        int upperParity = mixed % 2;
                                                                                    } else if ((thirdValue >= firstValue ? 1 : 0) != 0) {
                                                                                        int middleXor = thirdRangeState & ~0x57 | ~thirdRangeState & 0x57;
                                                                                        int middleDouble = -(-((thirdRangeState & 0x57) << 1));
                                                                                        int middleMix = (middleXor ^ middleDouble) + ((middleXor & middleDouble) << 1);
                                                                                        int middleState = middleMix % 128;
                                                                                        stateH = middleState;
                                                                                        int middleParity = middleMix % 2;
                                                                                        if (thirdValue < secondValue) {
                                                                                            int lowerAnd = middleState & 0x63;
                                                                                            int lowerRest = ~lowerAnd & (middleState | 0x63);
                                                                                            int lowerDouble = -(-(lowerAnd << 1));
                                                                                            mixed = ((lowerRest | lowerDouble) << 1) - (lowerDouble ^ lowerRest);
                                                                                            stateG = mixed % 128;
                                                                                            int lowerParity = mixed % 2;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reached by every probe path that did not break out of verified.
                        intact = 0;
                    }
                    // A failed probe is only reported through IntegrityChecker.instance.report;
                    // execution goes on to validate and authenticate regardless.
                    if (intact == 0) {
                        IntegrityChecker.instance.report(new IntegrityViolation());
                        int reportState = stateG;
                        int reportShift = (reportState | 3) << 1;
                        int reportNegated = -(reportState ^ 3);
                        int reportMix = (reportShift ^ reportNegated) + ((reportNegated & reportShift) << 1);
                        stateH = reportMix % 128;
                        int reportParity = reportMix % 2;
                    }
                }
                completed: {
                    try {
                        // validate runs first so a bad request or missing fingerprint throws
                        // before the session is touched; prepare is called with the application
                        // context and the value 2 before authenticate receives the store, request,
                        // signal and callback.
                        validate(this.request, store);
                        FingerprintSession session = FingerprintSession.getInstance();
                        CipherUtil.requireAllNonNull(session);
                        session.prepare(AppContext.get(), 2);
                        session.authenticate(AppContext.get(), store, this.request, signal, callback);
                    } catch (OperationException error) {
                        callback.onError(error);
                        if (signal != null && (!signal.isCanceled() ? 84 : 96) != 96) {
                            int cancelState = stateH;
                            int cancelSum = (cancelState & 0x1a) + (cancelState | 0x1a);
                            int cancelMix = ~cancelSum + ((cancelSum & ~0) << 1);
                            stateG = cancelMix % 128;
                            int cancelEven = cancelMix % 2 != 0 ? 0 : 1;
                            signal.cancel();
                            if (cancelEven == 0) {
                                try {
                                    int trap = 56 / 0;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                        }
                        int errorState = stateH;
                        int errorAnd = errorState & 0x25;
                        int errorOr = -(-(errorState | 0x25));
                        int errorMix = ((errorAnd | errorOr) << 1) - (errorOr ^ errorAnd);
                        stateG = errorMix % 128;
                        int errorParity = errorMix % 2;
                        break completed;
                    } catch (ResultCodeException error) {
                        // The code comes from getCode and the message from a no-argument method on
                        // the exception, looked up by a name built by decryptTail; both go into a
                        // new OperationException with an empty argument array, so the callback
                        // receives the same type as in the branch above.
                        int code = error.getCode();
                        String message;
                        try {
                            Class errorClass = ResultCodeException.class;
                            byte zero = (byte) 0;
                            byte sameZero = (byte) zero;
                            // With seed 0, keyLen 0 and start -1, decryptTail builds a 10-byte
                            // name and reads byteKeysB[4] through byteKeysB[12], the last entry of
                            // its 13-entry table.
                            message = (String) errorClass.getMethod(decryptTail(zero, sameZero, (byte) (sameZero - 1)), (Class[]) null)
                                    .invoke(error, (Object[]) null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) throw cause;
                            else throw e;
                        }
                        Object[] args = new Object[0];
                        callback.onError(new OperationException(code, message, args));
                        // The same cancellation rule as above: only a non-null signal that is not
                        // yet cancelled is cancelled, after the error has been delivered.
                        if (signal != null && !signal.isCanceled()) {
                            int cancelState = stateH;
                            int cancelShift = (cancelState ^ 0x5f | cancelState & 0x5f) << 1;
                            int cancelNegated = -(~cancelState & 0x5f | cancelState & ~0x5f);
                            int cancelMix = (cancelShift & cancelNegated) + (cancelNegated | cancelShift);
                            stateG = cancelMix % 128;
                            int cancelParity = cancelMix % 2;
                            signal.cancel();
                            int afterCancel = stateG;
                            int afterMix = ((afterCancel | 0x13) << 1) - (afterCancel ^ 0x13);
                            stateH = afterMix % 128;
                            int afterParity = afterMix % 2;
                        }
                        break completed;
                    }
                    int doneState = stateG;
                    int doneAnd = doneState & 0x47;
                    int doneMix = ((doneState | 0x47) & ~doneAnd) + (doneAnd << 1);
                    stateH = doneMix % 128;
                    int doneParity = doneMix % 2;
                }
                // Successful completion and both caught errors all reach this final counter update
                // before the method returns.
                int finalState = stateH;
                int finalAnd = finalState & 0x11;
                int finalOr = -(-(finalState ^ 0x11 | finalAnd));
                int finalMix = (finalAnd ^ finalOr) + ((finalOr & finalAnd) << 1);
                stateG = finalMix % 128;
                int finalParity = finalMix % 2;
                return;
            }
            // Reached only when callback is null; here count is -4 + 36 = 32 and the first read
            // index is -1761557621 + 32 - 2 + 1761557621 = 30, so the message uses encodedData[30]
            // down to encodedData[0].
            String message = decryptReflective((short) 0, (byte) -86, -1761557621, -4, -1882458208).intern();
            throw new StatusException(6209, message);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so the compiler accepts rethrowing any
     * Throwable, checked ones included, without a throws clause; the cast is erased, so the
     * original object is thrown unchanged. The RuntimeException return type lets callers write
     * throw sneakyThrow(t), so the compiler sees that path end, though the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Fills byteKeysB for decryptTail; called from the static initializer before any decode can
     * run.
     */
    private static void initKeys() {
        byteKeysB = new byte[]{6, 122, -114, 85, -5, -22, 32, -31, -21, -7, 11, -13, -5};
        indexOffsetB = 243;
    }

    /**
     * Fills byteKeysA, the 18-entry table that decryptHead walks.
     */
    private static void initIndexTables() {
        byteKeysA = new byte[]{115, -118, 8, -21, 10, -15, 14, 40, -41, 14, 2, 8, 31, -30, 5, 12, -2, 10};
        indexOffsetA = 164;
    }

    // Decodes a string from the byteKeysB table
    private static String decryptTail(short seed, short keyLen, int start) {
        // The output holds 4 * keyLen + 10 bytes; idx starts at start + 4 and is incremented
        // before each write, so key reads begin at start + 5.
        int length = (keyLen * 4) + 10;
        int idx = start + 4;
        byte[] keys = byteKeysB;
        // Each byte written is the running total truncated to 8 bits; the total starts at 103 - 4
        // * seed and drops by the key byte plus 7 between bytes, so a result of n bytes consumes n
        // - 1 key bytes.
        int acc = 103 - (seed * 4);
        byte[] buffer = new byte[length];
        int pos = -1;
        int last = length - 1;
        if (keys == null) {
            acc = acc + -last - 7;
            pos = -1;
        }
        while (true) {
            idx++;
            pos++;
            buffer[pos] = (byte) acc;
            if (pos == last) {
                // new String(byte[], int) takes a high byte: each char gets 0 as its high byte and
                // the buffer byte, read unsigned, as its low byte, so every char lies in 0..255.
                return new String(buffer, 0);
            }
            acc = acc + -keys[idx] - 7;
        }
    }

    // Decodes a string from the byteKeysA table
    private static String decryptHead(byte keyLen, short start, short constant) {
        byte[] keys = byteKeysA;
        // The total starts at 104 + 12 * constant, the first key read is at 7 * start + 4, and the
        // length is 8 + 2 * keyLen; decryptHead(0, 0, 0) yields 8 bytes from byteKeysA[4] through
        // [10], and decryptHead(0, 1, 1) yields 8 bytes from [11] through [17], the table's last
        // entry.
        int acc = 104 + (constant * 12);
        int idx = start * 7 + 4;
        int length = 8 + keyLen * 2;
        byte[] buffer = new byte[length];
        int pos = -1;
        int last = length - 1;

        if (keys == null) {
            acc = idx + -last + 3;
            pos = -1;
            idx++;
        }
        while (true) {
            pos++;
            buffer[pos] = (byte) acc;
            if (pos == last) {
                return new String(buffer, 0);
            }
            // Unlike decryptTail, idx advances after each read, and the step adds 3 instead of
            // subtracting 7.
            acc = acc + -keys[idx] + 3;
            idx++;
        }
    }

    // Decodes a string from encodedData (or shortKeys), reading backwards from the computed index
    private static String decryptReflective(short shift, byte keyB, int indexExtra, int lengthDelta, int constant) {
        // Builds a string whose length is lengthDelta + seedC; when that count is zero or below,
        // nothing is appended and only the result of the reflective call on the empty builder is
        // returned.
        try {
            StringBuilder sb = new StringBuilder();
            // The five distinct argument sets used in this class give counts 92, 33, 39, 38 and 32
            // (lengthDelta 56, -3, 3, 2 and -4, each plus 36) and first read indices 158, 190,
            // 228, 67 and 30, so they cover encodedData[68..158], [159..190], [191..228], [31..67]
            // and [0..30] without overlap.
            int seed = seedC;
            int count = lengthDelta + seed;
            int written = 1;
            int fromTable;
            // When count is exactly -1, an odd stateG + 61 switches to taking the count from the
            // table entry at seedB + indexExtra plus seedC, and reading then starts one position
            // higher; otherwise lengthDelta alone sets the count.
            if (count == -1) {
                int entry = stateG + 61;
                stateH = entry % 128;
                if (entry % 2 != 0) {
                    fromTable = 1;
                } else {
                    fromTable = 0;
                }
            } else {
                fromTable = 0;
            }
            if ((fromTable != 0 ? 0 : 1) == 0) {
                byte[] data = encodedData;
                // encodedData is used whenever it is non-null; shortKeys is read only when it is
                // null.
                if ((data != null ? 99 : 86) != 99) {
                    count = (short) (shortKeys[seedB + indexExtra] + seed);
                } else {
                    count = (byte) (data[seedB + indexExtra] + seed);
                }
            }
            if ((count > 0 ? 0 : 1) != 1) {
                int current = stateH;
                int entry = current + 65;
                stateG = entry % 128;
                int entryParity = entry % 2;
                // Reading starts at indexExtra + seedB + count - 2 and moves down one entry per
                // character, so the count - 1 entries read end at indexExtra + seedB; the first
                // character needs no table read.
                int start = indexExtra + count - 2 + seedB;
                int extra;
                if (fromTable != 0) {
                    current += 39;
                    stateG = current % 128;
                    int extraParity = current % 2;
                    extra = 1;
                } else {
                    extra = 0;
                }
                int index = start + extra;
                // The first character is constant + seedD cast to char; each later character is
                // the previous one plus the byte (entry + shift) XOR keyB, with char arithmetic
                // wrapping modulo 65536.
                char ch = (char) (constant + seedD);
                sb.append(ch);
                for (; written < count; written++) {
                    int step = stateH + 77;
                    int stepState = step % 128;
                    stateG = stepState;
                    int stepParity = step % 2;
                    byte[] data = encodedData;
                    if (data != null) {
                        ch += (byte) (data[index] + shift) ^ keyB;
                        stepState += 15;
                        stateH = stepState % 128;
                        int dataParity = stepState % 2;
                        index--;
                    } else {
                        ch += (short) (shortKeys[index] + shift) ^ keyB;
                        index--;
                    }
                    sb.append(ch);
                }
            }
            try {
                // The result comes from invoking, on sb, a no-argument method whose name
                // decryptHead(0, 1, 1) builds, and casting its return value to String; exceptions
                // from the target are unwrapped as elsewhere.
                Object out = Object.class.getMethod(decryptHead((byte) 0, (byte) 1, (byte) 1), (Class[]) null).invoke(sb, (Object[]) null);
                return (String) out;
            } catch (Throwable t2) {
                Throwable cause = t2.getCause();
                if (cause != null) throw cause;
                else throw t2;
            }
        } catch (Throwable t) {
            // Any failure while building or converting the string leaves unchanged through
            // sneakyThrow.
            throw sneakyThrow(t);
        }
    }
}
