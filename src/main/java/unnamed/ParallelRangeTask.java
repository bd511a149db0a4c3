/*
 * Runs a BlockConsumer over a range of ints split into blocks of step values on a ForkJoin pool. A
 * root task, built with index -1, forks one child per block except the last, runs the last block
 * itself, then joins the children by walking the list linked through next. Each block receives its
 * own object from splitter at the block's index, which is why ensureCapacity(count) runs before
 * any child is forked.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.ForkJoinTask;

public class ParallelRangeTask<T> extends ForkJoinTask<Void> {
    @Nullable2
    ParallelRangeTask<T> next;
    final int index;
    final int start;
    final int end;
    final int step;
    final BlockConsumer<T> body;
    final ObjectPool2<T> splitter;

    public ParallelRangeTask(int index, int start, int end, int step, ObjectPool2<T> splitter, BlockConsumer<T> body) {
        this.index = index;
        this.start = start;
        this.end = end;
        this.step = step;
        this.body = body;
        this.splitter = splitter;
    }

    public ParallelRangeTask(int start, int end, int step, ObjectPool2<T> splitter, BlockConsumer<T> body) {
        this(-1, start, end, step, splitter, body);
    }

    @Override
    public
    Void getRawResult() {
        return null;
    }

    @Override
    protected
    void setRawResult(Void value) {

    }

    @Override
    protected
    boolean exec() {
        int end = this.end;
        int start = this.start;
        int step = this.step;
        // Example: start 0, end 10 and step 3 give count 3. Children 0 and 1 cover [0, 3) and [3,
        // 6), and the root covers [6, 10) with splitter.get(2), so the remainder of an uneven
        // split falls into the last block.
        final int count = (end - start) / step;
        int index = this.index;
        if (index == -1) {
            splitter.ensureCapacity(count);
            ParallelRangeTask<T> result = null;
            ParallelRangeTask<T> task;
            int i = 0;
            task = null;

            // Children are chained in fork order, so the join loop below can wait on each one
            // without an array.
            for (; i < count - 1; i++) {
                ParallelRangeTask<T> next = new ParallelRangeTask<>(i, this.start, this.end, this.step, this.splitter, this.body);
                if (result == null)
                    result = next;
                else {
                    Objects.requireNonNull(task);
                    task.next = next;
                }
                next.fork();
                task = next;
            }

            body.accept(splitter.get(count - 1), i * this.step + this.start, this.end);

            while (result != null) {
                result.join();
                result = result.next;
            }

            return true;
        } else {
            // A child covers exactly step values starting at index * step + start.
            int i = index * step + start;
            body.accept(splitter.get(index), i, i + step);
            return true;
        }
    }
}
