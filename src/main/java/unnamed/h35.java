package unnamed;

/**
 * JSON parser whose objects are g35 and arrays c35; mode flags as for JsonParser2. Malformed text
 * throws s27.
 */
public class h35 extends JsonParser2 {
    private static final ParseRules CONTAINERS = new ParseRules() {
        @Override
        public java.util.List<Object> getList() {
            return new c35();
        }

        @Override
        public java.util.Map<String, Object> getMap() {
            return new g35();
        }
    };

    public h35(int mode) {
        super(mode);
    }

    public Object g(String text) throws s27 {
        try {
            return parseString(text, CONTAINERS);
        } catch (ParseException3 e) {
            throw new s27(e);
        }
    }
}
