package unnamed;

public class SuccessChecker implements Config2 {

    final ConfigRunner runner = new ConfigRunner();

    @Override
    public boolean isSatisfied(final Settings2 initialConfig, final Settings2 targetConfig,
                               final Candidate solution, final Quaternion2 element) {
        return RunStatus.SUCCESS == runner.run(initialConfig, targetConfig, solution, element);
    }

    public ConfigRunner getRunner() {
        return runner;
    }

}
