/*
 * Runs a first stage and then each further stage in turn, feeding each stage's output into the
 * next. It reports the largest window and step size found among all stages. The input and output
 * types both come from the first stage.
 */
package unnamed;

/**
 * Sequences pipelines so the output of one becomes the input to the next.
 */
public class SequentialPipeline<Input extends Copyable<Input>, Output extends Copyable<Output>> implements
                                                                                           Stage<Input, Output> {
  int maxWindowSize = 0;
  int maxStepSize = 0;
  Stage<Input, Output> first;
  Stage<Output, Output>[] rest;

  public SequentialPipeline(Stage<Input, Output> first, Stage<Output, Output>... rest) {
    this.first = first;
    this.rest = rest;
    // Both maxima start at 0, so they stay 0 when no stage reports a positive size.
    if (first.maxWindowSize() > maxWindowSize) {
      maxWindowSize = first.maxWindowSize();
    }
    if (first.maxStepSize() > maxStepSize) {
      maxStepSize = first.maxStepSize();
    }
    for (Stage<Output, Output> s : rest) {
      if (s.maxWindowSize() > maxWindowSize) {
        maxWindowSize = s.maxWindowSize();
      }
      if (s.maxStepSize() > maxStepSize) {
        maxStepSize = s.maxStepSize();
      }
    }
  }

  @Override
  public InputType<Output> getOutputType() {
    return first.getOutputType();
  }

  @Override
  public int maxStepSize() {
    return maxStepSize;
  }

  @Override
  public int maxWindowSize() {
    return maxWindowSize;
  }

  @Override
  public InputType<Input> getInputType() {
    return first.getInputType();
  }

  @Override
  public void process(Input src, Output dst) {
    // Two scratch images shaped like dst are allocated on each call and swapped after each stage.
    // With two further stages: first writes buf0, stage one reads buf0 into buf1, stage two reads
    // buf1 into buf0, then buf0 is copied to dst.
    Output buf0 = dst.create(dst.width, dst.height);
    Output buf1 = dst.create(dst.width, dst.height);
    first.process(src, buf0);
    Output src0 = buf0;
    Output dst0 = buf1;
    for (Stage<Output, Output> stage : rest) {
      stage.process(src0, dst0);
      // Zeroes the consumed input before it becomes the next stage's output buffer.
      ArrayUtils.fill(src0, 0.0);
      Output tmp = src0;
      src0 = dst0;
      dst0 = tmp;
    }
    dst.copyFrom(src0);
  }
}
