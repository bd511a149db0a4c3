package unnamed;

/**
 * A batch-normalization layer over spatial tensors (mini-batch, channel, row, column): one set of parameters per channel.
 */
public interface Trainable<T> extends TrainableLayer<T> {
}
