package unnamed;

public class CharShuffler
{
	/**
	 * Shuffle the given char[] according to a given long bit mask and return the shuffled char[].
	 * Up to four characters whose mask bit is set go to the front, the others follow from index 4.
	 * @param mask bit mask selecting the characters for the front
	 * @param array characters to shuffle
	 * @return array shuffled with mask
	 */
	public static char[] shuffle(long mask, char[] array)
	{
		char[] res = new char[array.length]; 
		int indexA=0,indexB=4;
		for (int i=0;i<array.length;i++)
		{
			// Once the tail from index 4 is full, remaining characters fill the front, so arrays
			// of length 4 or less keep their order. Long shifts use i mod 64.
			if (((mask >>> i) & 1l) == 1l && indexA<4 || indexB >= res.length)
			{
				res[indexA] = array[i];
				indexA++;
			}
			else {
				res[indexB] = array[i];
				indexB++;
			}

		}
		
		return res;
	}
	

}
