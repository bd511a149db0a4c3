package unnamed;

/**
 * Which pixels count as a pixel's neighbours: the 4 sharing an edge, or the 8 sharing an edge or a corner.
 */
public enum Connectivity {
	FOUR,
	EIGHT
}
