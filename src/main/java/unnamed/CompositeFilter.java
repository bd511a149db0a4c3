package unnamed;

/**
 * {@link MessageFilter} that combines several filters with a logical OR.
 *
 * <br>
 * Returns <tt>true</tt> if <b>ANY</b> of the child filters matches the message.
 *
 * The child filters are provided in the constructor.
 *
 */
public final class CompositeFilter extends MessageFilter {

	private static final long serialVersionUID = 5380534067523646936L;

	protected MessageFilter[] children;

	public CompositeFilter(MessageFilter f1, MessageFilter f2) {
		this.children = new MessageFilter[2];
		this.children[0] = f1;
		this.children[1] = f2;
	}

	public CompositeFilter(MessageFilter[] list) {
		this.children = new MessageFilter[list.length];

		for (int i = 0; i < list.length; i++) {
			this.children[i] = list[i];
		}
	}

	@Override
    public boolean matches(Message2 msg) {
		for (int i = 0; i < this.children.length; i++) {
			if (this.children[i].matches(msg)) {
				return true;
			}
		}

		return false;
	}
	
	public MessageFilter[] getChildren() {
		return this.children.clone();
	}
	
	/**
	 * Determines whether another object is equal to this Filter. The other object
	 * is considered equal if it is a <tt>CompositeFilter</tt> with the same number
	 * of child filters and each child filter is equal to the one at the same position.
	 *
	 * @param other the object to test for equality with this object.
	 * @return <tt>true</tt> if {@code other} matches this Filter.
	 */
    @Override
    public boolean equals(Object other){
        if (!(other instanceof CompositeFilter)) {
            return false;
        }
        
        CompositeFilter tester = (CompositeFilter) other;
        
        if (tester.children.length != this.children.length) {
            return false;
        }
        
        for (int i = 0; i < this.children.length; i++) {
            if (!this.children[i].equals(tester.children[i])) {
                return false;
            }
        }
        
        return true;
    }
    
	@Override
	public int hashCode() {
		int total = 0;
		
		for (int i = 0; i < this.children.length; i++) {
			total += this.children[i].hashCode();
		}
		
		return total;
	}

}
