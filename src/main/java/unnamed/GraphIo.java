/*
 * Reads and writes vertices and edges through GraphFileReader and GraphFileWriter, using UTF-8 for
 * input. Each reader is an anonymous subclass whose callbacks route parsed items into a PointSink
 * or an EdgeGraph, ignoring closed paths and traces. On output, each file begins with a comment
 * line, then the vertices, then one entry per point or edge. Edges in an EdgeGraph are one flat
 * index list split by the offsets in edgeStarts.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Functions for reading and writing graphs and lists of points (AKA Point Clouds).
 * Vertexes are a single point in 3D and edges are lines connecting two points.
 */
public class GraphIo {

    /**
     * Only vertices reach the sink, each passed with a fixed 0 as its fourth argument; edges in
     * the stream are parsed and dropped.
     */
    public static void readPoints(InputStream stream, PointSink sink ) throws IOException {
        GraphFileReader reader = new GraphFileReader() {
            @Override protected void addVertex(double x, double y, double z) {
                sink.add(x,y,z,0);
            }

            @Override protected void addEdge(IntList edge) {
            }

            @Override protected void addClosedPath(IntList closedPath) {
            }

            @Override protected void addTrace(int traceID) {
            }
        };
        reader.parse(new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)));
    }

    public static void readGraph(InputStream stream, EdgeGraph graph ) throws IOException {
        // Reset first so parsed vertices and edges replace any earlier contents instead of being
        // appended to them.
        graph.reset();

        // Read the graph into the provided data structure
        GraphFileReader reader = new GraphFileReader() {
            @Override protected void addVertex(double x, double y, double z) {
                graph.vertices.append(x,y,z);
            }

            @Override protected void addEdge(IntList edge) {
                // Edges of any length share one flat list; the offset recorded next marks where
                // this edge ends.
                graph.edgeIndices.addAll(edge);
                // writeGraph pairs each entry with the one before it, so if edgeStarts holds 0, 2,
                // 5 the edges are written from the index ranges 0 to 2 and 2 to 5.
                graph.edgeStarts.add(graph.edgeIndices.size);
            }

            @Override protected void addClosedPath(IntList closedPath) {
            }

            @Override protected void addTrace(int traceID) {
            }
        };
        reader.parse(new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)));
    }

    /**
     * Writes a point cloud. Each point is a vertex
     *
     */
    public static void writePoints(PointCloud graph , Writer output )
            throws IOException {
        GraphFileWriter writer = new GraphFileWriter(output);
        writer.addComment("Created by BoofCV");

        // One point object is reused for every getPoint call, so the loop allocates nothing per
        // point.
        DoublePoint3D p = new DoublePoint3D();
        final int N = graph.size();
        for( int i = 0; i < N; i++ ) {
            graph.getPoint(i,p);
            writer.addVertex(p.x,p.y,p.z);
            writer.addPoint(-1);
        }
    }

    /**
     * Writes the vertices and edges of the graph.
     *
     */
    public static void writeGraph(EdgeGraph graph , Writer output )
            throws IOException {
        GraphFileWriter writer = new GraphFileWriter(output);
        writer.addComment("Created by BoofCV");

        final int N = graph.vertices.size();
        for( int i = 0; i < N; i++ ) {
            Vector3D v = graph.vertices.get(i);
            writer.addVertex(v.x,v.y,v.z);
        }

        // Write each edge
        IntList edge = new IntList();
        // Starting at 1 lets each edge be bounded by the previous offset and its own; an
        // edgeStarts list with fewer than two entries writes no edges.
        for( int i = 1; i < graph.edgeStarts.size; i++ ) {
            int idx0 = graph.edgeStarts.get(i-1);
            int idx1 = graph.edgeStarts.get(i);

            // Cleared before each edge so indices from the previous edge do not carry over.
            edge.reset();
            edge.setTo(graph.edgeIndices.data,idx0,idx1);
            writer.addEdge(edge);
        }
    }
}
