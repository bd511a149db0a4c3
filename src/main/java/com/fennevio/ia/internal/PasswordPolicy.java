/*
 * Keeps a password protection policy as named parameters in the inherited parameter store, read
 * through lookup and written through save, with a fallback value for each absent entry.
 * Construction adds a random salt, a salted hash of the initial password when one is given, and a
 * default rule set when no entries are given. validatePassword checks a candidate against the
 * minimum age, the SHA-256 history, the length and per-class character counts, and throws on the
 * first rule it finds broken. addToHistory records those history hashes. validate checks that the
 * rules can be met together, while changePassword and applyPassword pass the actual work to the
 * persistent secure store.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.beans.Parameter;

import android.content.Context;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every rule is a Parameter reached through the inherited lookup and save, so the getters, the
 * setters and validatePassword all see the same stored values rather than fields of their own.
 */
public class PasswordPolicy extends ANSSINamedCurves {
    private static final Logger log = LoggerFactory.getLogger(PasswordPolicy.class);
    /**
     * Used by sha256Hash to turn the password characters into bytes before hashing.
     */
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    /**
     * Passed, together with license, to ProtectorFactory and KeyStoreManager, and copied into the
     * default policy that is built for an initial-policy check.
     */
    protected Context context;
    protected String license;

    /**
     * Passes null entries and a null password, so the public constructor fills in the default
     * rules, including initialPolicy 0, and stores no password hash; validatePassword relies on
     * that to stop after one nested check.
     */
    private PasswordPolicy(Context context, String license, ProtectionPolicy.PolicyId type, CAKeyUpdAnnContent content) throws InternalErrorException {
        this(context, license, type, null, content, null);
    }

    public PasswordPolicy(Context context, String license, ProtectionPolicy.PolicyId type, Parameter[] entries, CAKeyUpdAnnContent content, char[] password) throws InternalErrorException {
        // The id, entries and content go to the superclass before anything is read, since every
        // getter below goes through its lookup.
        super(type, entries, content);
        // Marks the protection type with the PASSWORD protector's name.
        setProtectionType(SecurityTypes.ProtectorType.PASSWORD.name());
        this.context = context;
        this.license = license;
        // The salt is created before the hash below because hashPassword reads it; an existing
        // salt is left as it is, so hashes already made with it can still be reproduced.
        if (StoreDataUtils.isEmpty(this.getPasswordSalt())) {
            // Takes 64 seed bytes from the provider's random source.
            this.save(ParameterUtils.createParameter("passwordSalt", CryptoProvider.getInstance().getRandom().generateSeed(64)));
        }

        // A stored hash is not overwritten here; with a null password or an existing hash this
        // step is skipped.
        if (password != null && StoreDataUtils.isEmpty(this.getPasswordHash())) {
            this.save(ParameterUtils.createParameter("password", this.hashPassword(password)));
        }

        // Defaults are written only for a policy built without entries: 6 to 10 characters, at
        // least one upper case letter, one letter and one non-letter, no age limits or history,
        // and the change time stamped now. Per-class maximums stay unset, so their getters fall
        // back to the maximum length of 10.
        if (entries == null || entries.length == 0) {
            this.setMinLength(6);
            this.setMaxLength(10);
            this.setMinUpperCase(1);
            this.setMinLowerCase(0);
            this.setMinNumeric(0);
            this.setMinNonAlpha(1);
            this.setMinAlpha(1);
            this.setMinAge(0);
            this.setMaxAge(0);
            this.setMaxHistory(0);
            this.setInitialPolicy(false);
            this.setCurAge();
        }
    }

