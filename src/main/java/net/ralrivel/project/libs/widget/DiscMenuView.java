/*
 * Draws a circular menu: the children of the current item are painted as equal pie slices on a
 * ring around a center image, and tapping a slice either enters it or reports its key. Items carry
 * "*"-separated full keys; addItems derives each item's own and parent key, links children
 * recursively from the root and computes every slice's start and end angle. The geometry is
 * computed in the first onLayout, and both onDraw and the touch listener depend on it.
 * setCenterBitmap has to be called before the first draw, since the center bitmaps are drawn
 * unconditionally. Tapping the center plays a shrink animation and hides the view; onRecycled
 * frees the bitmaps and drops the item list.
 */
package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.libs.R;

public class DiscMenuView extends View {

	private static final int ALPHA = 200;

	/**
	 * Duration in milliseconds of the scale animations.
	 */
	private static final int ANIMMATION_SPEED = 500;

	private static final int FLEX_SPEED = 3;

	// 圆环默认在index==0处于水平线向左延伸处（180度的位置）
	public static class Item {

		private String fullKey; // 项目目录绝对路径,类似：rad*vida*something

		private String key; // 最后一级key

		private String parentKey; // 父级key

		private String text;	// 文字

		private Bitmap bitmap;

		private Bitmap pressBitmap;

		/**
		 * Degrees clockwise from 3 o'clock, the convention of Canvas.drawArc and
		 * getCirclePointToAngle.
		 */
		private float startAngle; // 开始角度

		private float angleSize; // 角度范围

		/**
		 * Wrapped back into 0–360, so it can be smaller than startAngle for a slice crossing 0
		 * degrees.
		 */
		private float endAngle; // 结束角度

		private List<Item> childList = new ArrayList<Item>(); // 下级目录

		/**
		 * The key argument is the full "*"-separated key; key and parentKey are derived later by
		 * addItem or addItems.
		 */
		public Item(String key, Bitmap bm, Bitmap pressBm,String text) {
			fullKey = key;
			bitmap = bm;
			this.text = text;
			pressBitmap = pressBm;
		}

		@Override
		public String toString() {
			return parentKey + ":" + key;
		}
	}

	public void setOnItemSelectListener(onItemSelectListener p) {
		mOnSelect = p;
	}

	public static interface onItemSelectListener {
		void onItemSelect(String key);
	}

	private onItemSelectListener mOnSelect;

	private Item mCurrentItem; // 当前关键字

	private Item mRootItem; // 根数据

	private List<Item> mAllItemList; // 所有数据

	private float mDragRadius; // 拖动点半径

	private float mOuterRadius;	// 外圈半径

	/**
	 * Index into mCurrentItem.childList of the slice pressed in the current gesture, or -1 for
	 * none.
	 */
	private int mDragItem = -1;

	private PointF mCpt; // 中心点

	private PointF mCenterCirclePt; // 中心点需要显示的位置

	private float mInnerSize; // 内圈宽度

	private float mInnerRadius; // 内圈半径

	private float defaultOuterRadius; // 外圈初始半径

	private float mOuterSize = 2; // 外圈宽度

	private Bitmap mCenterBitmap;

	private Bitmap mCenterPressedBitmap;

	private Bitmap bm = BitmapFactory.decodeResource(getResources(),
			R.drawable.mainframe_menu_background);

	private BitmapShader shader = new BitmapShader(bm, Shader.TileMode.REPEAT,
			Shader.TileMode.CLAMP);

	private Context mContext;

	private View mThisView = this;

	/**
	 * Lets the first onLayout run reDraw once; later layouts keep the geometry.
	 */
	private boolean init = true;

	private boolean mIsFlex;

	private float mFlexRate; // 开关改变的缩放层级

	private boolean mFlexIsRunning; // 是否正在缩放

	private boolean mIsTriggerCenter; // 是否点在中点

	private int mClickRegion; // 0区域外,1区域内,2中点

	private boolean mPressed; // 按压

	public DiscMenuView(Context context) {
		super(context);
		initView(context);
	}

