package unnamed;

public interface ValueMapping extends Mapping<DenseMatrix2,Sample2> {

}
