package com.talratia.otrf.device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import com.talratia.otrf.strings.LogMessages;

import java.util.regex.Pattern;

public final class AccountUtils  {

    /**
     * Returns the names of all accounts that are e-mail addresses, separated by semicolon
     * @param ctx context
     * @return returns the e-mail account names separated by semicolon
     */
    private static String getAccountEmails(final Context ctx) {
        String result = "";
        String possibleEmail;
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        // Without GET_ACCOUNTS an empty string is returned, the same as when no account name is an
        // e-mail address.
        if (PermissionUtils.hasPermission(ctx, "android.permission.GET_ACCOUNTS")) {
            final AccountManager am = AccountManager.get(ctx); // This will get the list of accounts on the device.
            if (am == null)
                return result;
            // Only account names matching the platform e-mail pattern are kept. Other accounts are
            // skipped.
            final Account[] accounts = am.getAccounts();
            for (final Account account : accounts) {
                possibleEmail = account.name;
                if (emailPattern.matcher(possibleEmail).matches()) {
                    result = result + possibleEmail + ";";
                }
            }
            if (!result.equals("")) {
                // Removes the trailing separator, so two matches give "first;second" instead of
                // "first;second;".
                result = result.substring(0, result.length() - 1);
            }
        } else {
            return result;
        }
        Logger.log(LogMessages.account_emails.text() + result);
        return result;
    }

    /**
     * Returns the number of accounts whose name is an e-mail address
     * @param ctx context
     * @return returns the number of e-mail accounts, or -1 if they cannot be read
     */
    private static int countAccountEmails(final Context ctx) {
        // Returns -1 when accounts cannot be read, so a real count of 0 can be told apart from
        // missing permission.
        int count = 0;
        String possibleEmail;
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        if (PermissionUtils.hasPermission(ctx, "android.permission.GET_ACCOUNTS")) {
            final AccountManager am = AccountManager.get(ctx); // This will get the list of accounts on the device.
            if (am == null)
                return -1;   // account manager not present
            final Account[] accounts = am.getAccounts();
            for (final Account account : accounts) {
                possibleEmail = account.name;
                if (emailPattern.matcher(possibleEmail).matches()) {
                    count++;
                }
            }
        } else {
            return -1;
        }
        return count;
    }

    /**
     * Get the account types of all accounts whose name is an e-mail address.
     * @param ctx context
     * @return returns the account types separated by semicolon
     */
    private static String getAccountTypes(final Context ctx) {
        // Gives one type per matching account, in account order and without removing duplicates.
        // Two accounts of one type give "t;t".
        String result = "";
        String possibleEmail;
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        // Without GET_ACCOUNTS an empty string is returned.
        if (PermissionUtils.hasPermission(ctx, "android.permission.GET_ACCOUNTS")) {
            final AccountManager am = AccountManager.get(ctx); // This will get the list of accounts on the device.
            if (am == null)
                return result;
            final Account[] accounts = am.getAccounts();
            for (final Account account : accounts) {
                possibleEmail = account.name;
                if (emailPattern.matcher(possibleEmail).matches()) {
                    result = result + account.type + ";";
                }
            }
            if (!result.equals(""))
                result = result.substring(0, result.length() - 1);
        } else {
            return result;
        }
        Logger.log(LogMessages.account_names.text() + result);
        return result;
    }
}
