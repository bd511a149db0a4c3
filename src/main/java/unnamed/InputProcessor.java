/*
 * Contract that processes an input image into a ByteImage result and reports the input type it
 * accepts.
 */
package unnamed;

public interface InputProcessor<Input extends ImageBase<Input>> {
  public void process(Input inputImage, ByteImage result);

  public InputType<Input> getInputType();
}
