package com.fennevio.ia.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.fennevio.ia.service.exception.AuthenticationException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A secure store as the SDK opens it (KeyStoreManager, ProtectorFactory): a value stored under the
 * store's default policy reads back, also from a store opened again over the same files; under a
 * password policy a wrong password counts towards the lock; a reset store opens empty; an item
 * tagged with an older version is rewritten under the current one when read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureStoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CryptoProvider.getInstance().getRandom();
    }

    @Test
    public void storedValueReadsBackAfterReopen() throws Exception {
        SecureStore store = KeyStoreManager.getPersistentKey(context, "hid_1");
        Protector protector = ProtectorFactory.getDefault(context, "hid_1");
        store.addDataItem("secret", null, "4711".getBytes(), protector);

        SecureStore reopened = new SecureStore(context, "hid_1", new DatabaseAdapter(context, "hid_1"));
        DataItem[] items = reopened.readDataItems(new String[] {"secret"}, protector);
        assertArrayEquals("4711".getBytes(), items[0].getData());
    }

    @Test
    public void wrongPasswordCountsTowardsTheLock() throws Exception {
        SecureStore store = KeyStoreManager.getPersistentKey(context, "hid_2");
        PasswordPolicy policy = (PasswordPolicy) store.createPolicy("PASSWORD", new DLOutputStream(2), null);
        policy.setPasswordHash(policy.hashPassword("1234".toCharArray()));
        store.setPolicyParams(policy.getPolicyId(), policy.getParameters(), policy.getLockPolicy().getParameters());
        Protector protector = ProtectorFactory.getProtector(context, "hid_2", policy, "1234".toCharArray());
        store.addDataItem("pin", null, "1".getBytes(), protector);
        assertArrayEquals("1".getBytes(), store.readDataItems(new String[] {"pin"}, protector)[0].getData());

        try {
            store.checkAndLock(policy, "9999".toCharArray());
            fail("a wrong password must be refused");
        } catch (AuthenticationException e) {
            assertEquals(1, e.getRemainingTries());
        }
        try {
            store.checkAndLock(policy, "9999".toCharArray());
            fail("a wrong password must be refused");
        } catch (AuthenticationException e) {
            assertEquals(0, e.getRemainingTries());
        }
        try {
            store.checkAndLock(policy, "1234".toCharArray());
            fail("a locked policy refuses the right password too");
        } catch (AuthenticationException e) {
            assertTrue(e.getMessage().contains("locked"));
        }
    }

    @Test
    public void resetStoreOpensEmpty() throws Exception {
        SecureStore store = KeyStoreManager.getPersistentKey(context, "hid_3");
        store.addDataItem("secret", null, "4711".getBytes(), ProtectorFactory.getDefault(context, "hid_3"));

        KeyStoreManager.reset(context, "hid_3");
        SecureStore fresh = KeyStoreManager.getPersistentKey(context, "hid_3");
        assertNotSame(store, fresh);
        assertEquals(0, fresh.getDataItemIds("secret").length);
    }

    @Test
    public void olderItemIsMigratedWhenRead() throws Exception {
        SecureStore store = KeyStoreManager.getPersistentKey(context, "hid_5");
        Protector protector = ProtectorFactory.getDefault(context, "hid_5");
        DataItem item = store.addDataItem("old", null, "42".getBytes(), protector);
        new DatabaseAdapter(context, "hid_5").updateDataItem(item.getItemId(), protector.encrypt("42".getBytes()),
                new com.fennevio.ia.service.beans.Parameter[] {ParameterUtils.createParameter("tk_item_version", 5)});

        assertArrayEquals("42".getBytes(), store.readDataItems(new String[] {"old"}, protector)[0].getData());
        assertEquals(6, ParameterUtils.getValue(store.getParamsOf(item.getItemId()), "tk_item_version"));
    }
}
