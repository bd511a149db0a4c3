/*
 * Classifies the sample at an index by comparing sixteen neighbour values, read from values at
 * index plus offsets[0] through offsets[15], against highThreshold and lowThreshold in a fixed
 * decision tree. evaluate splits on offsets[0], walkRightBranch or walkLeftBranch split on
 * offsets[4], and one of four leaf methods finishes the comparisons. Each return of 1 lies on a
 * path where twelve offset indices in a row, counting 15 as followed by 0, exceeded highThreshold.
 * Each -1 lies on a path where twelve in a row fell below lowThreshold, and every other path
 * returns 0.
 */
package unnamed;

/**
 * Every comparison reads the inherited values, offsets, highThreshold and lowThreshold. Index plus
 * each of offsets[0] through offsets[15] must lie inside values, or Java throws
 * ArrayIndexOutOfBoundsException.
 */
public class FloatTreeEvaluator extends AbstractFloatTree {

    /**
     * Passes splitValue unchanged to the base class constructor.
     */
    public FloatTreeEvaluator(float splitValue){super (splitValue);}

    /**
     * Returns 1 if enough surrounding samples lie above the upper threshold,
     * -1 if enough lie below the lower threshold and 0 otherwise.
     */
    @Override
    public final int evaluate( int index ) {
        // Called with the same index before the tree reads any value.
        prepare(index);

        // A twelve-run above highThreshold that includes index 0 can only be reported on the right
        // side. The right side can still report runs below lowThreshold, and the left side can
        // report runs above highThreshold that avoid index 0, so both 1 and -1 stay reachable from
        // either side.
        if( values[offsets[0]+index] > highThreshold ) { //root
            return walkRightBranch(index);

        }
        else {
            return walkLeftBranch(index);
        }
    }

    /**
     * Reached with offsets[0] above highThreshold. Runs through 0 that also cover 4 are finished
     * in evaluateRightRight. Runs through 0 that miss 4 start at index 5, 6, 7 or 8, for example 5
     * through 15 then 0, and go to evaluateRightLeft, which also looks for runs below
     * lowThreshold.
     */
    public final int walkRightBranch(int index){
        //Right Children
        if (values[offsets[4]+index] > highThreshold){ //RR

            return evaluateRightRight(index);

        }
        else { //RL

            return evaluateRightLeft(index);

        }
    }

    /**
     * Reached with offsets[0] not above highThreshold. A value below lowThreshold at offsets[4]
     * sends the walk to evaluateLeftLeft. Otherwise evaluateLeftRight looks for runs above
     * highThreshold that avoid index 0, all of which cover indices 4 through 12, and for runs
     * below lowThreshold through 0 that skip 4.
     */
    public final int walkLeftBranch(int index){
        //Left Children
        if( values[offsets[4]+index] < lowThreshold ) { // LL

            return evaluateLeftLeft(index);

        }
        else { //LR

            return evaluateLeftRight(index);
        }

    }


