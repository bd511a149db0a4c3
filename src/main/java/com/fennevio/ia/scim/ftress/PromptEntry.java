package com.fennevio.ia.scim.ftress;

import com.fennevio.ia.scim.ftress.policy.SecurityQuestionPolicy;

/**
 * Class representing a prompt and an answer.
 *
 */
public class PromptEntry
{
	//MEMBERS
	private Prompt prompt;
	/**
	 * Held as plain text; it and the prompt start null.
	 */
	private String answer;
	/**
	 * Policy for this question; nothing in this class applies or checks it.
	 */
	private SecurityQuestionPolicy policy;
	
	/**
	 * Default constructor
	 */
	public PromptEntry()
	{
	}

	/**
	 * Get the answer value
	 * @return the answer
	 */
	public String getAnswer()
	{
		return answer;
	}

	/**
	 * Get the policy
	 * @return the policy
	 */
	public SecurityQuestionPolicy getPolicy()
	{
		return policy;
	}

	/**
	 * Get the prompt
	 * @return the prompt
	 */
	public Prompt getPrompt()
	{
		return prompt;
	}

	/**
	 * Set the answer
	 * @param answer the value to set
	 */
	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

	/**
	 * Set the policy
	 * @param policy the policy to set
	 */
	public void setPolicy(SecurityQuestionPolicy policy)
	{
		this.policy = policy;
	}

	/**
	 * Set the prompt
	 * @param prompt the prompt to set
	 */
	public void setPrompt(Prompt prompt)
	{
		this.prompt = prompt;
	}
}
