package unnamed;

/**
 * The annotated element must be a Java identifier.
 * 
 */
@PatternConstraint("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifier {
}
