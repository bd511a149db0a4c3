/*
 * An element processor over copyable outputs that also accepts five results at once.
 */
package unnamed;

public interface QuintCallback<Output extends Copyable<Output>> extends ElementProcessor<Output, Output> {
    void setResults(Output output1, Output output2, Output output3, Output output4, Output output5);
}
