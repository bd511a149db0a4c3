package unnamed;

/**
 * State and progress of an archive task, as the task reports them: busy or ready, the work done out
 * of the total, and how the task ended.
 */
public class ProgressMonitor {

    public enum State { READY, BUSY }

    public enum Status { SUCCESS, WORK_IN_PROGRESS, ERROR, CANCELLED }

    public enum TaskType { NONE, ADD_ENTRY, EXTRACT_ENTRY }

    private State state = State.READY;
    private Status status;
    private TaskType taskType = TaskType.NONE;
    private long totalWork;
    private long workCompleted;
    private int percentDone;
    private Exception exception;
    private boolean cancelled;

    /** Back to ready with nothing done, before a task starts. */
    public void reset() {
        state = State.READY;
        status = null;
        taskType = TaskType.NONE;
        totalWork = 0;
        workCompleted = 0;
        percentDone = 0;
        exception = null;
        cancelled = false;
    }

    /** Counts work done (in bytes) towards the total. */
    public void advance(long work) {
        workCompleted += work;
        if (totalWork > 0) {
            percentDone = (int) (workCompleted * 100 / totalWork);
            if (percentDone > 100) {
                percentDone = 100;
            }
        }
    }

    /** The task ended well. */
    public void done() {
        status = Status.SUCCESS;
        percentDone = 100;
        state = State.READY;
    }

    /** The task ended with this failure. */
    public void error(Exception e) {
        status = Status.ERROR;
        exception = e;
        state = State.READY;
    }

    public State getState() { return state; }
    public void setState(State state) { this.state = state; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public TaskType getTaskType() { return taskType; }
    public void setTaskType(TaskType taskType) { this.taskType = taskType; }
    public long getTotalWork() { return totalWork; }
    public void setTotalWork(long totalWork) { this.totalWork = totalWork; }
    public int getPercentDone() { return percentDone; }
    public Exception getException() { return exception; }
    public boolean isCancelled() { return cancelled; }
    /** Asks the running task to stop at its next check. */
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
