/*
 * Holds one transaction's values, which are set through a nested fluent builder and read through
 * the TransactionSpec getters. A caller gets a builder from newBuilder, chains setters and add
 * methods, then calls create or build, which passes the builder to the constructor that copies
 * each field across. The three lists (items, links, extras) are created on the first add and
 * passed by reference, so later adds on the same builder also appear in transactions already
 * created from it. Getters wrap the nullable scalar fields in OptionalBox and return empty lists
 * for links and extras that were never added.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Transaction2 implements TransactionSpec {
    private final byte priority;
    private final List<LineItem> items;
    private final int count;
    private final String label;
    private final String description;
    private final String name;
    private final int size;
    private final String code;
    private final BigDecimal amount;
    private final Status2 status;
    private final Detail detail;
    private final Kind kind;
    private final BigDecimal price;
    private final Reference reference;
    private final List<LineItem> extras;
    private final List<Link2> links;

    /**
     * Package-private, so code outside the package can only get a transaction through the builder.
     * Status and kind arrive as UNDEFINED unless they were set, and every other unset field
     * arrives as null or zero.
     */
    Transaction2(TransactionBuilder builder) {
        this.priority = builder.priority;
        this.items = builder.items;
        this.count = builder.count;
        this.label = builder.label;
        this.description = builder.description;
        this.name = builder.name;
        this.size = builder.size;
        this.code = builder.code;
        this.amount = builder.amount;
        this.status = builder.status;
        this.detail = builder.detail;
        this.kind = builder.kind;
        this.price = builder.price;
        this.reference = builder.reference;
        this.extras = builder.extras;
        this.links = builder.links;
    }

    /**
     * Each call returns a fresh builder with its own lists, so transactions from separate builders
     * never share a list.
     */
    public static TransactionBuilder newBuilder() {
        return new TransactionBuilder();
    }

    @Override
    public List<LineItem> getExtras() {
        // A builder that never received an extra leaves the list null.
        return this.extras == null
                ? Collections.emptyList()
                : Collections.unmodifiableList(this.extras);
    }

    /**
     * A price that was never set, or was set to null, becomes an empty OptionalBox rather than a
     * null return.
     */
    @Override
    public OptionalBox<BigDecimal> getPrice() {
        return OptionalBox.ofNullable(this.price);
    }

    @Override
    public Kind getKind() {
        return this.kind;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public OptionalBox<String> getCode() {
        return OptionalBox.ofNullable(this.code);
    }

    /**
     * Unlike getLinks and getExtras, this returns the field itself. It is null when addItem was
     * never called, and otherwise it is the builder's own mutable list.
     */
    @Override
    public List<LineItem> getItems() {
        return this.items;
    }

    @Override
    public Status2 getStatus() {
        return this.status;
    }

    /**
     * For example, addLink(a) then addLink(b) gives a two-element view in that order. A later
     * addLink on the same builder grows this view as well, and writing through the view throws
     * UnsupportedOperationException.
     */
    @Override
    public List<Link2> getLinks() {
        return this.links == null
                ? Collections.emptyList()
                : Collections.unmodifiableList(this.links);
    }

    @Override
    public OptionalBox<Detail> getDetail() {
        return OptionalBox.ofNullable(this.detail);
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public int getSize() {
        return this.size;
    }

    @Override
    public byte getPriority() {
        return this.priority;
    }

    @Override
    public OptionalBox<Reference> getReference() {
        return OptionalBox.ofNullable(this.reference);
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public OptionalBox<BigDecimal> getAmount() {
        return OptionalBox.ofNullable(this.amount);
    }

    public static class TransactionBuilder implements Buildable {
        private byte priority;
        private List<LineItem> items;
        private int count;
        private String label;
        private String description;
        private String name;
        private int size;
        private String code;
        private BigDecimal amount;
        private Detail detail;
        private BigDecimal price;
        private Reference reference;
        private List<LineItem> extras;
        private List<Link2> links;
        /**
         * These two start as UNDEFINED so their getters return that instead of null when no setter
         * ran. Passing null to setStatus or setKind still stores null.
         */
        private Status2 status = Status2.UNDEFINED;
        private Kind kind = Kind.UNDEFINED;

        private TransactionBuilder() {
        }

        /**
         * The list is allocated only on the first call, so a single call yields a one-element
         * list. Null entries are added as given.
         */
        public TransactionBuilder addItem(LineItem id) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.add(id);
            return this;
        }

        public TransactionBuilder setKind(Kind kind) {
            this.kind = kind;
            return this;
        }

        public TransactionBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public TransactionBuilder setPrice(BigDecimal price) {
            this.price = price;
            return this;
        }

        /**
         * Meets the Buildable contract by delegating to create, so both methods return a new
         * Transaction2, typed here as the interface.
         */
        @Override
        public TransactionSpec build() {
            return create();
        }

        public TransactionBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public TransactionBuilder setReference(Reference reference) {
            this.reference = reference;
            return this;
        }

        public TransactionBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public TransactionBuilder setAmount(BigDecimal amount) {
            this.amount = amount;
            return this;
        }

        public TransactionBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        public TransactionBuilder setStatus(Status2 status) {
            this.status = status;
            return this;
        }

        public TransactionBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public TransactionBuilder addLink(Link2 link) {
            if (this.links == null) {
                this.links = new ArrayList<>();
            }
            this.links.add(link);
            return this;
        }

        public TransactionBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public TransactionBuilder setPriority(byte priority) {
            this.priority = priority;
            return this;
        }

        public TransactionBuilder setDetail(Detail detail) {
            this.detail = detail;
            return this;
        }

        /**
         * May be called more than once. Each transaction created this way shares the builder's
         * current lists and takes its scalar values as they stand at that moment.
         */
        public Transaction2 create() {
            return new Transaction2(this);
        }

        /**
         * Each call wraps the pair in a new Attribute2, stored among the extras as a LineItem.
         * Neither the type byte nor the value is checked, so duplicates and nulls are kept in
         * insertion order.
         */
        public TransactionBuilder addExtra(byte type, String value) {
            if (this.extras == null) {
                this.extras = new ArrayList<>();
            }
            this.extras.add(new Attribute2(type, value));
            return this;
        }
    }

}
