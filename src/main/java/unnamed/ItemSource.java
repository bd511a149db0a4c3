package unnamed;

public interface ItemSource extends StreamResource {

    /**
     * Gets the number of items in this source.
     *
     * @return The item count
     */
    int getCount();

    /**
     * Gets the item at the specified index.
     *
     * @param index The item index
     * @return The item at the specified position
     */
    Item getItem(int index) throws DeliveryException;

}
