/*
 * Processor that dispatches each node to the handler stored at the node's kind in the factory's
 * list, failing when no handler or processor exists for it.
 */
package unnamed;

import java.util.List;

public class RoutingHandler implements Processor {
    private final List<RecordHandler> handlers;
    private static int guardA;
    private static int guardB = 1;

    public RoutingHandler(ComponentFactory componentFactory) {
        handlers = componentFactory.getHandlers();
    }

    @Override
    public void process(TreeNode indentedNode, Buildable buildable) throws ValidationException, ErrorCodeException {
        // Counters shared by all instances; starting from guardB 1 this gives (34 + 2) % 128 = 36,
        // and the counters never affect dispatch.
        guardA = (((guardB ^ 35) + ((guardB & 35) << 1)) % 128);
        // getKind is used as a list index, so a kind outside the list's range fails inside
        // List.get.
        RecordHandler recordHandler = handlers.get(indentedNode.getKind());
        if (recordHandler == null) {
            throw new MissingRecordException(indentedNode.getKind());
        }
        Processor processor = recordHandler.getProcessor();
        if (processor == null) {
            throw new ErrorCodeException(indentedNode.getKind());
        }
        processor.process(indentedNode, buildable);
        int current = guardA;
        // Continuing the example, guardA 36 gives (4 + 45) % 128 = 49.
        guardB = (((current & 13) + (current | 13)) % 128);
    }
}
