package unnamed;

/**
 * A YAML text that can't be read: what was being read (context) and where it started, what went
 * wrong (problem) and where, and a note.
 */
public class ChainedException extends RuntimeException {
    private final String context;
    private final Cause contextMark;
    private final String problem;
    private final Cause problemMark;
    private final String note;

    protected ChainedException(String context, Cause contextMark, String problem, Cause problemMark) {
        this(context, contextMark, problem, problemMark, null, null);
    }

    protected ChainedException(String context, Cause contextMark, String problem, Cause problemMark, String note) {
        this(context, contextMark, problem, problemMark, note, null);
    }

    protected ChainedException(String context, Cause contextMark, String problem, Cause problemMark, String note,
            Throwable cause) {
        super(context + "; " + problem + "; " + problemMark, cause);
        this.context = context;
        this.contextMark = contextMark;
        this.problem = problem;
        this.problemMark = problemMark;
        this.note = note;
    }

    @Override
    public String getMessage() {
        StringBuilder lines = new StringBuilder();
        if (context != null) {
            lines.append(context).append('\n');
        }
        // The context position is left out when it is the same line as the problem's.
        if (contextMark != null && (problem == null || problemMark == null
                || !contextMark.getName().equals(problemMark.getName())
                || contextMark.getLine() != problemMark.getLine()
                || contextMark.getColumn() != problemMark.getColumn())) {
            lines.append(contextMark).append('\n');
        }
        if (problem != null) {
            lines.append(problem).append('\n');
        }
        if (problemMark != null) {
            lines.append(problemMark).append('\n');
        }
        if (note != null) {
            lines.append(note).append('\n');
        }
        return lines.toString();
    }

    public String getContext() {
        return context;
    }

    public Cause getContextMark() {
        return contextMark;
    }

    public String getProblem() {
        return problem;
    }

    public Cause getProblemMark() {
        return problemMark;
    }
}
