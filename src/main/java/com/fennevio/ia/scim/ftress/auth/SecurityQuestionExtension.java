/*
 * Carries the prompts and required-prompt count of a Security Question extension, attached to an
 * authenticator through Authenticator.setSecurityQuestion.
 */
package com.fennevio.ia.scim.ftress.auth;

import com.fennevio.ia.scim.ftress.PromptEntry;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestionExtension {

    public static final String SCHEMA = "urn:hid:scim:api:idp:2.0:SecurityQuestion";

    /**
     * Starts as an empty list, so getPrompts returns a usable list until setPrompts stores another
     * list, or null, in its place.
     */
    private List<PromptEntry> prompts = new ArrayList<PromptEntry>();

    /**
     * Kept as text rather than a number and starts null.
     */
    private String promptsRequiredForCreation = null;

    public List<PromptEntry> getPrompts() {

        return this.prompts;
    }

    public String getPromptsRequiredForCreation() {

        return this.promptsRequiredForCreation;
    }

    /**
        The security question prompts.
    */
    public void setPrompts(List<PromptEntry> prompts) {

        this.prompts = prompts;
    }

    /**
        The number of prompts required on creation.
    */
    public void setPromptsRequiredForCreation(String promptsRequiredForCreation) {

        this.promptsRequiredForCreation = promptsRequiredForCreation;
    }
}
