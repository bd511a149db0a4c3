/*
 * Builds its reflected member by passing itself to Reflection.reflectProperty, then casts that
 * member to DelegatedProperty for every delegate, getter or setter request; invoke returns get().
 */
package unnamed;

/**
 * Property reference that resolves its delegate, getter and setter through the reflected property.
 */
public abstract class AbstractPropertyReference extends ReflectiveProperty implements DelegatedProperty {
	public AbstractPropertyReference() {}
	
	@Since(version = "1.1")
	public AbstractPropertyReference(Object receiver) {
		super(receiver);
	}
	
	@Since(version = "1.4")
	public AbstractPropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
		super(receiver, owner, name, signature, flags);
	}

	@Override
	protected ReflectionMember computeReflected() {
		return Reflection.reflectProperty(this);
	}
	
	@Override
	@Since(version = "1.1")
	public Object getDelegate() {
		// Each accessor casts the reflected member, so a member that is not a DelegatedProperty
		// makes these calls throw ClassCastException.
		return ((DelegatedProperty)getReflected()).getDelegate();
	}
	
	@Override
	public ReadableProperty.Getter getGetter() {
		return ((DelegatedProperty)getReflected()).getGetter();
	}

	@Override
	public DelegatedProperty.Setter getSetter() {
		return ((DelegatedProperty)getReflected()).getSetter();
	}
	
	@Override
	public Object invoke() { return get(); }
}
