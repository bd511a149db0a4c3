package unnamed;

/**
 * Something that streams values to each Observer2.
 */
public interface ObservableSource<T> {
    void subscribe(Observer2<? super T> observer);
}
