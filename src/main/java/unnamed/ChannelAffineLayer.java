/*
 * Applies a per-channel offset and scale to a batch of C×W×H items, and the output keeps the
 * input's shape. buildParameters must run first: it sets the output shape and sizes the parameter
 * table with one row per channel. computeOutput then reads that table row by row for every item
 * and writes one result for each input value.
 */
package unnamed;

/**
 * Different offset and scaling applied to the input of each channel.
 *
 * output(a,b,c,d) = (input(a,b,c,d)-mean(b))*gamma(b)*beta(b) + LT(b)
 * or, with two parameters per channel,
 * output(a,b,c,d) = (input(a,b,c,d)-mean(b))*gamma(b)
 */
public class ChannelAffineLayer extends Layer implements Trainable<VectorData> {


    public ChannelAffineLayer(boolean excludeBias) {
        super(excludeBias);
    }

    @Override
    public void buildParameters() {
        if( inputShape.length != 3 )
            throw new IllegalArgumentException("Expected 3 DOF in a spatial shape (C,W,H)");
        outputShape = inputShape.clone();
        int size[] = new int[2];
        size[0] = inputShape[0];
        // With extended set, each channel gets four values, otherwise two; an input shape of
        // (3,32,32) without extended gives a 3×2 table.
        size[1] = extended ? 4 : 2;
        parameterShapes.add(size);
        parameters.reshape(size);
    }

    @Override
    public void computeOutput(VectorData data, VectorData result) {
        int itemSize = data.shape(1);
        // Values per channel are width times height, so a (3,4,5) item has 3 channels of 20 values
        // each.
        int imageSize = data.shape(2)*data.shape(3);
        // Both cursors advance without reset across the whole batch, so input and output are read
        // and written as single contiguous runs from their startIndex.
        int index_in = data.startIndex;
        int index_out = result.startIndex;

        if( isChannelsLast() ) {
            for( int i = 0; i < this.batchSize; i++ ) {
                // The parameter cursor restarts for every item, so all items in the batch share
                // the same per-channel rows.
                int index_g = parameters.startIndex;
                for( int j = 0; j < itemSize; j++ ) {
                    double mean = parameters.data[index_g++];
                    double beta = parameters.data[index_g++];
                    double gamma = parameters.data[index_g++];
                    double LT = parameters.data[index_g++];

                    // Example: mean 1, beta 2, gamma 0.5, LT 3 and input 5 give (5−1)·(0.5·2)+3 =
                    // 7.
                    int end = index_in+imageSize;
                    while( index_in < end )
                        result.data[index_out++] = ((data.data[index_in++]-mean)*(gamma*beta)+LT);
                }
            }
        } else {
            for( int i = 0; i < this.batchSize; i++ ) {
                int index_g = parameters.startIndex;
                for( int j = 0; j < itemSize; j++ ) {
                    double mean = parameters.data[index_g++];
                    // Example: mean 1, gamma 0.5 and input 5 give (5−1)·0.5 = 2.
                    double gamma = parameters.data[index_g++];

                    int end = index_in+imageSize;
                    while( index_in < end )
                        result.data[index_out++] = ((data.data[index_in++]-mean)*gamma);
                }
            }
        }
    }

}
