/*
 * Keeps a width-by-height grid of DetectorCandidate cells in one row-major list; cellAt,
 * cornerCell and setCell all reach the list through toIndex. After reset the sizes are -1 and the
 * list is empty, so width, height and the list must be filled again before any lookup.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CellGrid {
    public int width;
    public int height;
    public List<DetectorCandidate> cells;

    public CellGrid(){
        cells = new ArrayList<>();
    }

    public DetectorCandidate cellAt(int row, int col){
        return cells.get(toIndex(row,col));
    }

    public DetectorCandidate cornerCell(int corner){
        return switch (corner) {
            case 0->cellAt(0,0);
            case 1->cellAt(0,-1);
            case 2->cellAt(-1,-1);
            case 3->cellAt(-1,0);
            default->throw new RuntimeException("BUG!");
        };
    }

    public int cornerIndex( DetectorCandidate c ) {
        int index = cells.indexOf(c);
        int row = index%width;
        int col = index/width;
        if( row <= 0 && col <= 0 ) {
            return 0;
        }
        if( row > 0 && col <= 0 ) {
            return 1;
        }
        if( row > 0 && col > 0 ) {
            return 2;
        }
        if( row > 0 || col > 0 ) {
            return 3;
        }
        throw new RuntimeException("Not corner!");
    }

    /**
     * Negative row or column counts back from the end; with width 4 and height 3, (-1,-1) becomes
     * (2,3) and gives index 2*4+3 = 11.
     */
    public int toIndex(int row , int col){
        if( row < 0 ) {
            row = height + row;
        }
        if( col < 0 ) {
            col = width + col;
        }
        return row*width + col;
    }
    public void reset(){
        cells.clear();
        width = height = -1;
    }

    /**
     * Uses List.set, so the list must already hold an entry at that index; it never grows the
     * grid.
     */
    public void setCell(int row,int col,DetectorCandidate cellCorners){
        cells.set(toIndex(row,col),cellCorners);
    }
}
