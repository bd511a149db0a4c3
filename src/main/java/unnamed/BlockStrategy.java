package unnamed;

/**
 * How an image is thresholded ({@link RankingOptionsBase}): one threshold for the whole image, or one per block.
 */
public enum BlockStrategy {
    GLOBAL_OTSU,
    BLOCK_MEAN,
    BLOCK_MIN_MAX,
    BLOCK_OTSU
}