	public DiscMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {

		mContext = context;
		// 所有的目录数据
		mAllItemList = new ArrayList<Item>();
		// 初始化第一级目录数据
		mRootItem = new Item("root", null, null, null);
		mRootItem.key = "root";
		mCurrentItem = mRootItem;

		this.setOnTouchListener(new OnTouchListener() {
			PointF ptDown = new PointF();
			PointF ptUp = new PointF();

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				boolean result = true;
				switch (e.getAction()) {
				// 触发Touch事件
				case MotionEvent.ACTION_DOWN:
					// Flipped here and flipped back on ACTION_UP, so it is true between a down and
					// its up.
					mPressed = !mPressed;
					ptDown.x = e.getX();
					ptDown.y = e.getY();

					// check region
					float radius = getTwoPointDistance(ptDown, mCpt);
					// A down outside the outer ring is left unconsumed.
					if (radius > mOuterRadius) {
						mClickRegion = 0;
						result = false;
					} else if (radius < mInnerRadius) {
						mClickRegion = 2;
						mIsTriggerCenter = true;
						invalidate();
					} else {
						mClickRegion = 1;
						// 触发点回到原点大小
						mDragRadius = mOuterRadius;
						// 下压点与中心点的角度
						float angle = getCirclePointToAngle(ptDown, mCpt);
						if (angle < 0) {
							angle = 360 - (-angle);
						}
						// 圆环默认在index==0处于水平线向左延伸处（180度的位置）
						// 计算当前点击的是哪个目前,先循环当前关键字的所有子项目
						for (int i = 0; i < mCurrentItem.childList.size(); i++) {
							// 上次结束角度大于360的特殊处理
							Item item = mCurrentItem.childList.get(i);
							// A slice whose range crosses 0 degrees is matched in two parts. With
							// three children of 120 degrees, slices start at 180, 300 and 60; the
							// middle one ends at 60 and is hit for angles in [300, 360) or [0,
							// 60].
							if (item.startAngle + item.angleSize > 360) {
								if ((angle >= item.startAngle && angle < 360)
										|| (angle >= 0 && angle <= item.endAngle)) {
									mDragItem = i;
									invalidate();
									break;
								}
							} else {
								if (angle >= item.startAngle
										&& angle <= item.endAngle) {
									mDragItem = i;
									invalidate();
									break;
								}
							}
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					result = false;
					break;
				case MotionEvent.ACTION_UP:
					ptUp.x = e.getX();
					ptUp.y = e.getY();

					if (mClickRegion == 0) { // 区域外
						result = true;
						break;
					} else if (mClickRegion == 1 && mDragItem != -1) {
						// mDragItem stays -1 if the down point fell in no slice, and then the
						// tap is ignored. A tapped item with children is entered, one without is
						// selected.
						Item item = mCurrentItem.childList.get(mDragItem);
						if (mIsTriggerCenter || item.childList.size() > 0) {// 进入选择子类
							if (item.childList.size() > 0) {
								mCurrentItem = item;
								// The entered item's children are now the ring, replayed with the
								// grow-from-zero animation.
								startAnim();
							}
						} else {// 选择完成
							if (item.childList.size() == 0) {
								onSeleceItem(mCurrentItem.childList
										.get(mDragItem));
							}
						}
					} else if (mClickRegion == 2) {// 中心点
						// Shrinks the view to nothing and then sets it GONE.
						startAnim(1);
					}

					mCenterCirclePt.x = mCpt.x;
					mCenterCirclePt.y = mCpt.y;

					// Per-gesture state is cleared so the next down starts fresh.
					mClickRegion = 0;
					mIsTriggerCenter = false;
					mDragItem = -1;
					mPressed = mPressed ? false : true;

					invalidate();
					break;
				}
				return result;
			}
		});
	}

	/**
	 * 绘图
	 */
	@Override
	protected void onDraw(Canvas c) {
		// 外圈层范围
		RectF currentItemRect = new RectF(mOuterSize - mFlexRate, mOuterSize
				- mFlexRate, getWidth() - mOuterSize + mFlexRate, getWidth()
				- mOuterSize + mFlexRate);

		// One Paint is reused for every slice, reset each time.
		Paint p = new Paint();
		// 每个Item的范围
		for (int i = 0; i < mCurrentItem.childList.size(); i++) {
			// 重置
			p.reset();
			p.setAntiAlias(true);
			Item item = mCurrentItem.childList.get(i);

			if (mDragItem != i) { // 不被拖动
				drawItem(currentItemRect, c, p, item, mOuterRadius
						- mInnerSize / 2, i);
			} else { // 被拖动
				// 让被拖动的Item范围变大
				float distance = defaultOuterRadius - mDragRadius;
				RectF oval1 = new RectF(mOuterSize + distance, mOuterSize
						+ distance, getWidth() - mOuterSize - distance,
						getWidth() - mOuterSize - distance);

				drawItem(oval1, c, p, item, mOuterRadius - mInnerSize / 2
						- distance, mDragItem);
			}
		}
		//重置
		p.reset();
		p.setAntiAlias(true);
		drawCenterCircle(c, p);
	}

	private void drawItem(RectF oval, Canvas c, Paint p, Item item,
			float radius, int index) {

		Bitmap bitmap = item.bitmap;
		if (bitmap != null) {
			// 绘制图片用的抗锯齿画笔
			Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
			// 角度换算成坐标
			PointF pt = getCircleAngleToPoint(mCpt, radius, 180
					- item.angleSize * index - item.angleSize / 2);
			// item的看的见的范围
			c.drawArc(oval, item.startAngle, item.angleSize + 0.5f, true, p);
			Bitmap bd;
			if (mPressed && (mDragItem != -1)
					&& (item == mCurrentItem.childList.get(mDragItem)))
				bd = item.pressBitmap;
			else
				bd = item.bitmap;
			// The icon is drawn at half size, and offsetting by a quarter of the original size
			// centers it on pt: an 80-pixel bitmap becomes 40 pixels and is shifted by 20.
			bd = Bitmap.createScaledBitmap(bd, bd.getWidth() / 2,
					bd.getHeight() / 2, false);
			// 在指定的点(left,top)绘图
			c.drawBitmap(bd, pt.x - (bitmap.getWidth() / 4), pt.y
					- (bitmap.getHeight() / 4), p1);
		}

	}

	private void drawCenterCircle(Canvas c, Paint p) {
		Bitmap bm;

		// Half the width serves for both axes, which assumes a square view.
		float i = (this.getWidth() / 2);
		if (mClickRegion == 2) {
			bm = mCenterPressedBitmap;
		} else {
			bm = mCenterBitmap;
		}

		// Offsets half the bitmap size, so the center image is centered on the view.
		c.drawBitmap(bm, i - (float) (mCenterBitmap.getWidth() / 2), i
				- (float) (mCenterBitmap.getHeight() / 2), p);
		// At the root there is no entered item; inside a sub-menu, its icon and text are shown
		// over the center.
		if (mCurrentItem != mRootItem) {
			c.drawBitmap(mCurrentItem.bitmap, mCenterCirclePt.x
					- (float) (mCurrentItem.bitmap.getWidth() / 2),
					mCenterCirclePt.y
							- (float) (mCurrentItem.bitmap.getHeight() / 2), p);
			
			Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
			p1.setTextSize(18);
			//文字的中心对齐中心图标位置
			c.drawText(mCurrentItem.text, mCenterCirclePt.x
					- (float) (p1.measureText(mCurrentItem.text))
					/ 2, mCenterCirclePt.y
					+ (float) (mCurrentItem.bitmap.getHeight()), p1);
		}
	}

	// 布局与比例测量
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (init) {
			reDraw();
			init = false;
		}
	}

