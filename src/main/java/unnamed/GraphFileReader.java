package unnamed;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads a file of the OBJ format line by line and hands each element to the subclass: vertices
 * ({@code v x y z}), points ({@code p i}), lines ({@code l i j ...}) and faces ({@code f i j ...}).
 * Indices are handed on from 0; the file's are from 1, or negative to count back from the last
 * vertex read. Comments ({@code #}) and other elements are skipped.
 */
public abstract class GraphFileReader {

	/** Number of vertices read so far. */
	protected int vertexCount;

	private final IntList indices = new IntList();

	public void parse(BufferedReader input) throws IOException {
		vertexCount = 0;
		String line;
		while ((line = input.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.charAt(0) == '#')
				continue;
			String[] words = line.split("\\s+");
			switch (words[0]) {
				case "v":
					if (words.length < 4)
						throw new IOException("A vertex needs three coordinates: " + line);
					addVertex(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
					vertexCount++;
					break;
				case "p":
					for (int i = 1; i < words.length; i++)
						addTrace(vertexIndex(words[i]));
					break;
				case "l":
				case "f":
					indices.reset();
					for (int i = 1; i < words.length; i++)
						indices.add(vertexIndex(words[i]));
					if (words[0].equals("l"))
						addEdge(indices);
					else
						addClosedPath(indices);
					break;
				default:
					break;
			}
		}
	}

	/** The vertex of an element's index word; a face's word may carry texture and normal indices after '/'. */
	private int vertexIndex(String word) throws IOException {
		int slash = word.indexOf('/');
		int index;
		try {
			index = Integer.parseInt(slash < 0 ? word : word.substring(0, slash));
		} catch (NumberFormatException e) {
			throw new IOException("Not a vertex index: " + word);
		}
		if (index == 0)
			throw new IOException("Vertex indices start at 1");
		return index > 0 ? index - 1 : vertexCount + index;
	}

	protected abstract void addVertex(double x, double y, double z);

	/** A single vertex shown as a point. */
	protected abstract void addTrace(int traceID);

	/** A line through the vertices, in order. */
	protected abstract void addEdge(IntList edge);

	/** A face: the closed path through the vertices. */
	protected abstract void addClosedPath(IntList closedPath);
}
