/*
 * Declares one getter through which implementers report an extra line-spacing value as an int.
 */
package top.pivot.community.ui.rich;

public interface IGetLineSpaceExtra {
	
	public abstract int getSpaceExtra();
	
}
