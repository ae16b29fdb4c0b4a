/**
 * Variable class that fills the "%Greeting%" placeholder with "hi".
 */
public class Greeting
{
	public String toString()
	{
		return "hi";
	}
}
