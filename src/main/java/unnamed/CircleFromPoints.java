package unnamed;

import java.util.List;

public class CircleFromPoints implements Acceptor<Vector33,Candidate2> {
    // midpoints of the two source points and of the two destination points
    double midX1,midY1,midX2,midY2;

    @Override
    public int getMinimumPoints() {
        return 2;
    }

    @Override
    public boolean generate(List<Candidate2> list, Vector33 out) {
        Candidate2 a = list.get(0);
        Candidate2 b = list.get(1);

        midX1 = (a.p1.x+b.p1.x)/2;
        midY1 = (a.p1.y+b.p1.y)/2;
        midX2 = (a.p2.x+b.p2.x)/2;
        midY2 = (a.p2.y+b.p2.y)/2;

        double length1 = Math.sqrt( (a.p1.x-midX1)*(a.p1.x-midX1) + (a.p1.y-midY1)*(a.p1.y-midY1) );
        if( length1 == 0 )
            return false;

        double radius0 = Math.sqrt( (a.p2.x-midX2)*(a.p2.x-midX2) + (a.p2.y-midY2)*(a.p2.y-midY2) )/length1;

        double length1b = Math.sqrt( (b.p1.x-midX1)*(b.p1.x-midX1) + (b.p1.y-midY1)*(b.p1.y-midY1) );
        if( length1b == 0 )
            return false;
        double radius0b = Math.sqrt( (b.p2.x-midX2)*(b.p2.x-midX2) + (b.p2.y-midY2)*(b.p2.y-midY2) )/length1b;

        // scale is the mean ratio of destination to source distances from the midpoints
        out.x = (radius0+radius0b)/2.0;
        out.y = midX2-out.x*midX1;
        out.z = midY2-out.x*midY1;

        return true;
    }
}
