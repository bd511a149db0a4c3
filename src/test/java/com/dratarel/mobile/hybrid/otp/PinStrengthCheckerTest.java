package com.dratarel.mobile.hybrid.otp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PinStrengthCheckerTest {

    @Test
    public void aPinBreakingAConfiguredRuleIsRefused() {
        PinStrengthChecker checker = new PinStrengthChecker(new String[]{"Palindrome", "Series", "Uniform"});

        assertTrue(checker.isPinAllowed("2580"));
        assertFalse(checker.isPinAllowed("1221"));
        assertFalse(checker.isPinAllowed("1234"));
        assertFalse(checker.isPinAllowed("9876"));
        assertFalse(checker.isPinAllowed("1000"));
        // no wrap from 9 to 0, and a gap breaks a series
        assertTrue(checker.isPinAllowed("8901"));
        assertTrue(checker.isPinAllowed("1235"));
    }

    @Test
    public void onlyTheSelectedRulesApply() {
        PinStrengthChecker checker = new PinStrengthChecker(new String[]{"Series"});

        assertTrue(checker.isPinAllowed("1221"));
        assertFalse(checker.isPinAllowed("4567"));
    }
}
