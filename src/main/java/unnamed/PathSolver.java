/*
 * Fills dynamicData from a chain of constraint matrices. The first matrix, converted into
 * tmpMatrix2, and the pairs extracted from staticData go to owner.estimate. The first two frames
 * are then set from the owner's focals. decomposeFirst and each later decomposeNext add one
 * candidate, and each later constraint also adds one frame. dynamicData is cleared first, and any
 * failing step returns false, leaving whatever was already grown in the pools.
 */
package unnamed;

import java.util.List;

public class PathSolver implements MetricSolver {

    final PathOwner owner;

    DoubleDenseMatrix tmpMatrix = new DoubleDenseMatrix(3, 3);
    ObjectPool<Candidate2> cellPool = new ObjectPool<>(Candidate2::new);
    DoubleDenseMatrix tmpMatrix2 = new DoubleDenseMatrix(3, 3);

    public PathSolver(PathOwner owner) {
        this.owner = owner;
    }

    public PathOwner getOwner() {
        return this.owner;
    }

    @Override
    public boolean solve(List<Selection> selection, List<DoubleDenseMatrix> constraints, List<Cell> staticData, ObjectPools dynamicData) {
        // Selections outnumber constraints by one: 3 constraints need 4 selections.
        Assertions.checkTrue(selection.size() == constraints.size() + 1);

        dynamicData.releaseAll();

        this.owner.size = selection.get(0)
                .dimensions
                .size();

        DoubleDenseMatrix matrix = constraints.get(0);
        Decomposition.convert(matrix, this.tmpMatrix2);

        Decomposition.extractPairs(staticData, 0, 1, this.cellPool);
        // estimate sets owner.order and the two focals, which are read below.
        boolean failed = !this.owner.estimate(this.tmpMatrix2, matrix, this.cellPool.toList());
        if (failed) {
            return false;
        }

        DoubleDenseMatrix order = this.owner.order;

        Link firstFrame = dynamicData.framePool.grow();
        firstFrame.setIntrinsics(this.owner.firstFocal, this.owner.firstFocal, 0, 0, 0, -1, -1);

        Link secondFrame = dynamicData.framePool.grow();
        secondFrame.setIntrinsics(this.owner.secondFocal, this.owner.secondFocal, 0, 0, 0, -1, -1);
        secondFrame = dynamicData.framePool.get(1);

        // tmpMatrix is filled from the pool's frame at index 1 and is then passed to
        // decomposeFirst.
        Geometry.frameToMatrix(secondFrame, this.tmpMatrix);

        boolean res = Decomposition.decomposeFirst(matrix, order, this.tmpMatrix, dynamicData.candidatePool.grow());
        if (!res) {
            return false;
        }

        // The loop starts at 1 because constraint 0 was used by decomposeFirst; tmpMatrix is the
        // output of decomposeNext and the input of matrixToFrame, so frames are appended in
        // constraint order.
        for (int i = 1; i < constraints.size(); i++) {
            matrix = constraints.get(i);

            res = Decomposition.decomposeNext(matrix, order, dynamicData.candidatePool.grow(), this.tmpMatrix);
            if (!res) {
                return false;
            }

            Link frame = dynamicData.framePool.grow();
            Geometry.matrixToFrame(this.tmpMatrix, -1, -1, frame);

        }
        return true;
    }

    @Override
    public int getOrder() {
        return 2;
    }
}
