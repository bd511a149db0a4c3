/*
 * Declares a weighted character source that also maps one character to another.
 */
package unnamed;

public interface CharProvider extends CharSequenceLike
{
	double weight();
	
	char mapChar(char c);
	
	char value() ;

}
