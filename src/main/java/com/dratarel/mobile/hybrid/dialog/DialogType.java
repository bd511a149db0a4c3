package com.dratarel.mobile.hybrid.dialog;

/**
 * The kind of a dialog: it picks the custom dialog's look, Native keeps the platform AlertDialog
 * and CheckAccount opens the account-check dialog.
 */
public enum DialogType {
    Native,
    Info,
    Success,
    Warning,
    Error,
    CheckAccount
}
