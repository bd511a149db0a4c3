/*
 * Six public tuning settings whose constructor defaults are 4 iterations, population 4, depth 8,
 * rate 1.0, decay 0.5 and threshold 0.2. copyFrom overwrites every field and returns this for
 * chaining; checkValidity accepts any values.
 */
package unnamed;

public class TuningParams implements Validatable2 {
   public int iterations;
   public int populationSize;
   public int maxDepth;
   public double learningRate;
   public double decay;
   public double threshold;

   public TuningParams() {
      this.iterations = 4;
      this.populationSize = 4;
      this.maxDepth = 8;
      this.learningRate = 1.0D;
      this.decay = 0.5D;
      this.threshold = 0.2D;
   }

   public TuningParams copyFrom(TuningParams other) {
      this.iterations = other.iterations;
      this.populationSize = other.populationSize;
      this.maxDepth = other.maxDepth;
      this.learningRate = other.learningRate;
      this.decay = other.decay;
      this.threshold = other.threshold;
      return this;
   }

   @Override
   public void checkValidity() {
   }
}
