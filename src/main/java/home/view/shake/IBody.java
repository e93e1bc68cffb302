package home.view.shake;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 *物体的公共接口
 */
public interface IBody {
	
	/**
	 * 运行
	 */
	void go();
	
	/**
	 * 绘制物体
	 */
	void draw(Canvas canvas, Paint paint);
	
	/**
	 * 是否发生碰撞
	 */
	boolean isCollision();
	
	public interface BodyCollisionListener {
		/**
		 * 碰撞监听
		 * 
		 * @param body	发生碰撞的物体
		 */
		void onCollision(IBody body);
	}
}
