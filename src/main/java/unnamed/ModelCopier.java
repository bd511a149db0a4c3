/*
 * Merges by setting dest to model with setTo; getModel returns a new ModelState on each call.
 */
package unnamed;

public class ModelCopier implements ModelMerger<ModelState> {
     @Override
     public void merge(ModelState model, ModelState dest) {
          dest.setTo(model);
     }

     @Override
     public ModelState getModel() {
          return new ModelState();
     }
}
