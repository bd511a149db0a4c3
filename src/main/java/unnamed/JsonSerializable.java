package unnamed;

/**
 * A value that writes itself as JSON text. JsonMap and JsonArray write such a member with its
 * toJSONString.
 */
public interface JsonSerializable extends net.minidev.json.JSONAware {
    @Override
    String toJSONString();
}
