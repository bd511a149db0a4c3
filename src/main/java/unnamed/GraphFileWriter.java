package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the elements of a file of the OBJ format: comments, vertices, points and lines. Indices
 * are given from 0 and written from 1; a negative index counts back from the last vertex written
 * (-1 is the last) and is written as it is.
 */
public class GraphFileWriter {

	private final Writer output;

	public GraphFileWriter(Writer output) {
		this.output = output;
	}

	public void addComment(String comment) throws IOException {
		output.write("# " + comment + "\n");
	}

	public void addVertex(double x, double y, double z) throws IOException {
		output.write("v " + x + " " + y + " " + z + "\n");
	}

	public void addPoint(int vertex) throws IOException {
		output.write("p " + fileIndex(vertex) + "\n");
	}

	public void addEdge(IntList vertices) throws IOException {
		StringBuilder line = new StringBuilder("l");
		for (int i = 0; i < vertices.size; i++)
			line.append(' ').append(fileIndex(vertices.data[i]));
		output.write(line.append('\n').toString());
	}

	private static int fileIndex(int vertex) {
		return vertex < 0 ? vertex : vertex + 1;
	}
}
