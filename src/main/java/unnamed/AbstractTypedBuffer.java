package unnamed;

import java.util.List;

abstract public class AbstractTypedBuffer<T extends Element2<T>> extends AbstractVectorBuffer<T> {

	@Override
	public void reset(){
		// Restores position from a copy of data, so later writes to position leave data untouched.
		position = data.clone();
	}

	@Override
	public void setItems( List<T> poolElements ){}
}
