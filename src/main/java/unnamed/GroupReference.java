/*
 * Turns a captured group into an argument reference. An empty group is rejected, and a group whose
 * first char is a digit must parse fully as an int and becomes an IndexGroup, so "12" gives 12 and
 * "1a" is rejected. Anything else becomes a NamedGroup.
 */
package unnamed;

abstract class GroupReference {
    public static GroupReference create(Matcher2 matcher, int group) {
        if (matcher.groupLength(group) == 0) {
            throw new IllegalArgumentException("arg name cannot be an empty string");
        }
        if (Character.isDigit(matcher.groupCharAt(0, group))) {
            try {
                return new IndexGroup(Integer.parseInt(matcher.group(group)));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("illegal arg name, starts with digit but is not a number");
            }
        }
        return new NamedGroup(matcher.group(group));
    }

    public abstract String render(Matcher2 matcher);
}
