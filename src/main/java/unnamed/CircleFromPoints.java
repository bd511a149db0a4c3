package unnamed;

import java.util.List;

public class CircleFromPoints implements Acceptor<Vector33,Candidate2> {
    // midpoints of the two source points and of the two destination points
    double midX1,midY1,midX2,midY2;

    @Override
    public int requiredPointCount() {
        return 2;
    }

    @Override
    public boolean computeCircle(List<Candidate2> list, Vector33 out) {
        Candidate2 a = list.get(0);
        Candidate2 b = list.get(1);

        midX1 = (a.src.x+b.src.x)/2;
        midY1 = (a.src.y+b.src.y)/2;
        midX2 = (a.dst.x+b.dst.x)/2;
        midY2 = (a.dst.y+b.dst.y)/2;

        double length1 = Math.sqrt( (a.src.x-midX1)*(a.src.x-midX1) + (a.src.y-midY1)*(a.src.y-midY1) );
        if( length1 == 0 )
            return false;

        double radius0 = Math.sqrt( (a.dst.x-midX2)*(a.dst.x-midX2) + (a.dst.y-midY2)*(a.dst.y-midY2) )/length1;

        double length1b = Math.sqrt( (b.src.x-midX1)*(b.src.x-midX1) + (b.src.y-midY1)*(b.src.y-midY1) );
        if( length1b == 0 )
            return false;
        double radius0b = Math.sqrt( (b.dst.x-midX2)*(b.dst.x-midX2) + (b.dst.y-midY2)*(b.dst.y-midY2) )/length1b;

        // scale is the mean ratio of destination to source distances from the midpoints
        out.x = (radius0+radius0b)/2.0;
        out.y = midX2-out.x*midX1;
        out.z = midY2-out.x*midY1;

        return true;
    }
}
