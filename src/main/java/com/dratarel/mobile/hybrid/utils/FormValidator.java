package com.dratarel.mobile.hybrid.utils;

import android.widget.EditText;

import com.dratarel.mobile.hybrid.HalApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks form fields against regular expressions (given as text or as a string resource). A field
 * whose text has no match gets the error message shown on it. Checks added with add* run on
 * validate(); validate(field, ...) checks at once and isValid() tells whether every check so far
 * passed.
 */
public class FormValidator {
    private final HalApplication app;
    private final List<Check> checks = new ArrayList<>();
    private boolean valid = true;

    public FormValidator(HalApplication app) {
        this.app = app;
    }

    public FormValidator addRegex(EditText field, String regex, String errorMessage) {
        checks.add(new Check(field, regex, errorMessage));
        return this;
    }

    public FormValidator addRegexRes(EditText field, int regexResId, String errorMessage) {
        return addRegex(field, app.getString(regexResId), errorMessage);
    }

    public FormValidator addRegexCheck(EditText field, int regexResId, String errorMessage) {
        return addRegexRes(field, regexResId, errorMessage);
    }

    public FormValidator addValidation(EditText field, int regexResId, String errorMessage) {
        return addRegexRes(field, regexResId, errorMessage);
    }

    /**
     * Runs every added check (all of them, so each failing field shows its error).
     */
    public boolean validate() {
        boolean allPassed = true;
        for (Check check : checks) {
            allPassed &= check.run();
        }
        valid &= allPassed;
        return allPassed;
    }

    public FormValidator validate(EditText field, int regexResId, String errorMessage) {
        valid &= new Check(field, app.getString(regexResId), errorMessage).run();
        return this;
    }

    public FormValidator validateField(EditText field, int regexResId, String errorMessage) {
        return validate(field, regexResId, errorMessage);
    }

    public boolean isValid() {
        return valid;
    }

    private static class Check {
        final EditText field;
        final String regex;
        final String errorMessage;

        Check(EditText field, String regex, String errorMessage) {
            this.field = field;
            this.regex = regex;
            this.errorMessage = errorMessage;
        }

        boolean run() {
            if (field == null) {
                return false;
            }
            boolean passed = Pattern.compile(regex).matcher(field.getText().toString()).find();
            field.setError(passed ? null : errorMessage);
            return passed;
        }
    }
}
