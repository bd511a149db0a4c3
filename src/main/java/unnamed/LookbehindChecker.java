package unnamed;

/**
 * Checks that all branches of a lookbehind assertion have the same fixed length.
 */
class LookbehindChecker extends RegexNode {

    final boolean forward;

    LookbehindChecker(int flags, boolean forward)
    {
        super();
        length = 0;
        this.forward = forward;

        head = this;
        tail = new RegexNode();
        if (forward) {
            type = 39;
            tail.type = 40;
        } else {
            type = 41;
            tail.type = 42;
            owner = this;
        }
        this.flags = flags;
        tail.flags = flags;
    }

    private int branchLength = -1;

    /**
     * Length contributed by an element.
     * @param node The node to test
     * @return 1 or 0
     * @throws RegexSyntaxException If the element has no fixed length.
     */
    private static int elementLength(RegexNode node) throws RegexSyntaxException
    {
        switch (node.type) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                return 1;
            default:
                if (node.type < 11 ||
                        node.type > 31)
                    throw new RegexSyntaxException(
                            "variable length element within a lookbehind assertion");
        }
        return 0;
    }

    /**
     * Adds the length of the element vi to the length of the current branch.
     * @param vi The node to test.
     * @return The result vi.
     */
    @Override
    protected RegexNode append(RegexNode vi) throws RegexSyntaxException {
        length += elementLength(vi);
        return super.append(vi);
    }

    /**
     * Processes end of branch.
     * @throws RegexSyntaxException If the branches differ in length.
     */
    @Override
    protected void close() throws RegexSyntaxException {
        if (branchLength >= 0) {
            if (length != branchLength)
                throw new RegexSyntaxException(
                        "non-equal branch lengths within a lookbehind assertion");
            super.close();
        }
        else
            super.close();
    }

    /**
     * Replaces the length of the current element with that of vi.
     * @param vi The node to test
     * @return The result vi node.
     */
    @Override
    protected RegexNode replaceCurrent(RegexNode vi) throws RegexSyntaxException {
        length += elementLength(vi) - elementLength(current);
        return super.replaceCurrent(vi);
    }

    /**
     * Starts a new branch.
     * @throws RegexSyntaxException If the branch ended differs in length from the earlier ones.
     */
    @Override
    protected void newBranch() throws RegexSyntaxException {
        if (branchLength >= 0 && length != branchLength)
            throw new RegexSyntaxException(
                    "non-equal branch lengths within a lookbehind assertion");
        branchLength = length;
        length = 0;
        super.newBranch();
    }
}
