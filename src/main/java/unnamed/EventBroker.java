/*
 * Keeps two in-memory registries: lockable slots (LockHandle), found by label or by resource name,
 * and subscriptions (TransactionHandle), found by token or by identity and tied to a slot when
 * their payload equals that slot's resource name. Public methods reject null arguments through
 * CipherUtil, then hand off to synchronized private methods. Those methods look up the slot or
 * subscription, throw a SecurityException with a numeric code when a check fails, lock a slot with
 * a Fraction access value, run the operation and release the slot in a finally block. Enabled
 * flags are kept per label, and disabling with purge notifies Observable observers once per bound
 * subscription. A key store from SessionFactory can seed a slot and subscription, and its IO and
 * crypto errors are turned into SecurityException.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

public class EventBroker extends Observable implements Storage, EventSource {

    /**
     * Static key state, filled in once by the static initializer; decodeTable is read by
     * decodeString and keyBytes by methodName and the error handlers.
     */
    private static byte[] keyBytes = null;
    private static int keySeed;
    private static long keyMultiplier;
    private static char[] decodeTable;
    /**
     * Subscriptions are matched by identity in findSubscription, by token in
     * findSubscriptionByToken, and against a slot's resource name through their payload.
     */
    private final Set<TransactionHandle> subscriptions = new HashSet<>();
    /**
     * Slots are matched by label in findSlot and by resource name in findSlotByName; both scans
     * return the first match.
     */
    private final Set<LockHandle> slots = new HashSet<>();
    /**
     * A label with no entry counts as not set; see isSet.
     */
    private final Map<String, Boolean> enabledFlags = new HashMap<>();
    /**
     * Passed on to every LockHandle and TransactionHandle this broker creates.
     */
    private final ConfigSource config;
    private final SecureChannel env;

    static {
        // Any failure here is rethrown unchecked through sneakyThrow, so the class fails to
        // initialize rather than running with partial key state.
        try {
            initKeys();
            EventBroker.keyMultiplier = 1676861458795800551L;
            final char[] raw = new char[715];
            // The ISO-8859-1 bytes are read as big-endian chars, two bytes per char, into the
            // 715-char table.
            ByteBuffer.wrap(
                  "".getBytes(
                        "ISO-8859-1")
            ).asCharBuffer().get(raw, 0, 715);
            EventBroker.decodeTable = raw;
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public EventBroker() throws SecurityException {
        // Builds a broker with a fresh ConfigSource and SecureChannel.
        this(new ConfigSource(), new SecureChannel());
    }

    /**
     * Lets same-package code supply its own config and channel; every slot and subscription name
     * the config lists becomes a handle at construction time.
     */
    EventBroker(final ConfigSource config, final SecureChannel env) throws SecurityException {
        this.config = config;
        this.env = env;
        for (final String key : config.getSlotNames()) {
            this.slots.add(new LockHandle(config, env, key));
        }
        for (final String id : config.getSubscriptionNames()) {
            this.subscriptions.add(new TransactionHandle(id, config, env));
        }
    }

    /**
     * Reports the slot's own isOpen state, not enabledFlags; an unknown label gives code 3200, the
     * code every failed slot lookup in this class uses.
     */
    private synchronized boolean isActive(final String label) throws SecurityException {
        final LockHandle slot = findSlot(label);
        if (slot == null) {
            throw new SecurityException(3200, EventBroker.decodeString(19, '\u9491', 0).intern());
        }
        return slot.isOpen();
    }

    // Decodes a run of the string table with the given key.
    private static String decodeString(final int length, final char key, final int offset) {
        final char[] out = new char[length];
        int i2 = 0;
        while (i2 < length) {
            // The long product is cut to 16 bits by the char cast; at i = 0 that term is 0, so
            // out[0] is just decodeTable[offset] XOR key.
            out[i2] = (char) (int) (decodeTable[offset + i2] ^ i2 * keyMultiplier ^ key);
            i2++;
        }
        return new String(out);
    }

    /**
     * Checks run in this order: the subscription exists by identity (3213), it has a payload
     * (3207), both slots exist (3200), the source's resource name equals the payload (3208) and
     * the target's does not (3209).
     */
    private synchronized void moveSlot(final Event3 token, final String sourceId, final Fraction sourceAccess, final String targetId, final Fraction targetAccess) throws SecurityException {
        final TransactionHandle subscription = this.findSubscription(token);
        if (subscription == null) {
            throw new SecurityException(3213, EventBroker.decodeString(17, '\udb7a', 455).intern());
        }
        if (!subscription.hasPayload()) {
            throw new SecurityException(3207, EventBroker.decodeString(86, '\0', 135).intern());
        }
        final LockHandle source = findSlot(sourceId);
        if (source == null) {
            throw new SecurityException(3200, EventBroker.decodeString(19, '\u9491', 0).intern());
        }
        final LockHandle target = findSlot(targetId);
        if (target == null) {
            throw new SecurityException(3200, EventBroker.decodeString(19, '\u9491', 0).intern());
        }
        if (!source.getResourceName().equals(subscription.getPayload())) {
            throw new SecurityException(3208, EventBroker.decodeString(81, '\u3a3c', 534).intern());
        }
        if (target.getResourceName().equals(subscription.getPayload())) {
            throw new SecurityException(3209, EventBroker.decodeString(100, '\0', 615).intern());
        }
        // The source is locked before the target, and the finally block releases them in reverse
        // order, whether or not the transaction succeeds.
        try {
            source.lock(sourceAccess);
            target.lock(targetAccess);
            subscription.runTransaction(source, target);
        } finally {
            target.release();
            source.release();
        }
    }

    /**
     * Returns a new set of every subscription whose payload equals the slot's resource name, so
     * callers can change it without touching the registry.
     */
    private synchronized Set<Event3> findSubscriptions(final String label) throws SecurityException {
        final LockHandle slot = this.findSlot(label);
        if (slot == null) {
            throw new SecurityException(3200, EventBroker.decodeString(19, '\u9491', 0).intern());
        }
        final Set<Event3> subscribers = new HashSet<>();
        final Iterator<TransactionHandle> iterator = this.subscriptions.iterator();
        while (iterator.hasNext()) {
            final TransactionHandle entity = iterator.next();
            if (slot.getResourceName().equals(entity.getPayload())) {
                subscribers.add(entity);
            }
        }
        return subscribers;
    }

    /**
     * Get-or-create by token: a known token returns the existing handle, so repeated calls never
     * add duplicates.
     */
    private synchronized Event3 obtainSubscription(final String label) throws SecurityException {
        TransactionHandle result = findSubscriptionByToken(label);
        if (result != null) {
            return result;
        }
        result = new TransactionHandle(this.config, this.env, label);
        this.subscriptions.add(result);
        return result;
    }

    /**
     * Not synchronized itself; disable calls it while holding the broker's lock.
     */
    private void fireEvents(final String label) throws SecurityException {
        final Iterator<Event3> iterator = this.getSubscriptionsFor(label).iterator();
        while (iterator.hasNext()) {
            final Event3 target = iterator.next();
            // Observable clears its changed flag after each notifyObservers, so it is set again
            // for every subscription; without this only the first token would reach observers.
            setChanged();
            notifyObservers(target.getToken());
        }
    }

    /**
     * Compares with ==, so only handle objects held by this broker match; an equal but distinct
     * Event3 gives null.
     */
    private TransactionHandle findSubscription(final Event3 event) {
        final Iterator<TransactionHandle> iterator = this.subscriptions.iterator();
        while (iterator.hasNext()) {
            final TransactionHandle subscription = iterator.next();
            if (subscription == event) {
                return subscription;
            }
        }
        return null;
    }

    /**
     * Called first in the static initializer, before the multiplier and the decode table are set.
     */
    private static void initKeys() {
        EventBroker.keyBytes = new byte[]{};
        EventBroker.keySeed = 78;
    }

    /**
     * Releases a held lock and then clears the flag. With purge, observers hear about it only if
     * the label was set beforehand, because isSet is read before the flag is overwritten.
     */
    private synchronized void disable(final String label, final boolean purge) throws SecurityException {
        final LockHandle slot = findSlot(label);
        if (slot == null) {
            throw new SecurityException(3200, EventBroker.decodeString(19, '\u9491', 0).intern());
        }
        if (slot.isLocked()) {
            slot.release();
        }
        if (purge) {
            if (isSet(label)) {
                fireEvents(label);
            }
        }
        enabledFlags.put(label, Boolean.FALSE);
    }

    // Builds a name from the key bytes, used for the reflective calls below.
    private static String methodName(final byte seed, final short start, final byte size) {
        // The output holds size * 2 + 8 bytes and reading starts at keyBytes[13 - start * 9]; for
        // example, start 1 and size 3 give index 4 and 14 bytes.
        int index = 13 - start * 9;
        final int dataLen = size * 2 + 8;
        int value = seed + 103;
        final byte[] subKey = EventBroker.keyBytes;
        final byte[] output = new byte[dataLen];
        int pos;
        if (subKey == null) {
            final int previous = index;
            index++;
            value = previous + -dataLen + 2;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            final int next = pos + 1;
            output[pos] = (byte) value;
            if (next == dataLen) {
                return new String(output, 0);
            }
            final byte current = subKey[index];
            index++;
            // Each byte is the previous one minus the current key byte plus 2, starting from seed
            // + 103; new String(output, 0) turns each byte into one char with a zero high byte.
            value = value + -current + 2;
            pos = next;
        }
    }

    /**
     * A subscription can be attached only while it has no payload (3206). The slot is locked
     * before the try block, so a failed lock is not followed by release.
     */
    private synchronized void attach(final Event3 token, final String resourceId, final Fraction access) throws SecurityException, CryptoException2 {
        final TransactionHandle subscription = findSubscription(token);
        if (subscription == null) {
            throw new SecurityException(3213, EventBroker.decodeString(17, '\udb7a', 455).intern());
        }
        if (subscription.hasPayload()) {
            throw new SecurityException(3206, EventBroker.decodeString(62, '\0', 472).intern());
        }
        final LockHandle resource = findSlot(resourceId);
        if (resource == null) {
            throw new SecurityException(3200, EventBroker.decodeString(19, '\u9491', 0).intern());
        }
        resource.lock(access);
        try {
            subscription.process(resource);
        } finally {
            resource.release();
        }
    }

    /**
     * Rejects a label that is already registered (3201). close uses this path with a null access
     * value.
     */
    private synchronized void register(final String id, final Fraction access) throws SecurityException, CryptoException2 {
        final LockHandle slot = findSlot(id);
        if (slot != null) {
            throw new SecurityException(3201, EventBroker.decodeString(21, '\0', 255).intern());
        }
        final LockHandle newSlot = new LockHandle(this.config, this.env, id, access, false);
        this.slots.add(newSlot);
    }

    /**
     * A null access value requires the slot to be closed (3203 if it is open); a non-null one
     * requires it to be open (3204). For example, assign on an open slot fails with 3203.
     */
    private synchronized void update(final String id, final Fraction access, final Fraction replacement) throws SecurityException {
        final LockHandle current = findSlot(id);
        if (current == null) {
            throw new SecurityException(3200, EventBroker.decodeString(19, '\u9491', 0).intern());
        }
        if (access == null) {
            if (current.isOpen()) {
                throw new SecurityException(3203, EventBroker.decodeString(90, '\0', 276).intern());
            }
        } else if (!current.isOpen()) {
            throw new SecurityException(3204, EventBroker.decodeString(89, '\u6829', 366).intern());
        }
        current.update(access, replacement);
    }

    public void assign(final String id, final Fraction newSecret) throws SecurityException {
        // Goes through update with a null current access, so it works only on a slot that is not
        // open.
        CipherUtil.requireAllNonNull(id, newSecret);
        update(id, null, newSecret);
    }

    /**
     * Linear, unsynchronized scan by label that returns null when nothing matches; many callers
     * turn that null into code 3200.
     */
    public LockHandle findSlot(final String label) {
        final Iterator<LockHandle> iterator = this.slots.iterator();
        while (iterator.hasNext()) {
            final LockHandle entry = iterator.next();
            if (entry.getLabel().equals(label)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Finds the subscription by token (3214), then the slot whose resource name equals its payload
     * (3207). It reads that slot's data, binds it and takes the result, releasing the binding even
     * if getResult fails.
     */
    public synchronized KeyMaterial acquire(final String s) throws SecurityException {
        CipherUtil.requireAllNonNull(s);
        final TransactionHandle binding = findSubscriptionByToken(s);
        if (binding == null) {
            throw new SecurityException(3214, EventBroker.decodeString(116, '\ue428', 19).intern());
        }
        final LockHandle target = findSlotByName(binding.getPayload());
        if (target == null) {
            throw new SecurityException(3207, EventBroker.decodeString(86, '\0', 135).intern());
        }
        KeyMaterial data = null;
        final KeyMaterial result;
        try {
            data = target.readData();
            binding.bind(data);
            try {
                result = binding.getResult();
            } finally {
                binding.release();
            }
        } catch (final SecurityException ex) {
            // A SecurityException raised while the slot is unlocked is replaced with code 3228;
            // otherwise the original is rethrown.
            if (!target.isLocked()) {
                throw new SecurityException(3228, EventBroker.decodeString(27, '\u8855', 221).intern());
            }
            throw ex;
        } finally {
            // The data is discarded only if readData returned it, on success and failure alike.
            if (data != null) {
                data.discard();
            }
        }
        return result;
    }

    /**
     * An unknown label throws 3200 instead of returning false; a known label with no flag returns
     * false.
     */
    public boolean isSet(final String label) throws SecurityException {
        CipherUtil.requireAllNonNull(label);
        if (findSlot(label) == null) {
            throw new SecurityException(3200, EventBroker.decodeString(19, '\u9491', 0).intern());
        }
        if (this.enabledFlags.get(label) == null) {
            return false;
        }
        return this.enabledFlags.get(label).booleanValue();
    }

    @Override
    public void unsubscribe(final String token) throws SecurityException {
        CipherUtil.requireAllNonNull(token);
        final TransactionHandle binding = findSubscriptionByToken(token);
        if (binding != null) {
            this.subscriptions.remove(binding);
            binding.close();
        }
    }

    @Override
    public Content lookup(final String s) throws SecurityException {
        return acquire(s);
    }

    /**
     * Matches on resource name rather than label, which is how a subscription's payload is
     * resolved to its slot.
     */
    LockHandle findSlotByName(final String ref) {
        final Iterator<LockHandle> iter = this.slots.iterator();
        while (iter.hasNext()) {
            final LockHandle entry = iter.next();
            if (entry.getResourceName().equals(ref)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Get-or-create, so it never returns null and may add a new subscription.
     */
    public Event3 findByName(final String token) throws SecurityException {
        CipherUtil.requireAllNonNull(token);
        return obtainSubscription(token);
    }

    public Set<Event3> getSubscriptionsFor(final String label) throws SecurityException {
        CipherUtil.requireAllNonNull(label);
        return this.findSubscriptions(label);
    }

    public void moveSubscription(final Event3 token, final String sourceToken, final Fraction sourceSecret, final String destToken, final Fraction destSecret) throws SecurityException {
        // Only the identifiers are null-checked; both Fraction values go unchecked to moveSlot and
        // the slots' lock calls.
        CipherUtil.requireAllNonNull(token, sourceToken, destToken);
        this.moveSlot(token, sourceToken, sourceSecret, destToken, destSecret);
    }

    /**
     * Locks the slot only if it is not already locked, then marks the label as set; unlike the
     * public methods, it does no null check.
     */
    synchronized void enable(final String s, final Fraction confidential) throws SecurityException {
        final LockHandle output = findSlot(s);
        if (output == null) {
            throw new SecurityException(3200, EventBroker.decodeString(19, '\u9491', 0).intern());
        }
        if (!output.isLocked()) {
            output.lock(confidential);
        }
        this.enabledFlags.put(s, Boolean.TRUE);
    }

    public void deactivate(final String token) throws SecurityException {
        CipherUtil.requireAllNonNull(token);
        // Always purges, so observers hear about each subscription bound to the label if it was
        // set.
        disable(token, true);
    }

    public void set(final String s, final Fraction access) throws SecurityException {
        CipherUtil.requireAllNonNull(s, access);
        // A null replacement with non-null access means the slot must be open for update to
        // proceed.
        update(s, access, null);
    }

    public void replace(final String target, final Fraction previousAccess, final Fraction nextAccess) throws SecurityException {
        CipherUtil.requireAllNonNull(target, previousAccess, nextAccess);
        update(target, previousAccess, nextAccess);
    }

    /**
     * Linear scan by token that returns the first match or null.
     */
    TransactionHandle findSubscriptionByToken(final String content) {
        final Iterator<TransactionHandle> iterator = this.subscriptions.iterator();
        while (iterator.hasNext()) {
            final TransactionHandle entry = iterator.next();
            if (entry.getToken().equals(content)) {
                return entry;
            }
        }
        return null;
    }

    public void loadResource(final Fraction store, final String id, final Fraction access) throws SecurityException {
        byte[] secret = null;
        // The id must be non-empty, a stricter check than the null checks used elsewhere.
        CipherUtil.requireAllNonEmpty(id);
        try {
            final KeyStoreSource source = SessionFactory.getKeyStore();
            // Nothing happens unless the key store exists and holds the entry; any existing
            // subscription under the fixed token is replaced by a fresh one.
            if (source.exists()) {
                source.unlock(store);
                source.load();
                secret = source.readEntry(decodeString(2, '\0', 248).intern());
                if (secret != null) {
                    unsubscribe(decodeString(5, '\uf98e', 250).intern());
                    final TransactionHandle handle = (TransactionHandle) obtainSubscription(decodeString(5, '\uf98e', 250).intern());
                    if (handle != null) {
                        LockHandle slot = findSlot(id);
                        // A missing slot is registered with the same access value it is then
                        // locked with.
                        if (slot == null) {
                            register(id, access);
                            slot = findSlot(id);
                        }
                        slot.lock(access);
                        try {
                            handle.initialize(slot, secret);
                        } finally {
                            slot.release();
                        }
                        source.close();
                    }
                }
            }
        } catch (final IOException e) {
            final String detail;
            // The accessor is resolved by name from the key bytes.
            try {
                // The same key byte supplies the seed (less one), the start and the size for
                // methodName.
                final byte seed = keyBytes[19];
                detail = (String) IOException.class.getMethod(methodName((byte) (seed - 1), seed, seed), (Class<?>[]) null).invoke(e, (Object[]) null);
            } catch (final Throwable t) {
                // When the reflective call fails, its cause is rethrown if present (the exception
                // the target method threw), otherwise the reflection error itself.
                final Throwable cause = t.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(t);
            }
            // IO failures become code 3216 and keep the IOException as their cause.
            throw new SecurityException(3216, detail, e);
        } catch (final CryptoException2 ce) {
            // The crypto sub-error code is reused directly as the SecurityException code, and no
            // cause is attached.
            final int code = ce.getSubErrorCode();
            final String detail;
            try {
                final byte seed = keyBytes[19];
                detail = (String) CryptoException2.class.getMethod(methodName((byte) (seed - 1), seed, seed), (Class<?>[]) null).invoke(ce, (Object[]) null);
            } catch (final Throwable t) {
                final Throwable cause = t.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(t);
            }
            throw new SecurityException(code, detail);
        } finally {
            // Runs on every exit, including when no entry was read and secret is still null.
            CipherUtil.xorInPlace(secret);
        }
    }

    public void close(final String s) throws SecurityException, CryptoException2 {
        CipherUtil.requireAllNonNull(s);
        // Registers a new slot with null access; fails with 3201 if the label already exists.
        register(s, null);
    }

    public void attachTo(final Event3 token, final String s, final Fraction access) throws SecurityException, CryptoException2 {
        // The access value is not null-checked here.
        CipherUtil.requireAllNonNull(token);
        CipherUtil.requireAllNonNull(s);
        attach(token, s, access);
    }

    public boolean isReady() throws SecurityException {
        boolean result = false;
        try {
            final KeyStoreSource source = SessionFactory.getKeyStore();
            // Unlike loadResource, this calls load before exists; the result is true only for an
            // existing store with at least one entry.
            source.load();
            if (source.exists()) {
                if (source.getEntries().size() > 0) {
                    result = true;
                }
            }
        } catch (final IOException cause) {
            final String detail;
            try {
                final byte seed = keyBytes[19];
                detail = (String) IOException.class.getMethod(methodName((byte) (seed - 1), seed, seed), (Class<?>[]) null).invoke(cause, (Object[]) null);
            } catch (final Throwable t) {
                final Throwable inner = t.getCause();
                if (inner != null) {
                    throw sneakyThrow(inner);
                }
                throw sneakyThrow(t);
            }
            // Same mapping as loadResource: IO failures become code 3216 with the cause kept.
            throw new SecurityException(3216, detail, cause);
        } catch (final CryptoException2 ce) {
            final int code = ce.getSubErrorCode();
            final String detail;
            try {
                final byte seed = keyBytes[19];
                detail = (String) CryptoException2.class.getMethod(methodName((byte) (seed - 1), seed, seed), (Class<?>[]) null).invoke(ce, (Object[]) null);
            } catch (final Throwable t) {
                final Throwable inner = t.getCause();
                if (inner != null) {
                    throw sneakyThrow(inner);
                }
                throw sneakyThrow(t);
            }
            // Uses the crypto sub-error code, with no cause attached, as in loadResource.
            throw new SecurityException(code, detail);
        }
        return result;
    }

    public boolean isEnabled(final String resourceName) throws SecurityException {
        CipherUtil.requireAllNonNull(resourceName);
        // Reports the slot's open state through isActive, not the flag set by enable.
        return isActive(resourceName);
    }

    /**
     * A null value counts all subscriptions, an unknown label gives 0, and otherwise only
     * subscriptions whose payload equals the slot's resource name are counted; this method is not
     * synchronized.
     */
    int countSubscriptions(final String value) {
        if (value == null) {
            return subscriptions.size();
        }
        final LockHandle h = findSlot(value);
        if (h == null) {
            return 0;
        }
        final String alt = h.getResourceName();
        int count = 0;
        final Iterator<TransactionHandle> it = subscriptions.iterator();
        while (it.hasNext()) {
            if (alt.equals(it.next().getPayload())) {
                count++;
            }
        }
        return count;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so no throws clause is needed; the
        // RuntimeException return type lets callers write throw sneakyThrow(x) so that flow
        // analysis sees the branch end.
        throw (T) thrown;
    }
}
