package unnamed;

public class StateArrayAdapter implements Codecs.Copier<Scene>
{
    /**
     * Copies the elements of an array into a {@link Scene}
     * @param array the source array
     * @param model the destination model
     */
    @Override
    public void decode(double[] array, Scene model)
    {
        int index = 0;
        int subIndex;

        //copy node state
        int max = model.points.size;
        for (subIndex = 0; subIndex < max; subIndex++)
        {
            Point3.Node2 node2 = ((Point3.Node2[]) model.points.data)[subIndex];

            node2.coordinates[0] = array[index++];
            node2.coordinates[1] = array[index++];
            node2.coordinates[2] = array[index++];

            if (model.isHomogeneous())
                node2.coordinates[3] = array[index++];
        }


        //copy element state
        max = model.views.size;
        for (subIndex = 0; subIndex < max; subIndex++)
        {
            Scene.ModelElement element = ((Scene.ModelElement[]) model.views.data)[subIndex];

            if (!element.fixed)
                for (int i = 0; i < 12; i++)
                    element.transform.data[i] = array[index++];
        }

        //copy bindings state
        max = model.bindings.size;
        for (subIndex = 0; subIndex < max; subIndex++)
        {
            Point3.Binding binding = ((Point3.Binding[]) model.bindings.data)[subIndex];

            if (!binding.fixed)
            {
                binding.model.setParameters(array, index);
                index += binding.model.getParameterCount();
            }
        }
    }

    /**
     * Copies the elements of a {@link Scene} to an array
     * @param model the source model
     * @param array the destination array
     */
    @Override
    public void encode(Scene model, double[] array)
    {
        int index = 0;
        int subIndex;

        //copy node state
        int max = model.points.size;
        for (subIndex = 0; subIndex < max; subIndex++)
        {
            Point3.Node2 node2 = ((Point3.Node2[]) model.points.data)[subIndex];

            array[index++] = node2.coordinates[0];
            array[index++] = node2.coordinates[1];
            array[index++] = node2.coordinates[2];

            if (model.isHomogeneous())
                array[index++] = node2.coordinates[3];
        }


        //copy element state
        max = model.views.size;
        for (subIndex = 0; subIndex < max; subIndex++)
        {
            Scene.ModelElement element = ((Scene.ModelElement[]) model.views.data)[subIndex];

            if (!element.fixed)
                for (int i = 0; i < 12; i++)
                    array[index++] = element.transform.data[i];
        }

        //copy bindings state
        max = model.bindings.size;
        for (subIndex = 0; subIndex < max; subIndex++)
        {
            Point3.Binding binding = ((Point3.Binding[]) model.bindings.data)[subIndex];

            if (!binding.fixed)
            {
                binding.model.getParameters(array, index);
                index += binding.model.getParameterCount();
            }
        }
    }
}