	private void reDraw() {
		
		// For a width of 400: mInnerSize 100, mCpt (200, height/2), mInnerRadius (400 - 200 - 4) /
		// 2 = 98, and defaultOuterRadius 200 - 1 = 199. The width is divided as an int before
		// being stored as a float.
		mInnerSize = getWidth() / 4;// 默认的比例
		// 布局重大小
		mCpt = new PointF(getWidth() / 2, getHeight() / 2);
		mCenterCirclePt = new PointF(mCpt.x, mCpt.y);
		mInnerRadius = getWidth() - mInnerSize * 2 - mOuterSize * 2; // 内圈半径
		mInnerRadius /= 2;
		defaultOuterRadius = mCpt.x - mOuterSize / 2;
		mOuterRadius = defaultOuterRadius;// 外圈半径
	}

	// 添加一个项目数据
	public void addItem(Item item) {
		// 最小级别key
		item.key = parseKey(item);
		// Parent key
		item.parentKey = parseParentKey(item);

		mAllItemList.add(item);
	}

	/**
	 * 
	 * @param itemList 全部子项的集合列表
	 */
	public void addItems(List<Item> itemList) {
		for (Item item : itemList) {
			// 最小级别key
			item.key = parseKey(item);
			// Parent key
			item.parentKey = parseParentKey(item);
		}

		// add root item
			if (!mAllItemList.contains(mRootItem)) {
				mAllItemList.add(mRootItem);
			}
		mAllItemList.addAll(itemList);

		// 设置data结构
		setChildItem(mRootItem);
		
		// 设置绘图的数据
		setItemData();
	}

