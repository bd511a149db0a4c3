package unnamed;

/**
 * Runs the wrapped algorithm into an internal label image and then writes the remapped labels into the output.
 */
public class ProblemSolverAdapter<T extends ImageBase<T>> implements CacheView<T> {
    // per-pixel output of the wrapped algorithm, reshaped to match each input
    IntPixelBuffer workspace = new IntPixelBuffer(1,1);

    EdgeTypes<T> problem;

    Connectivity settings;

    public ProblemSolverAdapter(EdgeTypes<T> problem, Connectivity settings) {
        this.problem = problem;
        this.settings = settings;
    }

    @Override
    public InputType<T> getSolver() {
        return problem.getInputType();
    }

    @Override
    public Connectivity getOptions() {
        return settings;
    }

    @Override
    public void update(T input, IntPixelBuffer labels) {
        // Reshaping on every call lets one buffer serve inputs of any size; the workspace always
        // matches the current input's dimensions.
        workspace.reshape(input.width, input.height);

        problem.process(input, workspace);

        // convert the workspace labels into the output using the algorithm's label map
        LabelOps.remap(workspace, problem.getLabelMap(), labels);
    }

    @Override
    public int getResidualCount() {
        // Reflects the regions from the most recent process call, so it is only meaningful after
        // update.
        return problem.getRegions().size();
    }
}
