/*
 * Holds an authenticator's usage counters and its last successful and unsuccessful channels and
 * dates, read through Authenticator.getStatistics. Every field is a String, counts and dates
 * included, and each setter stores its value with no checking or conversion. A value that is not a
 * number is therefore kept as given and only fails where a caller parses it; for example,
 * Integer.parseInt on "abc" throws NumberFormatException.
 */
package com.fennevio.ia.scim.ftress.auth;

public class Statistics {

    private String challengeCount;

    /**
     * consecutiveFailed and consecutiveSuccess are separate fields; setting one never resets the
     * other.
     */
    private String consecutiveFailed;

    private String consecutiveSuccess;

    private String lastSuccessfulChannel;

    /**
     * Dates are stored in whatever format they arrive in, and nothing checks them against
     * lastUnsuccessfulDate or orders them.
     */
    private String lastSuccessfulDate;

    private String lastUnsuccessfulChannel;

    private String lastUnsuccessfulDate;

    /**
     * Stored as text like the counters; nothing here compares it with challengeCount or the
     * totals.
     */
    private String maximumNumberOfUsages;

    /**
     * totalFailed and totalSuccess are not tied to the consecutive counts, so each must be set on
     * its own.
     */
    private String totalFailed;

    private String totalSuccess;

    public String getChallengeCount() {

        return this.challengeCount;
    }

    public String getConsecutiveFailed() {

        return this.consecutiveFailed;
    }

    public String getConsecutiveSuccess() {

        return this.consecutiveSuccess;
    }

    public String getLastSuccessfulChannel() {

        return this.lastSuccessfulChannel;
    }

    public String getLastSuccessfulDate() {

        return this.lastSuccessfulDate;
    }

    public String getLastUnsuccessfulChannel() {

        return this.lastUnsuccessfulChannel;
    }

    public String getLastUnsuccessfulDate() {

        return this.lastUnsuccessfulDate;
    }

    public String getMaximumNumberOfUsages() {

        return this.maximumNumberOfUsages;
    }

    public String getTotalFailed() {

        return this.totalFailed;
    }

    public String getTotalSuccess() {

        return this.totalSuccess;
    }

    public void setChallengeCount(String challengeCount) {

        this.challengeCount = challengeCount;
    }

    public void setConsecutiveFailed(String consecutiveFailed) {

        this.consecutiveFailed = consecutiveFailed;
    }

    public void setConsecutiveSuccess(String consecutiveSuccess) {

        this.consecutiveSuccess = consecutiveSuccess;
    }

    public void setLastSuccessfulChannel(String lastSuccessfulChannel) {

        this.lastSuccessfulChannel = lastSuccessfulChannel;
    }

    public void setLastSuccessfulDate(String lastSuccessfulDate) {

        this.lastSuccessfulDate = lastSuccessfulDate;
    }

    public void setLastUnsuccessfulChannel(String lastUnsuccessfulChannel) {

        this.lastUnsuccessfulChannel = lastUnsuccessfulChannel;
    }

    public void setLastUnsuccessfulDate(String lastUnsuccessfulDate) {

        this.lastUnsuccessfulDate = lastUnsuccessfulDate;
    }

    public void setMaximumNumberOfUsages(String maximumNumberOfUsages) {

        this.maximumNumberOfUsages = maximumNumberOfUsages;
    }

    public void setTotalFailed(String totalFailed) {

        this.totalFailed = totalFailed;
    }

    public void setTotalSuccess(String totalSuccess) {

        this.totalSuccess = totalSuccess;
    }
}
