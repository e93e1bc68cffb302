/*
 * Mutable pair of float x and y coordinates with package-visible fields.
 */
package home.view.shake;

/**
 * 定义了一个XY坐标对象
 */
public class NonoVector{
	//X轴,Y轴
	float x;
	float y;
	public NonoVector(float x,float y){
		this.x=x;
		this.y=y;
	}
}
