/**
	Screen region; the values are not stored.
*/
public final class Region
{
	/**
	 * The arguments are ignored and instances carry no state.
	 */
	public Region(int x, int y, int width, int height)
	{
		
	}
}
