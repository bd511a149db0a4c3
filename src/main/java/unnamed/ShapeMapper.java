/*
 * Maps a source dense matrix into a target dense matrix.
 */
package unnamed;

public interface ShapeMapper extends Mapper {
    void map(DoubleDenseMatrix source, DoubleDenseMatrix target);
}