	/**
	 * 设置中心图片
	 * 
	 * @param centerBitmap
	 *            中心图片
	 * @param centerPressedBitmap
	 *            中心按下时的图片
	 */
	public void setCenterBitmap(Bitmap centerBitmap, Bitmap centerPressedBitmap) {
		mCenterBitmap = centerBitmap;
		mCenterPressedBitmap = centerPressedBitmap;
	}

	/**
	 * 设置Item的数据类型
	 * 
	 * @param item
	 *            根节点item
	 */
	public void setChildItem(Item item) {
		// 获取所有子元素
		for (Item it : mAllItemList) {
			// 判断是否是该item的下级 (最大的父级的key=root)
			if (item.key.equals(it.parentKey)) {
				// 递归设置下级
				setChildItem(it);
				item.childList.add(it);
			}
		}
	}

	/**
	 * 设置绘图的数据
	 */
	public void setItemData() {
		// 定位所有元素的位置
		for (Item it : mAllItemList) {
			// 判断是否有下级
			if (it.childList.size() > 0) {
				// 图标圈角度大小
				float itemAngleSize = (float) 360 / (float) it.childList.size();
				// 圆环默认在index==0处于水平线向左延伸处（180度的位置）
				float beginAngle = 180;
				// 逐步累加
				for (int i = 0; i < it.childList.size(); i++) {
					float angle = beginAngle + i * itemAngleSize;
					if (angle > 360) {
						angle -= 360;
					}
					// 设置图标开始角度
					it.childList.get(i).startAngle = angle;
					// 设置图标结束角度
					if (angle + itemAngleSize > 360) {
						angle = angle + itemAngleSize - 360;
					} else {
						angle = angle + itemAngleSize;
					}
					it.childList.get(i).endAngle = angle;
					// 设置图标角度范围
					it.childList.get(i).angleSize = itemAngleSize;
				}
			}
		}
	}

	/**
	 * 解析最后一级key
	 * 
	 */
	private String parseKey(Item item) {
		// "rad*vida*something" gives "something"; a key with no "*" is returned whole.
		int position = item.fullKey.lastIndexOf('*');
		if (position != -1) {
			return item.fullKey.substring(position + 1, item.fullKey.length());
		} else {
			return item.fullKey;
		}
	}

	// 解析父级的Key
	private String parseParentKey(Item item) {
		// "rad*vida*something" gives "vida", "rad*vida" gives "rad", and "rad" with no "*" gives
		// "root".
		int position = item.fullKey.lastIndexOf('*');
		String key = item.fullKey;
		if (position == -1) {
			key = mRootItem.key;
		} else {
			// 父级的完整key
			key = item.fullKey.substring(0, position);
			// 父级完整key的最后一级
			position = key.lastIndexOf('*');
			if (position != -1) {
				key = key.substring(position + 1, key.length());
			}
		}
		return key;
	}

	/**
	 * 获取父类 item
	 * 
	 * @param item
	 *            当前item
	 * @return 父类item
	 */
	private Item getParentItem(Item item) {
		// The first listed item whose key equals the parent key is taken; with none, the root is
		// returned.
		Item parent = null;
		for (int i = 0; i < mAllItemList.size(); i++) {
			if (mAllItemList.get(i).key.equals(item.parentKey)) {
				parent = mAllItemList.get(i);
				break;
			}
		}
		if (null == parent) {
			parent = mRootItem;
		}
		return parent;
	}

