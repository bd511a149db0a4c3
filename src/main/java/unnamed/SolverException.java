package unnamed;

public class SolverException extends DeliveryException
{
   private static final long serialVersionUID = -6457531621682372913L;
   
   protected transient AbstractValue[] inputs;
   protected transient AbstractValue[] outputs;
   protected transient AbstractValue[] gradients;

   
 /**
  * Constructor.
  */
   public SolverException()
   {
      super();
   }

 /**
  * Constructs <code>SolverException</code> with a specified detail message.
  * A detail message is a String that describes this particular exception.
  *
  * @param msg the detail message
  */
   public SolverException(String msg)
   {
      super(msg);
   }
   
   /**
    * Constructs <code>SolverException</code> with a specified detail message.
    * A detail message is a String that describes this particular exception.
    */
   public SolverException(String msg, Exception nestedException)
   {
      super(msg, nestedException);
   }
   
   public SolverException(String msg, Exception nestedException,
               AbstractValue[] inputs, AbstractValue[] outputs, AbstractValue[] gradients)
   {
      super(msg, nestedException);
      this.inputs = inputs;
      this.outputs = outputs;
      this.gradients = gradients;
   }

   public AbstractValue[] getGradients()
   {
      return gradients;
   }

   
   public AbstractValue[] getInputs()
   {
      return inputs;
   }

   
   public AbstractValue[] getOutputs()
   {
      return outputs;
   }
}