    /**
     * Reached when offsets[0] and offsets[4] exceed highThreshold. The chain tests 1, 2 and 3,
     * then 5 onward. When a test fails, the run can no longer extend from 0 past that index, so
     * the matching else branch instead needs enough indices at the top of the circle, wrapping
     * from 15 to 0, to make twelve in a row. This method only ever returns 1 or 0.
     */
    public final int evaluateRightRight ( int index){
        //level 1
        if (values[index+offsets[1]] > highThreshold) {

            //level 2
            if (values[index+offsets[2]] > highThreshold) {

                //level 3
                if (values[index+offsets[3]] > highThreshold) {

                    //level 4
                    if (values[index+offsets[5]] > highThreshold) {

                        //level 5
                        if (values[index+offsets[6]] > highThreshold) {
                            if (values[index+offsets[7]] > highThreshold) {
                                if (values[index+offsets[8]] > highThreshold) {
                                    if (values[index+offsets[9]] > highThreshold) {
                                        if (values[index+offsets[10]] > highThreshold) {

                                            // Indices 0 through 10 are all above highThreshold
                                            // here. offsets[11] completes 0 through 11, or failing
                                            // that offsets[15] completes 15 and 0 through 10. For
                                            // example, if only offsets[11] is below the threshold,
                                            // the result is still 1 when offsets[15] is above it.
                                            if (values[index+offsets[11]] > highThreshold){
                                                return 1;
                                            }
                                            if (values[index+offsets[15]] > highThreshold) {
                                                return 1;
                                            }
                                        }

                                        else{
                                            // offsets[10] failed, so on this side the run stops at
                                            // 9: 14, 15 and 0 through 9 give twelve.
                                            if (values[index+offsets[14]] > highThreshold) {
                                                if (values[index+offsets[15]] > highThreshold) {
                                                    return 1;
                                                }
                                            }
                                        }
                                    }

                                    else{
                                        // offsets[9] failed: 13, 14, 15 and 0 through 8 give
                                        // twelve in a row.
                                        if (values[index+offsets[13]] > highThreshold){
                                            if (values[index+offsets[14]] > highThreshold) {
                                                if (values[index+offsets[15]] > highThreshold) {
                                                    return 1;
                                                }
                                            }
                                        }
                                    }
                                }
                                else{
                                    // offsets[8] failed: 12 through 15 and 0 through 7 give twelve
                                    // in a row.
                                    if (values[index+offsets[12]] > highThreshold) {
                                        if (values[index+offsets[13]] > highThreshold) {
                                            if (values[index+offsets[14]] > highThreshold){
                                                if (values[index+offsets[15]] > highThreshold) {
                                                    return 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            else{
                                // offsets[7] failed: 11 through 15 and 0 through 6 give twelve in
                                // a row.
                                if (values[index+offsets[11]] > highThreshold) {
                                    if (values[index+offsets[12]] > highThreshold) {
                                        if (values[index+offsets[13]] > highThreshold) {
                                            if (values[index+offsets[14]] > highThreshold) {
                                                if (values[index+offsets[15]] > highThreshold) {
                                                    return 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        else{
                            // offsets[6] failed: 10 through 15 and 0 through 5 give twelve in a
                            // row.
                            if (values[index+offsets[10]] > highThreshold) {
                                if (values[index+offsets[11]] > highThreshold) {
                                    if (values[index+offsets[12]] > highThreshold){
                                        if (values[index+offsets[13]] > highThreshold) {
                                            if (values[index+offsets[14]] > highThreshold) {
                                                if (values[index+offsets[15]] > highThreshold) {
                                                    return 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    else{
                        // offsets[5] failed: 9 through 15 with 0 through 4 give twelve, where 0
                        // and 4 were already tested by the callers.
                        if (values[index+offsets[9]] > highThreshold) {
                            if (values[index+offsets[10]] > highThreshold) {
                                if (values[index+offsets[11]] > highThreshold){
                                    if (values[index+offsets[12]] > highThreshold) {
                                        if (values[index+offsets[13]] > highThreshold) {
                                            if (values[index+offsets[14]] > highThreshold) {
                                                if (values[index+offsets[15]] > highThreshold) {
                                                    return 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                else{
                    // offsets[3] failed, so index 4 can no longer join a run through 0: 7 through
                    // 15 with 0, 1 and 2 give twelve.
                    if (values[index+offsets[7]] > highThreshold) {
                        if (values[index+offsets[8]] > highThreshold) {
                            if (values[index+offsets[9]] > highThreshold) {
                                if (values[index+offsets[10]] > highThreshold) {
                                    if (values[index+offsets[11]] > highThreshold){
                                        if (values[index+offsets[12]] > highThreshold) {
                                            if (values[index+offsets[13]] > highThreshold) {
                                                if (values[index+offsets[14]] > highThreshold) {
                                                    if (values[index+offsets[15]] > highThreshold) {
                                                        return 1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else{
                // offsets[2] failed, leaving only 0 and 1 before the gap at 2. Every success below
                // needs 6 through 14 above highThreshold.
                if (values[index+offsets[6]] > highThreshold) {
                    if (values[index+offsets[7]] > highThreshold) {
                        if (values[index+offsets[8]] > highThreshold) {
                            if (values[index+offsets[9]] > highThreshold) {
                                if (values[index+offsets[10]] > highThreshold) {
                                    if (values[index+offsets[11]] > highThreshold){
                                        if (values[index+offsets[12]] > highThreshold) {
                                            if (values[index+offsets[13]] > highThreshold) {
                                                if (values[index+offsets[14]] > highThreshold) {
                                                    // With 6 through 14 above highThreshold and
                                                    // offsets[5] above too, offsets[15] gives 4 through
                                                    // 15 plus 0 and 1, and otherwise offsets[3] gives 3
                                                    // through 14. Without offsets[5], only offsets[15]
                                                    // can give 6 through 15 plus 0 and 1.
                                                    if (values[index+offsets[5]] > highThreshold){

                                                        if (values[index+offsets[15]] > highThreshold) {
                                                            return 1;
                                                        }
                                                        if (values[index+offsets[3]] > highThreshold) {
                                                            return 1;
                                                        }
                                                    }
                                                    else{
                                                        if (values[index+offsets[15]] > highThreshold) {
                                                            return 1;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

        else{
            // offsets[1] failed, so a run through 0 must end at 0. The chain needs 5 through 14
            // together with 4 from the caller.
            if (values[index+offsets[5]] > highThreshold) {
                if (values[index+offsets[6]] > highThreshold) {
                    if (values[index+offsets[7]] > highThreshold) {
                        if (values[index+offsets[8]] > highThreshold) {
                            if (values[index+offsets[9]] > highThreshold) {
                                if (values[index+offsets[10]] > highThreshold) {
                                    if (values[index+offsets[11]] > highThreshold){
                                        if (values[index+offsets[12]] > highThreshold) {
                                            if (values[index+offsets[13]] > highThreshold) {
                                                if (values[index+offsets[14]] > highThreshold) {
                                                    // offsets[3] completes 3 through 14. Otherwise
                                                    // offsets[15] gives 4 through 15 and 0, thirteen in
                                                    // a row.
                                                    if (values[index+offsets[3]] > highThreshold){
                                                        return 1;
                                                    }
                                                    else{
                                                        if (values[index+offsets[15]] > highThreshold) {
                                                            return 1;
                                                        }
                                                    }
                                                }
                                                else{
                                                    // offsets[14] failed: 2 and 3 complete 2 through 13.
                                                    if (values[index+offsets[2]] > highThreshold){
                                                        if (values[index+offsets[3]] > highThreshold) {
                                                            return 1;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }



        // Every path that did not return 1 ends here with 0.
        return 0;
    }

    /**
     * Reached when offsets[0] exceeds highThreshold but offsets[4] does not. Runs above
     * highThreshold through 0 that skip 4 start at 5, 6, 7 or 8, and all of them contain 8 through
     * 15 and 0, so offsets[8] is tested first. If it fails, the method looks instead for twelve in
     * a row below lowThreshold among indices 1 through 15, without reading offsets[0].
     */
    public final int evaluateRightLeft ( int index){

        //level 1

        if (values[index+offsets[8]] > highThreshold) {

            //level 2

            if (values[index+offsets[9]] > highThreshold) {
                if (values[index+offsets[10]] > highThreshold) {
                    if (values[index+offsets[11]] > highThreshold) {

                        //level 3

                        if (values[index + offsets[12]] > highThreshold) {
                            if (values[index+offsets[13]] > highThreshold) {
                                if (values[index+offsets[14]] > highThreshold) {
                                    if (values[index+offsets[15]] > highThreshold) {
                                        // With 8 through 15 and 0 above highThreshold, offsets[1]
                                        // and offsets[7] need one more: offsets[2] gives 7 through
                                        // 2, or offsets[6] gives 6 through 1, counting through 15
                                        // to 0.
                                        if (values[index+offsets[1]] > highThreshold) {
                                            if (values[index+offsets[7]] > highThreshold) {

                                                if (values[index+offsets[2]] > highThreshold) {
                                                    return 1;
                                                }
                                                if (values[index+offsets[6]] > highThreshold) {
                                                    return 1;
                                                }
                                            }

                                            else{
                                                // offsets[7] failed: offsets[2] and offsets[3] give
                                                // 8 through 15 and 0 through 3.
                                                if (values[index+offsets[2]] > highThreshold) {
                                                    if (values[index+offsets[3]] > highThreshold) {
                                                        return 1;
                                                    }
                                                }
                                            }

                                        }
                                        else {
                                            // offsets[1] failed, so the run must end at 0: 5, 6
                                            // and 7 give 5 through 15 and 0.
                                            if (values[index+offsets[5]] > highThreshold) {
                                                if (values[index+offsets[6]] > highThreshold) {
                                                    if (values[index+offsets[7]] > highThreshold) {

                                                        return 1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        else{

            // Every run below lowThreshold checked here contains 4 through 12. Example: with 1
            // through 12 below lowThreshold and 13 not, offsets[3] passes, offsets[13] fails, and
            // offsets[1] and offsets[2] then return -1.
            if (values[index+offsets[4]] < lowThreshold) {
                if (values[index+offsets[5]] < lowThreshold) {
                    if (values[index+offsets[6]] < lowThreshold) {
                        if (values[index+offsets[7]] < lowThreshold) {
                            if (values[index+offsets[8]] < lowThreshold) {
                                if (values[index+offsets[9]] < lowThreshold) {
                                    if (values[index+offsets[10]] < lowThreshold) {
                                        if (values[index+offsets[11]] < lowThreshold){
                                            if (values[index+offsets[12]] < lowThreshold) {
                                                // offsets[3] is below: offsets[13] with offsets[2]
                                                // gives 2 through 13, or with offsets[14] gives 3
                                                // through 14. Without offsets[13], offsets[1] and
                                                // offsets[2] give 1 through 12.
                                                if (values[index+offsets[3]] < lowThreshold){
                                                    if (values[index+offsets[13]] < lowThreshold) {
                                                        if (values[index+offsets[2]] < lowThreshold) {
                                                            return -1;
                                                        }
                                                        if (values[index+offsets[14]] < lowThreshold) {
                                                            return -1;
                                                        }
                                                    }
                                                    else{
                                                        if (values[index+offsets[1]] < lowThreshold) {
                                                            if (values[index+offsets[2]] < lowThreshold) {
                                                                return -1;
                                                            }
                                                        }
                                                    }
                                                }

                                                else{
                                                    // offsets[3] is not below: 13, 14 and 15 give 4
                                                    // through 15.
                                                    if (values[index+offsets[13]] < lowThreshold) {
                                                        if (values[index+offsets[14]] < lowThreshold) {
                                                            if (values[index+offsets[15]] < lowThreshold) {
                                                                return -1;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // No matching run was found, so the result is 0.
        return 0;
    }


    /**
     * Reached when offsets[0] is not above highThreshold and offsets[4] is below lowThreshold.
     * Below its first test it mirrors evaluateRightRight, comparing against lowThreshold and
     * returning -1. It returns only -1 or 0.
     */
    public final int evaluateLeftLeft( int index) {
        // Read once into a local; every test in this method compares against the copy.
        float lowTheshold = lowThreshold;

        // Not exceeding highThreshold does not imply being below lowThreshold, so index 0 is
        // tested again. Only this branch can report runs through index 0.
        if( values[index+offsets[0]] < lowTheshold ) {

            if(values[index+offsets[1]] < lowTheshold) {

                if(values[index+offsets[2]] < lowTheshold) {
                    if (values[index+offsets[3]] < lowTheshold) {

                        if (values[index+offsets[5]] < lowTheshold) {
                            if (values[index+offsets[6]] < lowTheshold) {
                                if (values[index+offsets[7]] < lowTheshold) {
                                    if (values[index+offsets[8]] < lowTheshold) {
                                        if (values[index+offsets[9]] < lowTheshold) {
                                            if (values[index+offsets[10]] < lowTheshold) {
                                                // 0 through 10 are below lowThreshold: offsets[11]
                                                // completes 0 through 11, otherwise offsets[15]
                                                // completes 15 and 0 through 10.
                                                if (values[index+offsets[11]] < lowTheshold) {
                                                    return -1;
                                                }
                                                if (values[index+offsets[15]] < lowTheshold) {
                                                    return -1;
                                                }
                                            } else {
                                                // offsets[10] failed: 14, 15 and 0 through 9 give
                                                // twelve in a row.
                                                if (values[index+offsets[14]] < lowTheshold) {
                                                    if (values[index+offsets[15]] < lowTheshold) {
                                                        return -1;
                                                    }
                                                }
                                            }
                                        } else {
                                            // offsets[9] failed: 13 through 15 and 0 through 8
                                            // give twelve in a row.
                                            if (values[index+offsets[13]] < lowTheshold) {
                                                if (values[index+offsets[14]] < lowTheshold) {
                                                    if (values[index+offsets[15]] < lowTheshold) {
                                                        return -1;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // offsets[8] failed: 12 through 15 and 0 through 7 give
                                        // twelve in a row.
                                        if (values[index+offsets[12]] < lowTheshold) {
                                            if (values[index+offsets[13]] < lowTheshold) {
                                                if (values[index+offsets[14]] < lowTheshold) {
                                                    if (values[index+offsets[15]] < lowTheshold) {
                                                        return -1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // offsets[7] failed: 11 through 15 and 0 through 6 give twelve
                                    // in a row.
                                    if (values[index+offsets[11]] < lowTheshold) {
                                        if (values[index+offsets[12]] < lowTheshold) {
                                            if (values[index+offsets[13]] < lowTheshold) {
                                                if (values[index+offsets[14]] < lowTheshold) {
                                                    if (values[index+offsets[15]] < lowTheshold) {
                                                        return -1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // offsets[6] failed: 10 through 15 and 0 through 5 give twelve in
                                // a row.
                                if (values[index+offsets[10]] < lowTheshold) {
                                    if (values[index+offsets[11]] < lowTheshold) {
                                        if (values[index+offsets[12]] < lowTheshold) {
                                            if (values[index+offsets[13]] < lowTheshold) {
                                                if (values[index+offsets[14]] < lowTheshold) {
                                                    if (values[index+offsets[15]] < lowTheshold) {
                                                        return -1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // offsets[5] failed: 9 through 15 and 0 through 4 give twelve, with 4
                            // from the caller.
                            if (values[index+offsets[9]] < lowTheshold) {
                                if (values[index+offsets[10]] < lowTheshold) {
                                    if (values[index+offsets[11]] < lowTheshold) {
                                        if (values[index+offsets[12]] < lowTheshold) {
                                            if (values[index+offsets[13]] < lowTheshold) {
                                                if (values[index+offsets[14]] < lowTheshold) {
                                                    if (values[index+offsets[15]] < lowTheshold) {
                                                        return -1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // offsets[3] failed: 7 through 15 with 0, 1 and 2 give twelve in a row.
                        if (values[index+offsets[7]] < lowTheshold) {
                            if (values[index+offsets[8]] < lowTheshold) {
                                if (values[index+offsets[9]] < lowTheshold) {
                                    if (values[index+offsets[10]] < lowTheshold) {
                                        if (values[index+offsets[11]] < lowTheshold) {
                                            if (values[index+offsets[12]] < lowTheshold) {
                                                if (values[index+offsets[13]] < lowTheshold) {
                                                    if (values[index+offsets[14]] < lowTheshold) {
                                                        if (values[index+offsets[15]] < lowTheshold) {
                                                            return -1;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                else{
                    // offsets[2] failed, so 6 through 14 are required. Then offsets[5] with
                    // offsets[15] gives 4 through 15 plus 0 and 1, and offsets[5] with offsets[3]
                    // gives 3 through 14. Without offsets[5], offsets[15] gives 6 through 15 plus
                    // 0 and 1.
                    if (values[index+offsets[6]] < lowTheshold) {
                        if (values[index+offsets[7]] < lowTheshold) {
                            if (values[index+offsets[8]] < lowTheshold) {
                                if (values[index+offsets[9]] < lowTheshold) {
                                    if (values[index+offsets[10]] < lowTheshold) {
                                        if (values[index+offsets[11]] < lowTheshold) {
                                            if (values[index+offsets[12]] < lowTheshold) {
                                                if (values[index+offsets[13]] < lowTheshold) {
                                                    if (values[index+offsets[14]] < lowTheshold) {
                                                        if (values[index+offsets[5]] < lowTheshold) {
                                                            if (values[index+offsets[15]] < lowTheshold) {
                                                                return -1;
                                                            }
                                                            else{
                                                                if (values[index+offsets[3]] < lowTheshold) {
                                                                    return -1;
                                                                }
                                                            }
                                                        }
                                                        else{
                                                            if (values[index+offsets[15]] < lowTheshold) {
                                                                return -1;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else{
                // offsets[1] failed, so a run through 0 must end at 0. It needs 5 through 14
                // together with 4 from the caller.
                if (values[index+offsets[5]] < lowTheshold) {
                    if (values[index+offsets[6]] < lowTheshold) {
                        if (values[index+offsets[7]] < lowTheshold) {
                            if (values[index+offsets[8]] < lowTheshold) {
                                if (values[index+offsets[9]] < lowTheshold) {
                                    if (values[index+offsets[10]] < lowTheshold) {
                                        if (values[index+offsets[11]] < lowTheshold) {
                                            if (values[index+offsets[12]] < lowTheshold) {
                                                if (values[index+offsets[13]] < lowTheshold) {
                                                    if (values[index+offsets[14]] < lowTheshold) {
                                                        // offsets[3] gives 3 through 14; otherwise
                                                        // offsets[15] gives 4 through 15 and 0.
                                                        if (values[index+offsets[3]] < lowTheshold) {
                                                            return -1;
                                                        }
                                                        if (values[index+offsets[15]] < lowTheshold) {
                                                            return -1;
                                                        }
                                                    }
                                                    else{
                                                        // offsets[14] failed: offsets[2] and offsets[3] give
                                                        // 2 through 13.
                                                        if (values[index+offsets[2]] < lowTheshold) {
                                                            if (values[index+offsets[3]] < lowTheshold) {
                                                                return -1;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        else{
            // offsets[0] is not below lowThreshold, so runs must avoid index 0. All four such
            // runs, starting at 1 to 4, cover 4 through 12, which the chain checks first.
            if (values[index+offsets[5]] < lowTheshold) {
                if (values[index+offsets[6]] < lowTheshold) {
                    if (values[index+offsets[7]] < lowTheshold) {
                        if (values[index+offsets[8]] < lowTheshold) {
                            if (values[index+offsets[9]] < lowTheshold) {
                                if (values[index+offsets[10]] < lowTheshold) {
                                    if (values[index+offsets[11]] < lowTheshold) {
                                        if (values[index+offsets[12]] < lowTheshold) {
                                            // offsets[3] is below: offsets[13] with offsets[2]
                                            // gives 2 through 13, or with offsets[14] gives 3
                                            // through 14. Without offsets[13], offsets[1] and
                                            // offsets[2] give 1 through 12.
                                            if (values[index+offsets[3]] < lowTheshold) {
                                                if (values[index+offsets[13]] < lowTheshold) {
                                                    if (values[index+offsets[2]] < lowTheshold) {
                                                        return -1;
                                                    }
                                                    if (values[index+offsets[14]] < lowTheshold) {
                                                        return -1;
                                                    }
                                                }
                                                else{
                                                    if (values[index+offsets[1]] < lowTheshold) {
                                                        if (values[index+offsets[2]] < lowTheshold) {
                                                            return -1;
                                                        }
                                                    }
                                                }
                                            }

                                            else{
                                                // offsets[3] is not below: 13, 14 and 15 give 4
                                                // through 15.
                                                if (values[index+offsets[13]] < lowTheshold) {
                                                    if (values[index+offsets[14]] < lowTheshold) {
                                                        if (values[index+offsets[15]] < lowTheshold) {
                                                            return -1;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The result is 0 when no path returned -1.
        return 0;
    }

    /**
     * Reached when offsets[0] is not above highThreshold and offsets[4] is not below lowThreshold.
     * A run above highThreshold must avoid index 0, and all four such runs contain 4 through 12,
     * so offsets[8] is tested first. If it is not above, the method looks for runs below
     * lowThreshold through 0 that skip 4; these start at 5 to 8 and all contain 8 through 15 and
     * 0.
     */
    public final int evaluateLeftRight ( int index){
        //level 1
        if (values[index+offsets[8]] > highThreshold) {
            //level 2
            if (values[index+offsets[4]] > highThreshold) {
                if (values[index+offsets[5]] > highThreshold) {
                    if (values[index+offsets[6]] > highThreshold) {
                        if (values[index+offsets[7]] > highThreshold) {
                            //level 3
                            if (values[index+offsets[9]] > highThreshold) {
                                if (values[index+offsets[10]] > highThreshold) {
                                    if (values[index+offsets[11]] > highThreshold) {
                                        if (values[index+offsets[12]] > highThreshold) {
                                            //level 4
                                            if (values[index+offsets[3]] > highThreshold) {
                                                // With offsets[3] and 4 through 12 above
                                                // highThreshold, offsets[13] with offsets[2] gives 2
                                                // through 13, or with offsets[14] gives 3 through
                                                // 14.
                                                if (values[index+offsets[13]] > highThreshold) {
                                                    //level 5
                                                    if (values[index+offsets[2]] > highThreshold) {
                                                        return 1;
                                                    }
                                                    if (values[index+offsets[14]] > highThreshold) {
                                                        return 1;
                                                    }
                                                }
                                                else{
                                                    // offsets[13] failed: offsets[1] and offsets[2] give
                                                    // 1 through 12.
                                                    if (values[index+offsets[1]] > highThreshold) {
                                                        if (values[index+offsets[2]] > highThreshold) {
                                                            return 1;
                                                        }
                                                    }
                                                }
                                            }
                                            else{
                                                // offsets[3] failed: 13, 14 and 15 give 4 through
                                                // 15.
                                                if (values[index+offsets[13]] > highThreshold) {
                                                    if (values[index+offsets[14]] > highThreshold) {
                                                        if (values[index+offsets[15]] > highThreshold) {
                                                            return 1;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        else{
            // offsets[8] is tested again here against lowThreshold, since not exceeding
            // highThreshold does not imply being below lowThreshold.
            if (values[index+offsets[0]] < lowThreshold) {
                if (values[index+offsets[8]] < lowThreshold) {
                    if (values[index+offsets[9]] < lowThreshold) {
                        if (values[index+offsets[10]] < lowThreshold) {
                            if (values[index+offsets[11]] < lowThreshold) {
                                if (values[index+offsets[12]] < lowThreshold) {
                                    if (values[index+offsets[13]] < lowThreshold) {
                                        if (values[index+offsets[14]] < lowThreshold) {
                                            if (values[index+offsets[15]] < lowThreshold) {
                                                // With 0 and 8 through 15 below lowThreshold,
                                                // offsets[1] and offsets[7] then need offsets[2] for
                                                // 7 through 2, or offsets[6] for 6 through 1,
                                                // counting through 15 to 0.
                                                if (values[index+offsets[1]] < lowThreshold) {
                                                    if (values[index+offsets[7]] < lowThreshold) {
                                                        if (values[index+offsets[2]] < lowThreshold) {
                                                            return -1;
                                                        }
                                                        else{

                                                            if (values[index+offsets[6]] < lowThreshold) {
                                                                return -1;
                                                            }
                                                        }
                                                    }
                                                    else{
                                                        // offsets[7] failed: offsets[2] and offsets[3] give
                                                        // 8 through 15 and 0 through 3.
                                                        if (values[index+offsets[2]] < lowThreshold) {
                                                            if (values[index+offsets[3]] < lowThreshold) {
                                                                return -1;
                                                            }

                                                        }

                                                    }
                                                }
                                                else{

                                                    // offsets[1] failed, so the run must end at 0: 5, 6
                                                    // and 7 give 5 through 15 and 0.
                                                    if (values[index+offsets[5]] < lowThreshold) {

                                                        if (values[index+offsets[6]] < lowThreshold) {
                                                            if (values[index+offsets[7]] < lowThreshold) {
                                                                return -1;
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The result is 0 when no run matched.
        return 0;
    }

    /**
     * Builds a new evaluator from the inherited threshold field, so the returned object has its
     * own instance fields.
     */
    @Override
    public Instantiator<FloatRaster> newInstance(){
        return new FloatTreeEvaluator(threshold);
    }


}