	// 开始动画
	public void startAnim() {
		// Pivot type 1 is Animation.RELATIVE_TO_SELF, so the scale grows from the view's center.
		Animation anim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1,
				0.5F, 1, 0.5F);

		anim.setDuration(ANIMMATION_SPEED);
		setAnimation(anim);
		anim.startNow();
	}

	/**
	 * Flag 0 grows from zero scale; any other value shrinks to zero and hides the view at the end.
	 */
	public void startAnim(final int flag) {
		Animation anim = null;

		if (flag == 0) {
			anim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
					1, 0.5F, 1, 0.5F);
		} else {
			anim = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1,
					0.5F, 1, 0.5F);
		}

		anim.setDuration(ANIMMATION_SPEED);
		setAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (flag == 1) {
					mThisView.setVisibility(View.GONE);
				}
			}

		});
		anim.startNow();
	}

	/**
	 * 设置位置
	 * 
	 * @param marginLeft
	 *            左边间距
	 * @param marginTop
	 *            上边间距
	 * @param marginRight
	 *            右边间距
	 * @param marginBottom
	 *            底边间距
	 */
	public void setMargins(int marginLeft, int marginTop, int marginRight,
			int marginBottom) {
		// The parent must supply MarginLayoutParams for this cast to succeed.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		this.setLayoutParams(params);
	}

	// 触发响应事件
	public void onSeleceItem(Item item) {
		if (mOnSelect != null)
			mOnSelect.onItemSelect(item.key);
	}

	/**
	 * 回收Bitmap
	 */
	public void onRecycled() {
		// After this the center bitmaps and item list are null, so the view should no longer be
		// drawn or touched.
		if (mCenterBitmap != null && !mCenterBitmap.isRecycled()) {
			mCenterBitmap.recycle();
			mCenterBitmap = null;
		}
		if (mCenterPressedBitmap != null && !mCenterPressedBitmap.isRecycled()) {
			mCenterPressedBitmap.recycle();
			mCenterPressedBitmap = null;
		}
		// 回收所有下级元素的图片
		for (Item it : mAllItemList) {
			// Only children's bitmaps are recycled; the root has none of its own.
			for (int i = 0; i < it.childList.size(); i++) {
				Item item = it.childList.get(i);
				if (item.bitmap != null && !item.bitmap.isRecycled()) {
					item.bitmap.recycle();
					item.bitmap = null;
				}
				if (item.pressBitmap != null && !item.pressBitmap.isRecycled()) {
					item.pressBitmap.recycle();
					item.pressBitmap = null;
				}
			}
		}
		mAllItemList = null;
	}

	// 求角度对应的圆坐标点
	public PointF getCircleAngleToPoint(PointF cpt, float r, float angle) {
		PointF pt = new PointF();
		// The constant is pi/180, turning degrees into radians.
		float _t = angle * 0.017453292f;
		pt.x = cpt.x + (float) Math.cos(_t) * r;
		// Subtracting the sine makes angles here run counterclockwise on screen, opposite to
		// drawArc and getCirclePointToAngle.
		pt.y = cpt.y - (float) Math.sin(_t) * r;
		return pt;
	}

	// 求两点间的位置
	public float getTwoPointDistance(PointF pt1, PointF pt2) {
		float x = pt1.x - pt2.x;
		float y = pt1.y - pt2.y;
		return (float) Math.sqrt((x * x) + (y * y));
	}

	// 获得某个点与圆心的角度（0~360, 0度在3点位置）
	public float getCirclePointToAngle(PointF pt1, PointF pt2) {
		// With screen y growing downward, atan2 gives a clockwise angle from 3 o'clock; a point
		// straight above yields -90, which becomes 270.
		float angle = (float) Math.atan2(pt1.y - pt2.y, pt1.x - pt2.x);
		angle = (float) (180 * angle / Math.PI);
		if (angle < 0) {
			angle = 360 - (-angle);
		}
		return angle;
	}

}
