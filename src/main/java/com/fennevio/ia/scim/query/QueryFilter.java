/*
 * Parses a filter expression into a tree of AttributeCriterion leaves joined by LogicalCriterion
 * nodes. getCriterion splits the text into tokens, parse reorders them with an operator stack into
 * postfix order, and resolve pops that postfix stack to attach operands. The tree is cached after
 * the first successful parse.
 */
package com.fennevio.ia.scim.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class QueryFilter {
	
	/**
	 * Stays null after a failed parse, so the next getCriterion call parses again.
	 */
	private Criterion parsedCriterion;
	private String filter;
	
	
	/**
	 * Token positions count from the first non-blank character because of the trim; a null filter
	 * throws NullPointerException here.
	 */
	public QueryFilter(String filter) {
		this.filter = filter.trim();
	}
	
	/**
	 * Builds the tree top-down from the postfix stack, so operands come off in reverse: for "a pr
	 * and b pr" the stack is [a pr, b pr, and], giving criterion1 "b pr" and criterion2 "a pr".
	 * Not takes one operand; an empty stack means an unexpected end.
	 */
	private Criterion resolve(Criterion criterion, Stack<Criterion> stack) throws InvalidFilterException {
		if (criterion instanceof LogicalCriterion) {
			LogicalCriterion logicalCriterion = (LogicalCriterion)criterion;
			if (logicalCriterion.getOperator() == QueryOperator.Not) {
				if (stack.size() > 0)
					logicalCriterion.setCriterion1(resolve(stack.pop(), stack));
				else
					throw new InvalidFilterException("Unexpected end of query");
			} else {
				if (stack.size() > 0) 
					logicalCriterion.setCriterion1(resolve(stack.pop(), stack));
				else
					throw new InvalidFilterException("Unexpected end of query");

				if (stack.size() <= 0)
					throw new InvalidFilterException("Unexpected end of query");

				logicalCriterion.setCriterion2(resolve(stack.pop(), stack));
			}
		}

		return criterion;
	}
	
	
	/**
	 * Orders the tokens into postfix form using the shunting-yard algorithm
	 * and resolves them into a criterion tree.
	 */
	private Criterion parse(List<Token> tokens) throws InvalidFilterException {
		// tokenStack holds pending operators, "(" and "["; postfixStack receives criteria in
		// postfix order, operators as operand-less LogicalCriterion nodes.
		Stack<Token> tokenStack = new Stack<Token>();
		Stack<Criterion> postfixStack = new Stack<Criterion>();
		
		Token token;
		Token tokenOperator;
		// Prefix for names inside brackets: in emails[type eq "work"] the leaf is named
		// "emails.type". It holds one prefix at a time.
		String nameSuffix = "";

		for (int i = 0; i < tokens.size(); i++) {
			token = tokens.get(i);
			
			if (token.text.equals("(")) {
				tokenStack.push(token);
			}
			else if (token.text.equals(")")||token.text.equals("]")) {
				tokenOperator = null;
				while (!tokenStack.isEmpty()) { 
					tokenOperator = tokenStack.pop();
					if (tokenOperator.text.equals("("))
						break;
					postfixStack.push(new LogicalCriterion(QueryOperator.parse(tokenOperator.text.toLowerCase()), null, null));
				}

				if (tokenOperator == null || !tokenOperator.text.equals("(")) {
					throw new InvalidFilterException(String.format("Syntax error: unexpected '%s' at %d", ")", token.position));
				}

				if (token.text.equals("]")) {
					if (tokenStack.isEmpty())
						throw new InvalidFilterException(String.format("Syntax error: unexpected '%s' at %d", "]", token.position));

					tokenOperator = tokenStack.pop();
					if (!tokenOperator.text.equals("["))					
						throw new InvalidFilterException(String.format("Syntax error: unexpected '%s' at %d", "]", token.position));
					
					nameSuffix = "";
				}

				// An operator right below the closed group is output now, so in "not (a pr)" the
				// not follows its operand in postfix order.
				if (!tokenStack.isEmpty()) {
					QueryOperator operator = QueryOperator.parse(tokenStack.peek().text.toLowerCase());
					if (operator != null) {
						tokenStack.pop();
						postfixStack.push(new LogicalCriterion(operator, null, null));
					}
				}
			}
			else {
				// Before pushing, stacked operators that precede this one are output, stopping at
				// "("; this binds not tightest and makes and/or left-associative.
				QueryOperator operator = QueryOperator.parse(token.text.toLowerCase());
				if (operator != null) {
					while (!tokenStack.isEmpty()) {
						Token t = tokenStack.peek();
						if (t.text.equals("("))
							break;
						
						QueryOperator op = QueryOperator.parse(t.text.toLowerCase());
						if (op == null)
							throw new InvalidFilterException(String.format("Syntax error: unexpected '%s' at %d", token.text, token.position));
						if (op.precedes(operator)) {
							tokenStack.pop();
							postfixStack.push(new LogicalCriterion(op, null, null));
						} else {
							break;
						}
					}
					tokenStack.push(token);
				} else {
					// Any other token starts a comparison and must be followed by "[" or by a
					// comparator plus, except for pr, one value token.
					String attributeName = token.text;

					// no operator - attributename
					// attributename + next operator: comparison
					// attributename + [: next token can be another token or parameter
					if (i + 1 >= tokens.size())
						throw new InvalidFilterException("Unexpected end of query");

					token = tokens.get(++i);
					// The "[" is stacked under a synthetic "(" so the bracketed expression groups
					// like a parenthesised one.
					if (token.text.equals("[")) {
						tokenStack.push(token);
						
						tokenOperator = new Token();
						tokenOperator.position = token.position;
						tokenOperator.text = "(";
						tokenStack.push(tokenOperator);
						
						nameSuffix = attributeName + ".";
						continue;
					}
					
					QueryComparator comparator = QueryComparator.parse(token.text.toLowerCase());
					if (comparator == null)
						throw new InvalidFilterException(String.format("Syntax error: unexpected operator '%s' at %d", token.text, token.position));
					
					AttributeCriterion criterion;
					if (comparator != QueryComparator.HasValue) {
						if (i + 1 >= tokens.size())
							throw new InvalidFilterException("Unexpected end of query");
						
						token = tokens.get(++i);

						// The value is the raw token text; quoted values arrive without quotes and
						// keep inner spaces.
						criterion = new AttributeCriterion(comparator, nameSuffix + attributeName, token.text);
					} else
						criterion = new AttributeCriterion(comparator, nameSuffix + attributeName, null);
					
					postfixStack.push(criterion);
				}
			}
		}
		
		// resolve remaining token stack
		while (!tokenStack.isEmpty()) {
			token = tokenStack.pop();
			if (token.text.equals("("))
				throw new InvalidFilterException(String.format("Syntax error: unexpected '%s' at %d", ")", token.position));
			
			postfixStack.push(new LogicalCriterion(QueryOperator.parse(token.text.toLowerCase()), null, null));
		}
		
		// resolve criteria
		if (postfixStack.isEmpty())
			throw new InvalidFilterException("Unexpected end of query");
		// Anything left after resolving the top node is a second tree with no joining operator, as
		// in "a pr b pr".
		Criterion result = resolve(postfixStack.pop(), postfixStack);
		if (!postfixStack.isEmpty())
			throw new InvalidFilterException("Syntax error: missing logical operator between comparisons");
		return result;
	}
	 
	private Token token(char[] chars, int offset, int limit) {
		Token token = new Token();
		token.position = offset;
		token.text = new String(chars, offset, limit - offset);
		return token;
	}

	/**
	 * Tokenizes in one pass: outside quotes, spaces end a token and each of ( ) [ ] is its own
	 * token; a double quote toggles quoting and the closing quote ends the token, so name eq "John
	 * Smith" yields name, eq, John Smith.
	 */
	public Criterion getCriterion() throws InvalidFilterException {
		if (parsedCriterion != null)
			return parsedCriterion;
		
		//tokenize
		String input = this.filter;
		int inputLength = input.length();
		char[] chars = new char[inputLength];
		input.getChars(0, inputLength, chars, 0);

		List<Token> tokens = new ArrayList<Token>();

		boolean quotes = false;
		int tokenBegin = -1;
		char c;
		int i;
		for (i = 0; i < inputLength; i++) {
			c = chars[i];
			
			if (c == '"') {
				if (quotes && tokenBegin >= 0) {
					tokens.add(token(chars, tokenBegin, i));
					tokenBegin = -1;
				}
				
				quotes = !quotes;
			} else if (!quotes && c == ' ') { 
				if (tokenBegin >= 0) {
					tokens.add(token(chars, tokenBegin, i));
					tokenBegin = -1;
				}
			} else if (!quotes && (c == '(' || c == ')' || c == '[' || c == ']')) { 
				if (tokenBegin >= 0) {
					tokens.add(token(chars, tokenBegin, i));
					tokenBegin = -1;
				}

				tokens.add(token(chars, i, i + 1));
			} else {
				if (tokenBegin == -1)
					tokenBegin = i;
			}
		}
		if (tokenBegin >= 0)
			tokens.add(token(chars, tokenBegin, i));
		
		/*
		 * parse
		 */
		this.parsedCriterion = parse(tokens);
		return this.parsedCriterion;
	}

	public String getFilter() {
		return filter;
	}
	
	
	/**
	 * Token text plus its start index, which error messages report.
	 */
	final class Token {
		public String text;
		public int position;
		
		private Token() {}
		
		public final String toString() {
			return text;
		}
	}


}
