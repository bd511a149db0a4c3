/*
 * Keeps at most one contact per side of four-sided candidates, each contact linking a side of one
 * candidate to a side of another and storing the angle between them as its distance. removeContact
 * clears both side slots and queues the contact as free, and obtainContact reuses a queued contact
 * before growing the pool. tryAddContact lets a closer pair displace farther contacts on either
 * side.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

public class ContactManager {
	/** Pool of allocated contacts. */
	protected ObjectPool<ContactEdge> pool = new ObjectPool<>(ContactEdge::new, ContactEdge::reset);
	/** The free contact queue. */
	protected Deque<ContactEdge> freeContacts = new ArrayDeque<>();

	/**
	 * Scratch vectors shared by every separationDistance call, so one instance must not compute
	 * separations on two threads at once.
	 */
	Translation2d tmpA = new Translation2d();
	Translation2d tmpB = new Translation2d();

	private static int wrapIndex (int index, int i) {
		return CircularIndex.add(index, i, 4);
	}

	/**
	 * Throws unless the diagonals from corner 0 to 2 and from 1 to 3 intersect, and writes their
	 * crossing into center. sideLengths[i2] holds the length from corner i2 to the next corner, so
	 * a 2-by-3 rectangle gives sides 2, 3, 2, 3, with largest 3 and smallest 2.
	 */
	public static void updateStats (DetectorCandidate candidate) {
		double maxEdge, minEdge, edge;
		int i, i2;

		if (Intersections.intersectLines(candidate.polygon.get(0), candidate.polygon.get(2), candidate.polygon.get(1), candidate.polygon.get(3), candidate.center) == null)
			throw new RuntimeException("BAD");
		maxEdge = 0;
		minEdge = Double.MAX_VALUE;
		for (i = 0, i2 = 3; i < 4; i2 = i, i++) {
			edge = candidate.polygon.get(i).distance(candidate.polygon.get(i2));
			candidate.sideLengths[i2] = edge;
			maxEdge = Math.max(maxEdge, edge);
			minEdge = Math.min(minEdge, edge);
		}
		candidate.largestSide = maxEdge;
		candidate.smallestSide = minEdge;
	}

	private ContactEdge obtainContact () {
		ContactEdge newContact = !freeContacts.isEmpty() ? freeContacts.remove() : pool.grow();
		return newContact;
	}

	/**
	 * Each side runs from its corner to the next corner modulo 4, and the method returns the
	 * smaller of the angle between the two sides and Angles.distance(PI, angle).
	 */
	public double separationDistance (DetectorCandidate aBox, int j, DetectorCandidate bBox, int k) {
		Point23 aA = aBox.polygon.get(j), aB = aBox.polygon.get(wrapIndex(j, 1));
		Point23 bA = bBox.polygon.get(k), bB = bBox.polygon.get(wrapIndex(k, 1));
		tmpA.set(aB.x - aA.x, aB.y - aA.y);
		tmpB.set(bB.x - bA.x, bB.y - bA.y);
		double angle = tmpA.angle(tmpB);
		angle = Math.min(Angles.distance(Math.PI, angle), angle);

		return angle;
	}

	public boolean isWithinTolerance (DetectorCandidate aBox, int j, DetectorCandidate bBox, int k) {
		double rvj = separationDistance(aBox, j, bBox, k);
		// A separation exactly equal to tolerance still counts as within it.
		return rvj > tolerance ? false : true;
	}

	/**
	 * A contact on either side is released only when it is farther than rvj. If a side is still
	 * held afterwards, by an equal or closer contact, nothing is added and false is returned, so
	 * ties keep the existing contact.
	 */
	public boolean tryAddContact (DetectorCandidate aBox, int j, DetectorCandidate bBox, int k, double rvj) {
		ContactEdge nb, nb2;
		nb = aBox.edges[j];
		if (nb != null && nb.distance > rvj) removeContact(nb);
		nb2 = bBox.edges[k];
		if (nb2 != null && nb2.distance > rvj) removeContact(nb2);
		if (aBox.edges[j] != null || bBox.edges[k] != null) return false;
		addContact(aBox, j, bBox, k, rvj);
		return true;
	}

	void addContact (DetectorCandidate aBox, int j, DetectorCandidate bBox, int k, double separation) {
		ContactEdge candidate = obtainContact();
		candidate.first = aBox;
		candidate.firstSide = j;
		candidate.second = bBox;
		candidate.secondSide = k;
		candidate.distance = separation;
		aBox.edges[j] = candidate;
		bBox.edges[k] = candidate;
	}

	/**
	 * The side slots are cleared through the contact's own links, which is why this must run
	 * before reset.
	 */
	public void removeContact (ContactEdge nb) {
		nb.first.edges[nb.firstSide] = null;
		nb.second.edges[nb.secondSide] = null;
		nb.reset();
		freeContacts.add(nb);
	}

	/**
	 * Returns the index of the first corner whose side to the next corner the track crosses, with
	 * the crossing written to pt, or -1 if none does. It overwrites tmpLine's endpoints.
	 */
	public int findSeparatingIndex (DetectorCandidate aBox, LineSegment track, DoublePoint2D pt, LineSegment tmpLine) {
		int i, i2;
		for (i = 0, i2 = 3; i < 4; i2 = i, i++) {
			tmpLine.start = aBox.polygon.get(i2);
			tmpLine.end = aBox.polygon.get(i);
			if (Intersections.intersectSegments(track, tmpLine, pt) != null) return i2;
		}
		return -1;
	}

	double tolerance = AngleUtil.toRadians(45.0F);

	public double getTolerance () {
		return tolerance;
	}

	public void refreshContacts () {
		for (int i = 0; i < pool.size; i++) {
			ContactEdge contact = pool.get(i);
			contact.reset();
		}
		freeContacts.clear();
		freeContacts.addAll(pool.toList());
	}

	public void setTolerance (double tolerance) {
		this.tolerance = tolerance;
	}
}
