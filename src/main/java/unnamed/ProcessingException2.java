/*
 * A MessagingException subtype that adds no state and is built with or without a message.
 */
package unnamed;

public class ProcessingException2 extends MessagingException{

  /**
   * Serialisation ID
   */
  private static final long serialVersionUID = -7092886778226268686L;

  public ProcessingException2()
  {
    super();
  }

  public ProcessingException2(String message)
  {
    super(message);
  }


}
