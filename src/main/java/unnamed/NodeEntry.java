/*
 * Declares a Frame subtype holding a KLT feature, a vector value and a flag.
 */
package unnamed;

import boofcv.alg.tracker.klt.PyramidKltFeature;

public class NodeEntry<TD extends DoubleVector<TD>> extends Frame {
	public PyramidKltFeature owner;
	public TD value;
	public boolean flagged;
}
