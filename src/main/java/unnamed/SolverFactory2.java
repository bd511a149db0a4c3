/*
 * Static factory methods that each build a Solver for an input type. Each goes through a matching
 * SolverBuilder step and wraps the result in a specific solver class. Three of the methods replace
 * a null config with a default instance, while createGraphSolver passes its options to
 * SolverBuilder unchanged, even when null.
 */
package unnamed;

public class SolverFactory2 {

public static <T extends ImageBase<T>>
    Solver<T> createAdapterSolver(@Nullable2 SolverConfig4 config, InputType<T> imageType) {

        if (config == null) config =    new SolverConfig4();
        EdgeTypes edge = SolverBuilder.createEdgeTypes(config, imageType);
        // Besides the built edge types, only config.settings reaches the adapter.
        return new ProblemSolverAdapter<>(edge, config.settings);
    }

    public static <T extends ImageBase<T>> Solver<T>
        createTrackerSolver(@Nullable2 SolverOptions options, InputType<T>
            inputType) {

        if (options == null) {
            options = new SolverOptions();
        }
        CompactState compactState = SolverBuilder.createCompactState(options, inputType);
        return new DelegatingTracker<>(compactState, options.settings);
    }

    public static <T extends ImageBase<T>>
    Solver<T> createGraphSolver(@Nullable2 GraphOptions options, InputType<T> inputType) {
        GraphState graphState =
        SolverBuilder.createGraphState(options, inputType);
        return new GraphSolver<>(graphState);
    }


    public static <T extends ImageBase<T>> Solver<T>
        createProcessSolver(@Nullable2 ModeConfig config, InputType<T> inputType) {
        if (config == null) {
            config = new ModeConfig();
        }
        Process process = SolverBuilder.createProcess(config.mode);
        // The mode is used twice: once to create the process and again when building the solver,
        // alongside the angle.
        ProcessSolver<T> solver = new ProcessSolver<>(process, config.angle, config.mode);

        // Bind the input type
        solver.bind(inputType);
        return solver;
    }
}
