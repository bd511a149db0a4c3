/*
 * Declares a merge step over two models and a getter for the resulting model.
 */
package unnamed;

public interface ModelMerger< Model > {

	void merge(Model x, Model y);

	Model getModel();

}
