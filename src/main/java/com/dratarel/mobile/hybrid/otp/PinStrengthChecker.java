package com.dratarel.mobile.hybrid.otp;

import com.dratarel.mobile.hybrid.AppSettings.PropertiesKeys.PinRuleOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Validates some conditions regarding PIN strength.
 * Only checks selected conditions.
 */
public class PinStrengthChecker {
  /**
   * Rules are checked in the order given to the constructor; an empty list allows every PIN.
   */
  private final List<PinRuleOptions> rules = new ArrayList<>();

  /**
   * Creates PIN Strength checker.
   *
   * @param rules String array of selected rules.
   */
  public PinStrengthChecker(final String[] rules) {
    for (final String ruleStr : rules) {
      // valueOf throws IllegalArgumentException for a name that is not a PinRuleOptions constant.
      this.rules.add(PinRuleOptions.valueOf(ruleStr));
    }
  }

  /**
   * True for three equal consecutive digits anywhere: "1000" matches, "1001" does not.
   */
  private boolean hasUniformDigits(final String pin) {
    return Pattern.compile("(\\d)\\1\\1").matcher(pin).find();
  }

  /**
   * A single-character PIN is never a series. Example: "1234" counts as rising and "4321" as
   * falling, but "1235" and "8901" do not, since there is no wrap from 9 to 0.
   */
  private boolean isSeries(final String pin) {
    boolean hasSeries = false;

    if (pin != null && pin.length() != 1) {
      boolean seriesUp = true;
      boolean seriesDown = true;

      int previous = Character.getNumericValue(pin.charAt(0));
      for (int i = 1; i < pin.length(); i++) {
        final int next = Character.getNumericValue(pin.charAt(i));
        seriesUp = seriesUp && next == previous + 1;
        // Pre-decrement compares next with previous minus one; previous is then overwritten
        // anyway.
        seriesDown = seriesDown && next == --previous;
        previous = next;
      }
      hasSeries = seriesUp || seriesDown;
    }
    return hasSeries;
  }

  /**
   * A single character already counts as a palindrome, as does "1221".
   */
  private boolean isPalindrome(final String pin) {
    final StringBuilder builder = new StringBuilder(pin);
    return pin.equals(builder.reverse().toString());
  }

  /**
   * Check if pin is candidate for set
   *
   * @param pin pin for check
   * @return true if all conditions are passed.
   */
  public boolean isPinAllowed(final String pin) {
    // Returns false at the first rule the PIN breaks.
    for (final PinRuleOptions rule : this.rules) {
      switch (rule) {
        case Palindrome:
          if (this.isPalindrome(pin)) {
            return false;
          }
          break;

        case Series:
          if (this.isSeries(pin)) {
            return false;
          }
          break;

        case Uniform:
          if (this.hasUniformDigits(pin)) {
            return false;
          }
          break;
        default:
          break;
      }
    }
    return true;
  }
}