    /**
     * Plain, unsalted SHA-256 of the UTF-8 bytes, used for history entries and separate from the
     * salted pbkdf result of hashPassword, so the two kinds of hash cannot be compared. Any
     * Throwable, such as a missing algorithm or provider, becomes InternalErrorException, and the
     * cause appears only in the log.
     */
    private static byte[] sha256Hash(char[] password) throws InternalErrorException {
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-256", CryptoProvider.providerName);
            // String.valueOf copies the characters into a String before encoding.
            md.update(String.valueOf(password).getBytes(UTF8_CHARSET));
            return md.digest();
        } catch (Throwable error) {
            log.error("<-- InternalErrorException: Cannot calculate hash; " + error);

            throw new InternalErrorException("Unable to calculate password hash v1");
        }
    }

    /**
     * Returns null when no salt has been stored; the cast expects the parameter to hold a byte
     * array.
     */
    private byte[] getPasswordSalt() {
        return (byte[]) ParameterUtils.toValue(this.lookup("passwordSalt"));
    }

    /**
     * Reads pwdHistory1 up to pwdHistoryLength, and an absent length gives an empty set. HashSet
     * compares byte arrays by identity, so hashes with equal content are not merged;
     * validatePassword compares contents with Arrays.equals.
     */
    private HashSet<byte[]> getPasswordHistory() {
        Integer i = (Integer) ParameterUtils.toValue(this.lookup("pwdHistoryLength"));
        int len = (i != null) ? i : 0;
        HashSet<byte[]> hashes = new HashSet<byte[]>(len);
        for (int idx = 1; idx <= len; idx++) {
            Parameter entry = this.lookup("pwdHistory" + idx);
            byte[] hash = (byte[])ParameterUtils.toValue(entry);
            hashes.add(hash);
        }
        return hashes;
    }

    /**
     * A negative value is logged and dropped, and the stored count stays unchanged; zero turns off
     * the reuse check in validatePassword.
     */
    public final void setMaxHistory(int maxHistory) {
        if (maxHistory >= 0) {
            this.save(ParameterUtils.createParameter("maxHistory", maxHistory));
        } else {
            log.error("Given MaxPasswordHistory " + maxHistory + " is not valid");
        }
    }

    /**
     * Reads each rule fresh from the parameters, using 0 for an absent one, then checks in a fixed
     * order: initial policy, minimum age, history, length, per-class minimums, per-class maximums.
     * The first broken rule throws with its limit and count; true comes back only when none is
     * broken. Example with the defaults: "Abcdef!" has 7 characters, 1 upper case, 5 lower case, 0
     * digits, 1 special and 6 letters, so it passes.
     */
    @Override
    public final boolean validatePassword(char[] password) throws InvalidPasswordException, InternalErrorException {
        log.debug("-->");
        // A null password is treated as empty, so it fails any positive minimum length instead of
        // causing a NullPointerException further down.
        if (password == null) {
            password = new char[0];
        }
        // -1 marks an absent change time and makes ageSinceLastChange -1, which skips the
        // minimum-age check below.
        long curAge = -1;
        Long age = (Long) ParameterUtils.toValue(this.lookup("curAge"));
        curAge = (age != null) ? age : curAge;
        long ageSinceLastChange = -1;
        // Counts whole days by truncating division: a change 47 hours ago counts as 1 day.
        if (curAge >= 0) {
            // milliseconds per day
            ageSinceLastChange = (System.currentTimeMillis() - curAge) / 86400000L;
        }
        log.debug("" + ageSinceLastChange + " days since last password change");
        // An absent minLength or maxLength reads as 0, so without a stored maximum any non-empty
        // password fails the length check.
        int minLength = 0;
        Integer length = (Integer) ParameterUtils.toValue(this.lookup("minLength"));
        minLength = (length != null) ? length : minLength;
        int maxLength = 0;
        length = (Integer) ParameterUtils.toValue(this.lookup("maxLength"));
        maxLength = (length != null) ? length : maxLength;
        int minUpperCase = 0;
        Integer minimumUpperCase = (Integer) ParameterUtils.toValue(this.lookup("minUpperCase"));
        minUpperCase = (minimumUpperCase != null) ? minimumUpperCase : minUpperCase;
        int minLowerCase = 0;
        Integer minimumLowerCase = (Integer) ParameterUtils.toValue(this.lookup("minLowerCase"));
        minLowerCase = (minimumLowerCase != null) ? minimumLowerCase : minLowerCase;
        int minNumeric = 0;
        Integer minimumNumeric = (Integer) ParameterUtils.toValue(this.lookup("minNumeric"));
        minNumeric = (minimumNumeric != null) ? minimumNumeric : minNumeric;
        int minAlpha = 0;
        Integer minimumAlpha = (Integer) ParameterUtils.toValue(this.lookup("minAlpha"));
        minAlpha = (minimumAlpha != null) ? minimumAlpha : minAlpha;
        int minNonAlpha = 0;
        Integer minimumNonAlpha = (Integer) ParameterUtils.toValue(this.lookup("minNonAlpha"));
        minNonAlpha = (minimumNonAlpha != null) ? minimumNonAlpha : minNonAlpha;
        int maxUpperCase = 0;
        Integer maximumUpperCase = (Integer) ParameterUtils.toValue(this.lookup("maxUpperCase"));
        // Each per-class maximum falls back to maxLength when unset, and to 0 when both are
        // absent; the nested assignment reuses the same Integer for the second lookup. Example:
        // maxUpperCase unset and maxLength 10 give 10.
        maxUpperCase = (maximumUpperCase != null) ? maximumUpperCase : (((maximumUpperCase = (Integer) ParameterUtils.toValue(this.lookup("maxLength"))) != null) ? maximumUpperCase : maxUpperCase);
        int maxLowerCase = 0;
        Integer maximumLowerCase = (Integer) ParameterUtils.toValue(this.lookup("maxLowerCase"));
        maxLowerCase = (maximumLowerCase != null) ? maximumLowerCase : (((maximumLowerCase = (Integer) ParameterUtils.toValue(this.lookup("maxLength"))) != null) ? maximumLowerCase : maxLowerCase);
        int maxNumeric = 0;
        Integer maximumNumeric = (Integer) ParameterUtils.toValue(this.lookup("maxNumeric"));
        maxNumeric = (maximumNumeric != null) ? maximumNumeric : (((maximumNumeric = (Integer) ParameterUtils.toValue(this.lookup("maxLength"))) != null) ? maximumNumeric : maxNumeric);
        int maxAlpha = 0;
        Integer maximumAlpha = (Integer) ParameterUtils.toValue(this.lookup("maxAlpha"));
        maxAlpha = (maximumAlpha != null) ? maximumAlpha : (((maximumAlpha = (Integer) ParameterUtils.toValue(this.lookup("maxLength"))) != null) ? maximumAlpha : maxAlpha);
        int maxNonAlpha = 0;
        Integer maximumNonAlpha = (Integer) ParameterUtils.toValue(this.lookup("maxNonAlpha"));
        maxNonAlpha = (maximumNonAlpha != null) ? maximumNonAlpha : (((maximumNonAlpha = (Integer) ParameterUtils.toValue(this.lookup("maxLength"))) != null) ? maximumNonAlpha : maxNonAlpha);
        int minAge = 0;
        Integer minAgeInteger = (Integer) ParameterUtils.toValue(this.lookup("minAge"));
        minAge = (minAgeInteger != null) ? minAgeInteger : minAge;
        int maxHistory = 0;
        Integer maxHistoryInteger = (Integer) ParameterUtils.toValue(this.lookup("maxHistory"));
        maxHistory = (maxHistoryInteger != null) ? maxHistoryInteger : maxHistory;
        // The nested policy is built without entries, so it has the constructor's defaults and
        // initialPolicy 0, which ends the recursion after one level; in this case this policy's
        // own rules, history and age are not checked at all.
        if (this.isInitialPolicy()) {
            // an initial policy is checked against a freshly created default policy
            PasswordPolicy initialPolicy = new PasswordPolicy(this.context, this.license, new ProtectionPolicy.PolicyId(1L), new NoLockPolicy());
            return initialPolicy.validatePassword(password);
        }
        // The minimum age is skipped when a change before first use is required. Example: minAge 2
        // and a change 1 day ago throw, and the next allowed time is curAge plus 2 times 86400000
        // milliseconds.
        if (ageSinceLastChange >= 0 && minAge > 0 && ageSinceLastChange < minAge && !this.isChangePwdBeforeFirstUse()) {
            String msg = "Password change is too soon (minimum age " + minAge + ", current " + ageSinceLastChange + " days)";
            log.error("<-- InvalidPasswordException: " + msg);

            // Reads curAge and minAge again instead of reusing the values above; both come from
            // the same parameters.
            long nextTime = -1;
            age = (Long) ParameterUtils.toValue(this.lookup("curAge"));
            nextTime = (age != null) ? age : nextTime;

            int minAgeDays = 0;
            minAgeInteger = (Integer) ParameterUtils.toValue(this.lookup("minAge"));
            minAgeDays = (minAgeInteger != null) ? minAgeInteger : minAgeDays;

            // minAgeDays is an int, but the long literal makes the product a long, so large day
            // counts do not overflow int.
            nextTime += minAgeDays * 86400000L;
            throw new PasswordChangeTooSoonException(msg, nextTime);
        }
        // Compares the content of the SHA-256 digest with each stored history hash; the empty
        // password that stands in for a null input is hashed as well.
        if (maxHistory > 0) {
            byte[] hash = PasswordPolicy.sha256Hash(password);

            HashSet<byte[]> hashes = this.getPasswordHistory();

            for (byte[] h : hashes) {
                if (Arrays.equals(h, hash)) {
                    String msg = "Password cannot be reused (previous " + maxHistory + " passwords prohibited)";
                    log.error("<-- InvalidPasswordException: " + msg);

                    throw new InvalidPasswordException(msg);
                }
            }
        }
        // Counts UTF-16 char units, so a character outside the Basic Multilingual Plane counts as
        // two.
        int count = password.length;
        if (count < minLength) {
            String msg = "Password is too short (minimum length " + minLength + ", counted " + count + ")";
            log.error("<-- InvalidPasswordException: " + msg);

            throw new InvalidPasswordException(msg);
        }
        if (count > maxLength) {
            String msg = "Password is too long (maximum length " + maxLength + ", counted " + count + ")";
            log.error("<-- InvalidPasswordException: " + msg);

            throw new InvalidPasswordException(msg);
        }
        int upperCase = 0;
        int lowerCase = 0;
        int numeric = 0;
        int alpha = 0;
        int nonAlpha = 0;
        // Each character falls into exactly one class, tested in this order: upper case, lower
        // case, digit, otherwise non-letter. Letters without case, such as most CJK ideographs, go
        // into the non-letter count, as do spaces and punctuation.
        for (int index = 0; index < password.length; index++) {
            char ch = password[index];
            if (Character.isUpperCase(ch)) {
                upperCase++;
                continue;
            }
            if (Character.isLowerCase(ch)) {
                lowerCase++;
                continue;
            }
            if (Character.isDigit(ch)) {
                numeric++;
                continue;
            }
            nonAlpha++;
        }

        // Letters are the sum of both cases, so alpha overlaps those two counts rather than being
        // a class of its own.
        alpha = upperCase + lowerCase;

        // Minimums are checked before maximums, so a password that breaks both kinds reports the
        // minimum.
        if (upperCase < minUpperCase) {
            String msg = "Password requires more upper case characters (minimum " + minUpperCase + ", counted " + upperCase + ")";
            log.error("<-- InvalidPasswordException: " + msg);

            throw new InvalidPasswordException(msg);
        }
        if (lowerCase < minLowerCase) {
            String msg = "Password requires more lower case characters (minimum " + minLowerCase + ", counted " + lowerCase + ")";
            log.error("<-- InvalidPasswordException: " + msg);

            throw new InvalidPasswordException(msg);
        }
        if (numeric < minNumeric) {
            String msg = "Password requires more numeric characters (minimum " + minNumeric + ", counted " + numeric + ")";
            log.error("<-- InvalidPasswordException: " + msg);

            throw new InvalidPasswordException(msg);
        }
        if (alpha < minAlpha) {
            String msg = "Password requires more letter characters (minimum " + minAlpha + ", counted " + alpha + ")";
            log.error("<-- InvalidPasswordException: " + msg);

            throw new InvalidPasswordException(msg);
        }
        if (nonAlpha < minNonAlpha) {
            String msg = "Password requires more special characters (minimum " + minNonAlpha + ", counted " + nonAlpha + ")";
            log.error("<-- InvalidPasswordException: " + msg);

            throw new InvalidPasswordException(msg);
        }
        // Example: with maxUpperCase 2, "ABCd!1" has 3 upper case letters and throws here.
        if (upperCase > maxUpperCase) {
            String msg = "Password requires less upper case characters (maximum " + maxUpperCase + ", counted " + upperCase + ")";
            log.error("<-- InvalidPasswordException: " + msg);

            throw new InvalidPasswordException(msg);
        }
        if (lowerCase > maxLowerCase) {
            String msg = "Password requires less lower case characters (maximum " + maxLowerCase + ", counted " + lowerCase + ")";
            log.error("<-- InvalidPasswordException: " + msg);

            throw new InvalidPasswordException(msg);
        }
        if (numeric > maxNumeric) {
            String msg = "Password requires less numeric characters (maximum " + maxNumeric + ", counted " + numeric + ")";
            log.error("<-- InvalidPasswordException: " + msg);

            throw new InvalidPasswordException(msg);
        }
        if (alpha > maxAlpha) {
            String msg = "Password requires less letter characters (maximum " + maxAlpha + ", counted " + alpha + ")";
            log.error("<-- InvalidPasswordException: " + msg);

            throw new InvalidPasswordException(msg);
        }
        if (nonAlpha > maxNonAlpha) {
            String msg = "Password requires less special characters (maximum " + maxNonAlpha + ", counted " + nonAlpha + ")";
            log.error("<-- InvalidPasswordException: " + msg);

            throw new InvalidPasswordException(msg);
        }
        log.debug("<-- return true");
        return true;
    }

    /**
     * Returns 0 when unset; validatePassword and validate treat that 0 as the actual limit.
     */
    public final int getMaxLength() {
        Integer maxLength = (Integer) ParameterUtils.toValue(this.lookup("maxLength"));
        int maxL = maxLength != null ? maxLength : 0;
        return maxL;
    }

    /**
     * A value below 0 or above maxLength is logged and replaced by maxLength instead of being
     * rejected; with no stored maxLength the bound is 0, so any positive value becomes 0. Example:
     * with maxLength 10, setMaxNumeric(12) stores 10. setMaxLength has to come first for the bound
     * to apply.
     */
    public final void setMaxNumeric(int maxNumeric) {
        Integer maxLength = (Integer) ParameterUtils.toValue(this.lookup("maxLength"));
        int maxLen = (maxLength != null) ? maxLength : 0;
        if (maxNumeric < 0 || maxNumeric > maxLen) {
            log.error("Given MaxNumeric " + maxNumeric + " is not valid (using MaxLength " + maxLen + ")");

            maxNumeric = maxLen;
        }
        this.save(ParameterUtils.createParameter("maxNumeric", maxNumeric));
    }

    /**
     * Returns the stored minUpperCase, or 0 when unset.
     */
    public final int getMinUpperCase() {
        Integer maxUpperCase = (Integer) ParameterUtils.toValue(this.lookup("minUpperCase"));
        int maxU = maxUpperCase != null ? maxUpperCase : 0;
        return maxU;
    }

    /**
     * A negative value is logged and dropped, and the previous minimum age is kept;
     * validatePassword compares the value with whole days since the last change.
     */
    public final void setMinAge(int minAge) {
        if (minAge >= 0) {
            this.save(ParameterUtils.createParameter("minAge", minAge));
        } else {
            log.error("Given MinAge " + minAge + " is not valid");
        }
    }

    /**
     * Uses the same fallback as validatePassword: maxNonAlpha, else maxLength, else 0.
     */
    public final int getMaxNonAlpha() {
        int maxNonAlpha = 0;
        Integer maximumNonAlpha = (Integer) ParameterUtils.toValue(this.lookup("maxNonAlpha"));
        maxNonAlpha = (maximumNonAlpha != null) ? maximumNonAlpha : (((maximumNonAlpha = (Integer) ParameterUtils.toValue(this.lookup("maxLength"))) != null) ? maximumNonAlpha : maxNonAlpha);
        return maxNonAlpha;
    }

    /**
     * True only for a stored 1; an absent entry or any other value reads as false.
     */
    public final boolean isInitialPolicy() {
        Integer i = (Integer) ParameterUtils.toValue(this.lookup("initialPolicy"));
        return i != null && i == 1;
    }

    public final boolean isChangePwdBeforeFirstUse() {
        Integer i = (Integer) ParameterUtils.toValue(this.lookup("changePwdBeforeFirstUse"));
        return i != null && i == 1;
    }

    /**
     * setCacheEnabled stores this as the text of a boolean, and here it is read back as
     * characters; Boolean.valueOf gives true only for "true" in any case, and an absent entry
     * gives false.
     */
    public final boolean isCacheEnabled() {
        char[] i = (char[]) ParameterUtils.toValue(this.lookup("isCacheEnabled"));
        return (i != null) ?  Boolean.valueOf(String.valueOf(i)) : false;
    }

    public final void setMinUpperCase(int minUpperCase) {
        if (minUpperCase >= 0) {
            this.save(ParameterUtils.createParameter("minUpperCase", minUpperCase));
        } else {
            log.error("Given MinUpperCase " + minUpperCase + " is not valid");
        }
    }

    /**
     * Stored as 1 or 0, matching what isInitialPolicy reads.
     */
    public final void setInitialPolicy(boolean initialPolicy) {
        log.debug("--> setChangeBeforeFirstUse :  " + initialPolicy);

        this.save(ParameterUtils.createParameter("initialPolicy", initialPolicy ? 1 : 0));
    }

    /**
     * Stores the given bytes as they are, under the same id the constructor uses for its salted
     * hash; no hashing happens here.
     */
    public final void setPasswordHash(byte[] password) {
        this.save(ParameterUtils.createParameter("password", password));
    }

    public final int getMinAge() {
        Integer minAge = (Integer) ParameterUtils.toValue(this.lookup("minAge"));
        int minA = minAge != null ? minAge : 0;
        return minA;
    }

    /**
     * Falls back to maxLength, then to 0, like the other per-class maximums.
     */
    public final int getMaxAlpha() {
        int maxAlpha = 0;
        Integer maximumAlpha = (Integer) ParameterUtils.toValue(this.lookup("maxAlpha"));
        maxAlpha = (maximumAlpha != null) ? maximumAlpha : (((maximumAlpha = (Integer) ParameterUtils.toValue(this.lookup("maxLength"))) != null) ? maximumAlpha : maxAlpha);
        return maxAlpha;
    }

    public final int getMaxHistory() {
        Integer maxHistory = (Integer) ParameterUtils.toValue(this.lookup("maxHistory"));
        int maxH = maxHistory != null ? maxHistory : 0;
        return maxH;
    }

    /**
     * Clamps the value to maxLength the same way setMaxNumeric does.
     */
    public final void setMaxUpperCase(int maxUpperCase) {
        Integer maxLength = (Integer) ParameterUtils.toValue(this.lookup("maxLength"));
        int maxLen = (maxLength != null) ? maxLength : 0;
        if (maxUpperCase < 0 || maxUpperCase > maxLen) {
            log.error("Given MaxUpperCase " + maxUpperCase + " is not valid (using MaxLength " + maxLen + ")");

            maxUpperCase = maxLen;
        }
        this.save(ParameterUtils.createParameter("maxUpperCase", maxUpperCase));
    }

    public final int getMinNumeric() {
        Integer minNumeric = (Integer) ParameterUtils.toValue(this.lookup("minNumeric"));
        int minNum = minNumeric != null ? minNumeric : 0;
        return minNum;
    }

    /**
     * A negative value is logged and dropped, and the previous minimum is kept.
     */
    public final void setMinNonAlpha(int minNonAlpha) {
        if (minNonAlpha >= 0) {
            this.save(ParameterUtils.createParameter("minNonAlpha", minNonAlpha));
        } else {
            log.error("Given MinNonAlpha " + minNonAlpha + " is not valid");
        }
    }

    /**
     * Stamps the current wall-clock time in milliseconds; getDaysSinceChange and the minimum-age
     * check in validatePassword measure from this value.
     */
    public final void setCurAge() {
        log.debug("--> setCurrentAge");

        this.save(ParameterUtils.createParameter("curAge", System.currentTimeMillis()));
    }

    public final void setMinAlpha(int minAlpha) {
        if (minAlpha >= 0) {
            this.save(ParameterUtils.createParameter("minAlpha", minAlpha));
        } else {
            log.error("Given MinAlpha " + minAlpha + " is not valid");
        }
    }

    /**
     * Returns -1 when no change time is stored; otherwise whole days by truncating division, so 47
     * hours gives 1.
     */
    public final long getDaysSinceChange() {
        long curAge = -1;
        Long age = (Long) ParameterUtils.toValue(this.lookup("curAge"));
        curAge = age != null ? age : curAge;
        if (curAge < 0) {
            return -1;
        }
        long ageSinceLastChange;
        ageSinceLastChange = (System.currentTimeMillis() - curAge) / 86400000L;
        return ageSinceLastChange;
    }

    public final void setMinNumeric(int minNumeric) {
        if (minNumeric >= 0) {
            this.save(ParameterUtils.createParameter("minNumeric", minNumeric));
        } else {
            log.error("Given MinNumeric " + minNumeric + " is not valid");
        }
    }

    public final int getMaxNumeric() {
        int maxNumeric = 0;
        Integer maximumNumeric = (Integer) ParameterUtils.toValue(this.lookup("maxNumeric"));
        maxNumeric = (maximumNumeric != null) ? maximumNumeric : (((maximumNumeric = (Integer) ParameterUtils.toValue(this.lookup("maxLength"))) != null) ? maximumNumeric : maxNumeric);
        return maxNumeric;
    }

    public final int getMinLowerCase() {
        Integer minLowerCase = (Integer) ParameterUtils.toValue(this.lookup("minLowerCase"));
        int minLowerCases = (minLowerCase != null) ? minLowerCase : 0;
        return minLowerCases;
    }

    /**
     * Clamps the value to maxLength the same way setMaxNumeric does.
     */
    public final void setMaxAlpha(int maxAlpha) {
        Integer maxLength = (Integer) ParameterUtils.toValue(this.lookup("maxLength"));
        int maxLen = (maxLength != null) ? maxLength : 0;
        if (maxAlpha < 0 || maxAlpha > maxLen) {
            log.error("Given maxAlpha " + maxAlpha + " is not valid (using MaxLength " + maxLen + ")");

            maxAlpha = maxLen;
        }
        this.save(ParameterUtils.createParameter("maxAlpha", maxAlpha));
    }

    public final int getMinNonAlpha() {
        Integer minNonAlpha = (Integer) ParameterUtils.toValue(this.lookup("minNonAlpha"));
        int minNonAlphaChars = (minNonAlpha != null) ? minNonAlpha : 0;
        return minNonAlphaChars;
    }

    public final int getMaxUpperCase() {
        int maxUpperCase = 0;
        Integer maximumUpperCase = (Integer) ParameterUtils.toValue(this.lookup("maxUpperCase"));
        maxUpperCase = (maximumUpperCase != null) ? maximumUpperCase : (((maximumUpperCase = (Integer) ParameterUtils.toValue(this.lookup("maxLength"))) != null) ? maximumUpperCase : maxUpperCase);
        return maxUpperCase;
    }

    public final int getMinAlpha() {
        Integer minAlpha = (Integer) ParameterUtils.toValue(this.lookup("minAlpha"));
        int minAlphaChars = (minAlpha != null) ? minAlpha : 0;
        return minAlphaChars;
    }

    /**
     * Clamps the value to maxLength the same way setMaxNumeric does.
     */
    public final void setMaxNonAlpha(int maxNonAlpha) {
        Integer maxLength = (Integer) ParameterUtils.toValue(this.lookup("maxLength"));
        int maxLen = (maxLength != null) ? maxLength : 0;
        if (maxNonAlpha < 0 || maxNonAlpha > maxLen) {
            log.error("Given MaxNonAlpha " + maxNonAlpha + " is not valid (using MaxLength " + maxLen + ")");

            maxNonAlpha = maxLen;
        }
        this.save(ParameterUtils.createParameter("maxNonAlpha", maxNonAlpha));
    }

    public final int getMaxLowerCase() {
        int maxLowerCases = 0;
        Integer maxLowerCase = (Integer) ParameterUtils.toValue(this.lookup("maxLowerCase"));
        maxLowerCases = (maxLowerCase != null) ? maxLowerCase : (((maxLowerCase = (Integer) ParameterUtils.toValue(this.lookup("maxLength"))) != null) ? maxLowerCase : maxLowerCases);
        return maxLowerCases;
    }

    /**
     * No range check: any int, including a negative one, is stored.
     */
    public final void setCacheTimeout(int value) {
        this.save(ParameterUtils.createParameter("cacheTimeout", value));
    }

    /**
     * Raw milliseconds of the last change, or -1 when unset.
     */
    public final long getCurAge() {
        long curAge = -1;
        Long age = (Long) ParameterUtils.toValue(this.lookup("curAge"));
        curAge = (age != null) ? age : curAge;
        return curAge;
    }

    public final void setMaxLowerCase(int maxLowerCase) {
        Integer maxLength = (Integer) ParameterUtils.toValue(this.lookup("maxLength"));
        int maxLen = (maxLength != null) ? maxLength : 0;
        if (maxLowerCase < 0 || maxLowerCase > maxLen) {
            log.error("Given MaxLowerCase " + maxLowerCase + " is not valid (using MaxLength " + maxLen + ")");

            maxLowerCase = maxLen;
        }
        this.save(ParameterUtils.createParameter("maxLowerCase", maxLowerCase));
    }

    /**
     * Returns 30 when no timeout is stored.
     */
    public final int getCacheTimeout() {
        Integer value = (Integer) ParameterUtils.toValue(this.lookup("cacheTimeout"));
        return value != null ? value : 30;
    }

    public final void setMinLowerCase(int minLowerCase) {
        if (minLowerCase >= 0) {
            this.save(ParameterUtils.createParameter("minLowerCase", minLowerCase));
        } else {
            log.error("Given MinLowerCase " + minLowerCase + " is not valid");
        }
    }

    /**
     * Whether the container asks for the password at all, as the provisioning server sets it.
     */
    public final void setPasswordRequired(boolean required) {
        // Stored as 1 or 0, the same integer form that isInitialPolicy and
        // isChangePwdBeforeFirstUse read.
        this.save(ParameterUtils.createParameter("passwordRequired", required ? 1 : 0));
    }

    /**
     * Whether the user may change the password, as the provisioning server sets it.
     */
    public final void setPasswordChangeable(boolean changeable) {
        this.save(ParameterUtils.createParameter("passwordChangeable", changeable ? 1 : 0));
    }

    /**
     * Checks that the rules can be met together: each minimum within its maximum, and the minimum
     * length within the maximum length; a policy that no password could satisfy is refused.
     */
    public final void validate() throws InvalidPasswordException {
        // The last test adds up the letters needed, the larger of minAlpha and minUpperCase plus
        // minLowerCase because cased letters also count as letters, plus digits and specials,
        // which are separate classes. Example: minAlpha 3, minUpper 1, minLower 1, minNumeric 2
        // and minNonAlpha 1 need 6 characters and are refused when maxLength is 5. The defaults
        // need max(1, 1) + 0 + 1 = 2 of 10 and pass.
        if (getMinLength() > getMaxLength() || getMinUpperCase() > getMaxUpperCase() || getMinLowerCase() > getMaxLowerCase()
                || getMinAlpha() > getMaxAlpha() || getMinNumeric() > getMaxNumeric() || getMinNonAlpha() > getMaxNonAlpha()
                || Math.max(getMinAlpha(), getMinUpperCase() + getMinLowerCase()) + getMinNumeric() + getMinNonAlpha() > getMaxLength()) {
            // The message includes toString, which also adds the lock policy text.
            throw new InvalidPasswordException("Password policy cannot be met: " + this);
        }
    }

    /**
     * Stored as the text "true" or "false", which isCacheEnabled parses back.
     */
    public final void setCacheEnabled(boolean cacheEnabled) {
        this.save(ParameterUtils.createParameter("isCacheEnabled", Boolean.toString(cacheEnabled)));
    }

    /**
     * Moves the stored SHA-256 hashes up one id and puts the new hash at pwdHistory1, so entry 1
     * is always the newest. Trace with maxHistory 3: the first call stores pwdHistory1 and sets
     * the length to 1; the second moves 1 to 2, stores a new 1 and sets the length to 2; the third
     * moves 1 to 2 over the old 2 and leaves the length at 2.
     */
    public final void addToHistory(char[] password) throws InternalErrorException {
        int maxHistory = 0;
        Integer maxHistoryInteger = (Integer) ParameterUtils.toValue(this.lookup("maxHistory"));
        maxHistory = (maxHistoryInteger != null) ? maxHistoryInteger : 0;
        // After this decrement, entries are moved only for ids below maxHistory minus one, and the
        // length grows only up to that value.
        maxHistory--;
        int historyLen = 0;
        Integer historyLength = (Integer) ParameterUtils.toValue(this.lookup("pwdHistoryLength"));
        historyLen = (historyLength != null) ? historyLength : historyLen;
        // move each stored hash one slot up, replacing the entry already there
        for (int idx = historyLen; idx > 0; idx--) {
            if (idx < maxHistory) {
                int index = idx + 1;

                Parameter oldEntry = this.lookup("pwdHistory" + index);
                if (oldEntry != null) {
                    // The entry already under the higher id is removed from the parameter array
                    // before the lower entry is renamed into that id, so two parameters do not
                    // share one id.
                    java.util.List<Parameter> kept = new java.util.ArrayList<Parameter>(java.util.Arrays.asList(this.getParameters()));
                    kept.remove(oldEntry);
                    this.setParameters(kept.toArray(new Parameter[0]));
                }
                Parameter entry = this.lookup("pwdHistory" + idx);
                // Renames the existing Parameter object in place and saves it; an entry has to
                // exist for every idx up to the stored length, or setId is called on null.
                entry.setId("pwdHistory" + index);
                this.save(entry);
            }
        }
        // The new hash is written after the move, so it is not moved itself.
        byte[] hash = PasswordPolicy.sha256Hash(password);
        this.save(ParameterUtils.createParameter("pwdHistory1", hash));
        // The pre-increment stores the new length.
        if (historyLen < maxHistory) {
            this.save(ParameterUtils.createParameter("pwdHistoryLength", ++historyLen));
        }
    }

    /**
     * Builds one protector from the old password and one from the new, both for this policy, and
     * has the persistent secure store switch from the first to the second. The finally block
     * clears both protectors whether the switch succeeds or fails. This method does not call
     * validatePassword, addToHistory or setCurAge directly, and it returns true only when nothing
     * was thrown.
     */
    public boolean changePassword(char[] oldPassword, char[] newPassword) throws InternalErrorException, ValidationException, CredentialStoreException, NumberFormatException, InvalidPasswordException, StoreException, CryptoException, ConfigException, ProviderException, AuthenticationException, OperationException, IOFailureException {
        if (log.isDebugEnabled()) {
            log.debug("--> PolicyId=" + this.getPolicyId());
        }
        Protector fromKS = null;
        Protector toKS = null;
        try {
            // fromKS is created first; if the second call throws, the finally block still clears
            // fromKS.
            fromKS = ProtectorFactory.getProtector(this.context, this.license, this, oldPassword);
            toKS = ProtectorFactory.getProtector(this.context, this.license, this, newPassword);

            SecureStore helper = KeyStoreManager.getPersistentKey(this.context, this.license);
            helper.changeProtector(fromKS, toKS);
        } catch (InvalidPasswordException | AuthenticationException | InternalErrorException | RuntimeException e) {
            // passed on unchanged rather than wrapped
            throw e;
        } catch (Exception e) {
            // the store's other failures
            throw new InternalErrorException(e.getMessage());
        } finally {
            // The null checks cover a protector whose creation threw before it was assigned.
            if (fromKS != null) {
                fromKS.clear();
            }
            if (toKS != null) {
                toKS.clear();
            }
        }

        log.info("Password changed");
        if (log.isDebugEnabled()) {
            log.debug("<-- true returned");
        }
        return true;
    }

    public final int getMinLength() {
        Integer minLength = (Integer) ParameterUtils.toValue(this.lookup("minLength"));
        int minLen = (minLength != null) ? minLength : 0;
        return minLen;
    }

    public final void setMaxAge(int maxAge) {
        if (maxAge >= 0) {
            this.save(ParameterUtils.createParameter("maxAge", maxAge));
        } else {
            log.error("Given MaxAge " + maxAge + " is not valid");
        }
    }

    /**
     * Holds the salted hash from hashPassword, or the bytes given to setPasswordHash; null when
     * neither was stored.
     */
    public final byte[] getPasswordHash() {
        return (byte[]) ParameterUtils.toValue(this.lookup("password"));
    }

    public final int getMaxAge() {
        Integer maxAge = (Integer) ParameterUtils.toValue(this.lookup("maxAge"));
        int maxA = maxAge != null ? maxAge : 0;
        return maxA;
    }

    @Override
    public String toString() {
        // Minimums are read directly and maximums through the getters, so each maximum shown
        // already includes the fallback to maxLength.
        StringBuffer buffer = new StringBuffer();
        buffer.append("PasswordPolicy (");
        int minimumLength = 0;
        Integer minLength = (Integer) ParameterUtils.toValue(this.lookup("minLength"));
        minimumLength = (minLength != null) ? minLength : minimumLength;
        int maximumLength = 0;
        Integer maxLength = (Integer) ParameterUtils.toValue(this.lookup("maxLength"));
        maximumLength = (maxLength != null) ? maxLength : maximumLength;
        int minimumUpperCase = 0;
        Integer minUpperCase = (Integer) ParameterUtils.toValue(this.lookup("minUpperCase"));
        minimumUpperCase = (minUpperCase != null) ? minUpperCase : minimumUpperCase;
        int minimumLowerCase = 0;
        Integer minLowerCase = (Integer) ParameterUtils.toValue(this.lookup("minLowerCase"));
        minimumLowerCase = (minLowerCase != null) ? minLowerCase : minimumLowerCase;
        int minimumNumberic = 0;
        Integer minNumeric = (Integer) ParameterUtils.toValue(this.lookup("minNumeric"));
        minimumNumberic = (minNumeric != null) ? minNumeric : minimumNumberic;
        int minimumASCII = 0;
        Integer minAlpha = (Integer) ParameterUtils.toValue(this.lookup("minAlpha"));
        minimumASCII = (minAlpha != null) ? minAlpha : minimumASCII;
        int mimimumSpecialChar = 0;
        Integer minNonAlpha = (Integer) ParameterUtils.toValue(this.lookup("minNonAlpha"));
        mimimumSpecialChar = (minNonAlpha != null) ? minNonAlpha : mimimumSpecialChar;

        int maximumUpperCase = this.getMaxUpperCase();
        int maximumLowerCase = this.getMaxLowerCase();
        int maximumNumberic = this.getMaxNumeric();
        int maximumASCII = this.getMaxAlpha();
        int maximumSpecialCase = this.getMaxNonAlpha();
        int minimumAge = 0;
        Integer minAge = (Integer) ParameterUtils.toValue(this.lookup("minAge"));
        minimumAge = (minAge != null) ? minAge : 0;
        int maximumAge = 0;
        Integer maxAge = (Integer) ParameterUtils.toValue(this.lookup("maxAge"));
        maximumAge = (maxAge != null) ? maxAge : maximumAge;
        int maximumHistory = 0;
        Integer maxHistory = (Integer) ParameterUtils.toValue(this.lookup("maxHistory"));
        maximumHistory = (maxHistory != null) ? maxHistory : 0;

        // Example with the defaults: "PasswordPolicy (Must be between 6-10 characters, with at
        // least 1 uppercase letter, with at least 1 letter, with at least 1 special character)"
        // followed by the lock policy text.
        buffer.append("Must be between " + minimumLength + "-" + maximumLength + " characters");
        // A plural "s" is added for minimums above 1.
        if (minimumUpperCase > 0) {
            buffer.append(", with at least " + minimumUpperCase + " uppercase letter");
        }
        if (minimumUpperCase > 1) {
            buffer.append("s");
        }
        if (minimumLowerCase > 0) {
            buffer.append(", with at least " + minimumLowerCase + " lowercase letter");
        }
        if (minimumLowerCase > 1) {
            buffer.append("s");
        }
        if (minimumNumberic > 0) {
            buffer.append(", with at least " + minimumNumberic + " digit");
        }
        if (minimumNumberic > 1) {
            buffer.append("s");
        }
        if (minimumASCII > 0) {
            buffer.append(", with at least " + minimumASCII + " letter");
        }
        if (minimumASCII > 1) {
            buffer.append("s");
        }
        if (mimimumSpecialChar > 0) {
            buffer.append(", with at least " + mimimumSpecialChar + " special character");
        }
        if (mimimumSpecialChar > 1) {
            buffer.append("s");
        }
        // A maximum is shown only when it is below maxLength, since one equal to it adds nothing;
        // the plural is added for any value other than 1, so 0 reads as "0 uppercase letters".
        if (maximumUpperCase < maximumLength) {
            buffer.append(", with maximum " + maximumUpperCase + " uppercase letter");
        }
        if (maximumUpperCase != 1 && maximumUpperCase < maximumLength) {
            buffer.append("s");
        }
        if (maximumLowerCase < maximumLength) {
            buffer.append(", with maximum " + maximumLowerCase + " lowercase letter");
        }
        if (maximumLowerCase != 1 && maximumLowerCase < maximumLength) {
            buffer.append("s");
        }
        if (maximumNumberic < maximumLength) {
            buffer.append(", with maximum " + maximumNumberic + " digit");
        }
        if (maximumNumberic != 1 && maximumNumberic < maximumLength) {
            buffer.append("s");
        }
        if (maximumASCII < maximumLength) {
            buffer.append(", with maximum " + maximumASCII + " letter");
        }
        if (maximumASCII != 1 && maximumASCII < maximumLength) {
            buffer.append("s");
        }
        if (maximumSpecialCase < maximumLength) {
            buffer.append(", with maximum " + maximumSpecialCase + " special character");
        }
        if (maximumSpecialCase != 1 && maximumSpecialCase < maximumLength) {
            buffer.append("s");
        }
        if (minimumAge > 0) {
            buffer.append(", password minimum age " + minimumAge + " day");
        }
        if (minimumAge > 1) {
            buffer.append("s");
        }
        if (maximumAge > 0) {
            buffer.append(", password maximum age " + maximumAge + " day");
        }
        if (maximumAge > 1) {
            buffer.append("s");
        }
        if (maximumHistory > 0) {
            buffer.append(", cannot reuse previous " + maximumHistory + " password");
        }
        if (maximumHistory > 1) {
            buffer.append("s");
        }
        if (this.isChangePwdBeforeFirstUse()) {
            buffer.append(", password change is required before use");
        }
        buffer.append(")");
        // getLockPolicy comes from the superclass, and its text follows the closing parenthesis.
        String privacyPolicyProvider = " and with " + this.getLockPolicy().toString();
        buffer.append(privacyPolicyProvider);
        return buffer.toString();
    }

    /**
     * A negative value is logged and dropped; per-class maximums already stored are not clamped
     * again when this changes.
     */
    public final void setMaxLength(int maxLength) {
        if (maxLength >= 0) {
            this.save(ParameterUtils.createParameter("maxLength", maxLength));
        } else {
            log.error("Given MaxLength " + maxLength + " is not valid");
        }
    }

    /**
     * Stored as 1 or 0; when it is 1, validatePassword skips the minimum age and toString mentions
     * the requirement.
     */
    public final void setChangePwdBeforeFirstUse(boolean changeBeforeFirstUse) {
        log.debug("--> setChangeBeforeFirstUse :  " + changeBeforeFirstUse);

        this.save(ParameterUtils.createParameter("changePwdBeforeFirstUse", changeBeforeFirstUse ? 1 : 0));
    }

    /**
     * Derives the hash with the provider's pbkdf over the stored salt, so the result depends on
     * the salt the constructor created. Any Throwable becomes InternalErrorException, and the
     * cause appears only in the log.
     */
    public final byte[] hashPassword(char[] password) throws InternalErrorException {
        try {
            CryptoProvider op = CryptoProvider.getInstance();
            return op.pbkdf(password, this.getPasswordSalt());
        } catch (Throwable error) {
            log.error("<-- InternalErrorException: Cannot calculate hash; " + error);

            throw new InternalErrorException("Unable to calculate password hash");
        }
    }

    /**
     * A negative value is logged and dropped, and the previous minimum length is kept.
     */
    public final void setMinLength(int minLength) {
        if (minLength >= 0) {
            this.save(ParameterUtils.createParameter("minLength", minLength));
        } else {
            log.error("Given MinLength " + minLength + " is not valid");
        }
    }

    /**
     * The store's failures are wrapped, keeping only their message; password, authentication and
     * internal errors pass through unchanged.
     */
    public final void applyPassword(char[] newPassword) throws InternalErrorException, StoreException, InvalidPasswordException, ValidationException, ConfigException, ProviderException, AuthenticationException, OperationException, IOFailureException {
        try {
            // The policy itself and the new password go to the persistent secure store; unlike
            // changePassword, no old password is given and nothing is cleared here.
            SecureStore hlpr = KeyStoreManager.getPersistentKey(this.context, this.license);
            hlpr.setPolicyPassword(this, newPassword);
        } catch (InvalidPasswordException | AuthenticationException | InternalErrorException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new InternalErrorException(e.getMessage());
        }
    }
}
