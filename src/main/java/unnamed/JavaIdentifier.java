package unnamed;

import org.intellij.lang.annotations.Pattern;

/**
 * The annotated element must be a Java identifier.
 * 
 */
@Pattern("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifier {
}
