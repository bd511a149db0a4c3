package com.fennevio.ia.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.fennevio.ia.service.beans.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A store's tables (DatabaseAdapter over SQLite): a policy row with its protect and lock
 * parameters, whose parameter update merges by name; data items under an alias and a policy,
 * removed by alias.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreTablesTest {
    @Test
    public void policyAndItemRowsKeepTheirParametersAndGoByAlias() throws Exception {
        DatabaseAdapter tables = new DatabaseAdapter(RuntimeEnvironment.getApplication(), "tables");
        ProtectionPolicy.PolicyId id = tables.insertPolicy(null, "DEVICE".getBytes(),
                new Parameter[] {new Parameter("a", "1".toCharArray()), new Parameter("b", "2".toCharArray())},
                "NONE".getBytes(), null);
        tables.updatePolicyParams(id, new Parameter[] {new Parameter("b", "3".toCharArray())}, null);

        SystemTypePolicy row = tables.getPolicy(id);
        assertArrayEquals("DEVICE".getBytes(), row.getSystemType());
        assertEquals("1", new String(ParameterUtils.findParameter(row.getParameters(), "a").getValue()));
        assertEquals("3", new String(ParameterUtils.findParameter(row.getParameters(), "b").getValue()));

        DataItem item = tables.insertDataItem("pin", "secret".getBytes(), null, id);
        assertArrayEquals("secret".getBytes(), tables.getDataItem(item.getItemId(), true).getData());
        assertEquals(1, tables.getDataItemIdsByPolicy(id).length);

        tables.deleteDataItemsByAlias(new String[] {"pin"});
        try {
            tables.getDataItem(item.getItemId(), true);
            fail("a removed item must be gone");
        } catch (DataItemNotFoundException e) {
            assertEquals(0, tables.getIdsByAlias("DATA", "pin").length);
        }
    }
}
