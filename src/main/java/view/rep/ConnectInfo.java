/*
 * Declares an empty class with no fields or methods.
 */
package view.rep;

public class ConnectInfo 
{
}
