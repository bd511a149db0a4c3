/*
 * Presents a DataTable's rows as BaseCurve items: item i is row i of source.getRows(), cast to
 * Row, and its edges, labels, attributes, name, id and center all come from that row. One scale
 * value serves every item for getScale, getScaleX and getScaleY, and half of it sets the candidate
 * shape size. setClip stores the clip's outline and path in a FeatureCache that getEdges and
 * getLabels read, and passes the clip on to the table. process hands each draft input to the
 * table.
 */
package unnamed;

import java.util.List;

/**
 * Exposes the rows of a data table as indexed items.
 */
public class TableSource<T extends Copyable<T>> extends BaseCurve<T> {


    FeatureCache cache = new FeatureCache();

    DataTable<T> source;
    InputType<T> inputType;
    double scale = 1;

    public TableSource(DataTable<T> source) {
        this.source = source;
        // The input type is derived once, from the table's type at construction.
        inputType = InputType.of(source.getType());

    }

    @Override
    public void setClip(@Nullable Clip clip, int width, int height) {
        super.setClip(clip, width, height);
        // Without a clip the cache is emptied and the table is clipped with null.
        if (clip == null) {
            cache.set(null, null);
            ((ClippableTable) source).applyClip(width, height, null);
        } else {
            DoublePoint2D cp = new DoublePoint2D();
            Path2 path = clip.getPath(true, true);
            path.evaluate(0, 0, cp);
            cache.set(clip.getOutline(true, false), path);
            // The path is evaluated at (0,0); if that point's norm is within Copier.epsilon, the
            // table gets a null clip even though the cache keeps the outline and path.
            if (cp.norm() <= Copier.epsilon) {
                ((ClippableTable) source).applyClip(width, height, null);
            } else {
                ((ClippableTable) source).applyClip(width, height, clip);
            }
        }
    }

    @Override
    protected List<Edge> getEdges(int i) {
        Row row = (Row) source.getRows().get(i);


        return cache.edgesOf(row);
    }

    @Override
    public List<Label> getLabels(int i) {
        Row row = (Row) source.getRows().get(i);


        return cache.labelsOf(row);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public InputType<T> getInputType() {
        return inputType;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public double getScale(int i) {
        return scale;
    }

    @Override
    public void getCenter(int i, DoublePoint2D output) {
        Row p = (Row) source.getRows().get(i);
        // Integer division: a size of 5 gives offset 2, so the point (2.5, 2.5) is mapped through
        // the row's transform.
        int offset = p.getSize() / 2;
        Shapes.apply(p.transform, offset + 0.5, offset + 0.5, output);
    }

    @Override
    public int getCount() {
        return source.getRows().size();
    }

    @Override
    public boolean fillCandidate(int i, Candidate candidate) {
        if (super.fillCandidate(i, candidate)) {
            // The shape size is set only when the base fill succeeds; a scale of 4 gives a size of
            // 2.
            candidate.shape.setSize(scale / 2.0);
            return true;
        }
        return false;
    }

    @Override
    public Attribute3 getAttributes(int i, @Nullable Attribute3 output) {
        Row row = (Row) source.getRows().get(i);
        // The caller's output is reused when given; otherwise a new one is allocated.
        if (output == null) {
            output = new Attribute3();
        }
        output.set(row.attributes);
        return output;
    }

    @Override
    public long getId(int i) {
        Row row = (Row) source.getRows().get(i);
        // The id is the name's hash code, so rows with equal names share an id.
        return row.name.hashCode();
    }

    @Override
    public String getName(int i) {
        return ((Row) source.getRows().get(i)).name;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public double getScaleX(int i) {
        return scale;
    }

    @Override
    public double getScaleY(int i) {
        return scale;
    }

    @Override
    public void process(T draft) {
        source.setInput(draft);
    }

    public DataTable<T> getSource() {
        return source;
    }
}
