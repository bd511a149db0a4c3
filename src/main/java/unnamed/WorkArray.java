package unnamed;

import org.ejml.data.FGrowArray;

/**
 * A growable array of floats, used as reusable work space: EJML's {@link FGrowArray} under the name the sources use.
 */
public class WorkArray extends FGrowArray {
}
