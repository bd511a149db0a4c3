package unnamed;

/**
 * A template that can't be used: why, and the template's id.
 */
public class TemplateException extends Exception {
    private final TemplateError error;
    private final byte templateId;

    public TemplateException(TemplateError error, byte templateId) {
        super(error + " in template " + templateId);
        this.error = error;
        this.templateId = templateId;
    }

    public TemplateError getError() {
        return error;
    }

    public byte getTemplateId() {
        return templateId;
    }
}
