package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennevio.ia.service.exception.InvalidPasswordException;

import org.junit.Test;

/**
 * A store's password policy: a new password is checked against its length, character classes,
 * history and minimum age, and the first broken rule is reported.
 */
public class PasswordPolicyRulesTest {

    private static PasswordPolicy newPolicy() throws Exception {
        // no stored entries: 6-10 characters, at least one upper case letter, one letter and one
        // special character
        return new PasswordPolicy(null, "hid_test", new ProtectionPolicy.PolicyId(7L), null, new NoLockPolicy(),
                null);
    }

    private static void assertRefused(PasswordPolicy policy, String password, String reason) throws Exception {
        try {
            policy.validatePassword(password.toCharArray());
            fail(password + " accepted");
        } catch (InvalidPasswordException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(reason));
        }
    }

    @Test
    public void defaultRulesOnLengthAndCharacterClasses() throws Exception {
        PasswordPolicy policy = newPolicy();
        assertEquals("PASSWORD", policy.getType());
        assertTrue(policy.validatePassword("Secret#1".toCharArray()));
        assertRefused(policy, "Ab#1", "Password is too short (minimum length 6, counted 4)");
        assertRefused(policy, "Abcdefghij#1", "Password is too long (maximum length 10, counted 12)");
        assertRefused(policy, "secret#1", "Password requires more upper case characters");
        assertRefused(policy, "Secret12", "Password requires more special characters");
        policy.setMaxNumeric(1);
        assertRefused(policy, "Secr#123", "Password requires less numeric characters (maximum 1, counted 3)");
    }

    @Test
    public void historyRefusesAnEarlierPasswordAndKeepsOnlyTheLastOnes() throws Exception {
        PasswordPolicy policy = newPolicy();
        policy.setMaxHistory(3);
        policy.addToHistory("First#1".toCharArray());
        policy.addToHistory("Second#2".toCharArray());
        assertRefused(policy, "First#1", "Password cannot be reused (previous 3 passwords prohibited)");
        assertRefused(policy, "Second#2", "Password cannot be reused");
        // the history holds maxHistory - 1 passwords: the oldest falls out
        policy.addToHistory("Third#3".toCharArray());
        assertTrue(policy.validatePassword("First#1".toCharArray()));
        assertRefused(policy, "Third#3", "Password cannot be reused");
    }

    @Test
    public void minimumAgeRefusesAnEarlyChangeUnlessAChangeIsRequired() throws Exception {
        PasswordPolicy policy = newPolicy();
        policy.setMinAge(2);
        try {
            policy.validatePassword("Secret#1".toCharArray());
            fail();
        } catch (PasswordChangeTooSoonException e) {
            assertTrue(e.getMessage().startsWith("Password change is too soon (minimum age 2, current 0 days)"));
        }
        policy.setChangePwdBeforeFirstUse(true);
        assertTrue(policy.validatePassword("Secret#1".toCharArray()));
    }
}
