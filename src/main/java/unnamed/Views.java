package unnamed;

import org.ddogleg.struct.DogArray;
import org.ddogleg.struct.DogArray_F32;

/**
 * What each view of a scene observes: the points it sees and the pixel of each.
 */
public class Views {

	public final DogArray<DataSetElement> entries = new DogArray<>(DataSetElement::new);

	/** The observations of one view: point indexes and, two floats each, their pixels */
	public static class DataSetElement {
		public final IntList pointIds = new IntList();
		public final DogArray_F32 observations = new DogArray_F32();

		/** The number of observations */
		public int count() {
			return pointIds.size;
		}

		public int pointIdAt(int index) {
			return pointIds.data[index];
		}

		public void getPixel(int index, DoublePoint2D out) {
			out.set(observations.data[index * 2], observations.data[index * 2 + 1]);
		}

		public void setPixel(int index, float x, float y) {
			observations.data[index * 2] = x;
			observations.data[index * 2 + 1] = y;
		}

		/** Removes the observation at {@code index}; those after it move down by one. */
		public void removeAt(int index) {
			pointIds.removeAt(index);
			observations.remove(index * 2);
			observations.remove(index * 2);
		}
	}
}
