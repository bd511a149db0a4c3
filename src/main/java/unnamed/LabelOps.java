package unnamed;

import org.ddogleg.struct.DogArray_I32;

/**
 * Operations on label images.
 */
public class LabelOps {

    /**
     * Writes into output (reshaped to ids) the label of each pixel: i where the pixel's id, a vertex id
     * (y * width + x) of the segmented image, is labelMap's i-th.
     */
    public static void remap(IntPixelBuffer ids, DogArray_I32 labelMap, IntPixelBuffer output) {
        int[] label = new int[ids.width * ids.height];
        for (int i = 0; i < labelMap.size; i++)
            label[labelMap.get(i)] = i;
        output.reshape(ids.width, ids.height);
        for (int y = 0; y < ids.height; y++)
            for (int x = 0; x < ids.width; x++)
                output.setValue(x, y, label[ids.getValue(x, y)]);
    }
}
