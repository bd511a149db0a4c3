/*
 * Presents the tracks of an UchiyaTracker through the TrackingDetector interface, where each
 * detection index selects one tracked document in owner.getTracks(). detect must run first,
 * because it hands the frame to the tracker and every per-index query then reads the tracks it
 * produced. Centre and bounds come from pushing marker-plane points through each track's
 * transform. Control points pair pixel observations with the document's landmarks.
 */
package unnamed;

import java.io.PrintStream;
import java.util.List;
import java.util.Objects;

/**
 * <p>Detector which supplies the markers found by an {@link UchiyaTracker}.</p> 
 * 
 *
 */
public class UchiyaDataset<T extends Copyable<T>> extends BaseCurve<T> implements TrackingDetector<T> 
{
	/**
	 * Tracker holding the tracks, engine and timings; every index argument refers to its track
	 * list.
	 */
	UchiyaTracker<T> owner;
	/**
	 * Marker size in landmark units, the same for every index; half of each sets the bounds
	 * corners and the range markersFor accepts.
	 */
	final double width,height;
	/**
	 * When non-null, detect prints one timing line to it after each frame.
	 */
	PrintStream printStream;
	/**
	 * Pool of Edge objects, reset by getControlPoints before it fills one entry per match.
	 */
	final ObjectPool<Edge> markers = new ObjectPool<>(Edge::new);
	/**
	 * Output of the pixel transform, overwritten for every match.
	 */
	final DoublePoint2D scratch = new DoublePoint2D();
	InputType<T> inputType;

	/**
	 * Creates a detector which uses the given tracker
	 * 
	 * @param balancer the tracker which finds the markers
	 * @param width The rectangular width of each square marker
	 * @param height The rectangular height of each square marker
	 * @param inputType The type of the input
	 */
	public UchiyaDataset(UchiyaTracker<T> balancer, double width, double height, InputType<T> inputType)
	{
		this.owner = balancer;
		this.width = width;
		this.height = height;
		this.inputType = inputType;
		
	}

	@Override
	protected List<Edge> getControlPoints(int idx)
	{
		// pixelTransform belongs to the base class and must be set before control points are
		// requested.
		Objects.requireNonNull(pixelTransform);
		PointTransform fr = pixelTransform;
		DocumentTracker.TrackedDocument item = owner.getTracks().get(idx);
		markers.reset();
		// Each match gives one Edge: its pixel point after pixelTransform, paired with the
		// landmark chosen by label.index.
		for (int i=0;i<item.matches.size;i++)
		{
			Label label = item.matches.get(i);
			DoublePoint2D uchiyaPoint = item.document.landmarks.get(label.index);
			fr.compute(label.point.x, label.point.y, scratch);
			// The landmark's y-axis is flipped
			markers.grow().set(scratch.x, scratch.y, uchiyaPoint.x, -uchiyaPoint.y, 0);
		}
		return markers.toList();
	}


	@Override
	public List<Label> getMatches(int idx)
	{
		return owner.getTracks().get(idx).matches.toList();
	}

	@Override
	public boolean hasId()
	{
		// Every track carries a document id, which getId returns.
		return true;
	}

	@Override
	public InputType<T> getInputType() {
		return inputType;
	}

	@Override public boolean hasMessage()
	{
		return false;
	}

	@Override public double getMaxSide(int idx)
	{
		// The result is the same for every index; for example, width 0.2 and height 0.1 give 0.2.
		return Math.max(width,height);
	}

	@Override public void getCenter(int idx, DoublePoint2D outRay)
	{
		DocumentTracker.TrackedDocument item = owner.getTracks().get(idx);
		// The centre is the marker-plane origin mapped through the track's transform.
		Shapes.transform(item.transform,0,0,outRay);
	}

	@Override public int getDetectedCount()
	{
		return owner.getTracks().size;
	}

	@Override	public Attribute3 getBounds(int idx, @Nullable2 Attribute3 outSA)
	{
		// A polygon supplied by the caller is reused and resized to four vertices instead of being
		// allocated again.
		if( outSA == null )
			outSA = new Attribute3(4);
		else
			outSA.vertexes.resize(4);
		DocumentTracker.TrackedDocument item = owner.getTracks().get(idx);
		// These are half sizes: width 2 and height 1 give corners (-1,-0.5), (1,-0.5), (1,0.5),
		// (-1,0.5) before the transform.
		double widthX2 = width / 2;
		double heightX2 = height / 2;
		// Corners are taken in order around the rectangle, so the polygon's edges do not cross.
		Shapes.transform(item.transform,-widthX2,-heightX2,outSA.get(0));
		Shapes.transform(item.transform, widthX2,-heightX2,outSA.get(1));
		Shapes.transform(item.transform,  widthX2, heightX2,outSA.get(2));
		Shapes.transform(item.transform, -widthX2, heightX2,outSA.get(3));
		return outSA;
	}

	@Override	public long getId(int idx)
	{
		return owner.getTracks().get(idx).document.id;
	}

	@Override	public String getMessage(int idx)
	{
		return "UCHIYA";
	}

	@Override	public double getHeight(int idx)
	{
		return height;
	}

	@Override	public void reset()
	{
		// Reset goes to the tracker's engine, which also supplies the timings and the marker
		// factory.
		owner.getEngine().reset();
	}

	@Override public double getWidth( int idx ) { return width; }

	public Marker markersFor(List<DoublePoint2D> uchiyaCoordinates)
	{
		double widthX2 = width / 2;
		double heightX2 = height / 2;
		// Every coordinate must lie inside the centred rectangle; with width 2, a point at x = 1.5
		// is rejected before any marker is built.
		for (int idx = 0; idx < uchiyaCoordinates.size(); idx++) {
			DoublePoint2D uchiyaCoor = uchiyaCoordinates.get(idx);
			if( uchiyaCoor.x < -widthX2 || uchiyaCoor.x > widthX2 || uchiyaCoor.y < -heightX2 || uchiyaCoor.y > heightX2 )
				throw new IllegalArgumentException("Marker size is ("+this.width+","+this.height+") and "+uchiyaCoor+" is out of bounds");
		}
		return getMarkerFactory().create(uchiyaCoordinates);
	}
	@Override public void detect(T observation)
	{
		// The frame is processed first, so the printed timings and all later index queries reflect
		// it.
		owner.process(observation);
		// Reading the field once keeps the null check and the print on the same stream.
		PrintStream o = printStream;
		if( o != null ) {
			double a = owner.getEngine().getTimeTr();
			double b = owner.getEngine().getTimeDet();
			double d = owner.getEngine().getTimeUp();
			o.printf(" Uchiya: BI %5.1f EL %5.1f ER %5.1f TR %5.1f DET %5.1f UP %5.1f\n",
					owner.getTimeBi(), owner.getTimeEl(), owner.getTimeEr(), a, b, d);
		}
	}

	/**
	 * Return the marker generator
	 * @return marker
	 */
	public MarkerFactory getMarkerFactory() {
		return owner.getEngine().getMarkerFactory();
	}

	/**
	 * Returns the underlying tracker
	 * @return tracker
	 */
	public UchiyaTracker<T> getOwner() {
		return owner;
	}

	/**
	 * A direct view into the tracker's documents
	 *
	 * @return tracked documents
	 */
	public ObjectPool<DocumentTracker.TrackedDocument> getItems() {
		// Returns the tracker's own pool, so its indexes match those every query here uses.
		return owner.getTracks();
	}

	public void setPrintStream(PrintStream out )
	{
		printStream = out;
	}
}
