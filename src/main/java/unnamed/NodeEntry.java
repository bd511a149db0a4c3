package unnamed;

public class NodeEntry<TD extends DoubleVector<TD>> extends Frame {
	public OffsetGrid owner;
	public TD value;
	public boolean flagged;
}
