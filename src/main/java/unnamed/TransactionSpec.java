package unnamed;

import java.math.BigDecimal;
import java.util.List;

/**
 * A payment read from a payment code: who is paid, how much, in which currency, with which
 * references, and the data objects it was read from.
 */
public interface TransactionSpec {
    List<LineItem> getExtras();

    OptionalBox<BigDecimal> getPrice();

    Kind getKind();

    String getName();

    OptionalBox<String> getCode();

    List<LineItem> getItems();

    Status2 getStatus();

    List<Link2> getLinks();

    OptionalBox<Detail> getDetail();

    String getDescription();

    int getCount();

    int getSize();

    byte getPriority();

    OptionalBox<Reference> getReference();

    String getLabel();

    OptionalBox<BigDecimal> getAmount();
}
