/*
 * Splits text into the pieces between '.' characters, returning one piece per next() call until
 * hasMore() turns false.
 */
package unnamed;

/**
 * Simple tokenizer that splits on '.' characters
 */
public class DotTokenizer
{
	private String text;
	/**
	 * Start of the next piece, or -1 once the last piece has been returned.
	 */
	private int position;

	public DotTokenizer(String text)
	{
		this.text = text;
		this.position = 0;
	}

	public boolean hasMore()
	{
		return position != -1;
	}

	public String next()
	{
		if(position == -1)
		{
			return null;
		}

		// For "a..b" the pieces are "a", "" and "b"; for "a." they are "a" and then a final empty
		// piece.
		int index = text.indexOf('.', position);
		if(index == -1)
		{
			String t = text.substring(position);
			position = -1;
			return t;
		}
		else
		{
			String s = text.substring(position, index);
			position = index+1;
			return s;
		}
	}

}
