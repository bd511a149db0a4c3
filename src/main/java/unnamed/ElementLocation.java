/*
 * A mutable row and column pair with value equality. Because the fields are public, changing an
 * instance used as a hash key breaks lookups.
 */
package unnamed;

public class ElementLocation
{
	public int row;
	public int col;
	
	public ElementLocation() {
		super();
		this.row = 0;
		this.col = 0;
	}
	
	/**
	 * Lets a subclass refuse equality. equals asks the other object's canEqual, so the comparison
	 * stays symmetric.
	 */
	protected boolean canEqual(final Object o) {
		return o instanceof ElementLocation;
	}
	
	public int getCol() {
		return this.col;
	}
	
	public int getRow() {
		return this.row;
	}
	
	public void setCol(final int col) {
		this.col = col;
	}
	
	public void setRow(final int row) {
		this.row = row;
	}
	
	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ElementLocation)) {
			return false;
		}
		final ElementLocation elementLocation = (ElementLocation)o;
		return elementLocation.canEqual(this) && this.getRow() == elementLocation.getRow() && this.getCol() == elementLocation.getCol();
	}
	
	public void setLocation(final int row, final int col) {
		this.row = row;
		this.col = col;
	}
	
	/**
	 * Throws NullPointerException when given null.
	 */
	public void copyFrom(final ElementLocation elementLocation) {
		this.row = elementLocation.row;
		this.col = elementLocation.col;
	}
	
	@Override
	public int hashCode() {
		// For example, row 1 and col 2 give (1 + 59) * 59 + 2 = 3542.
		return (this.getRow() + 59) * 59 + this.getCol();
	}
	
	@Override
	public String toString() {
		return "ElementLocation(row=" + this.getRow() + ", col=" + this.getCol() + ")";
	}
	
	public ElementLocation(final int row, final int col) {
		super();
		this.row = row;
		this.col = col;
	}
}
