// Stand-in for the AndEngine engine: a line from (x1, y1) to (x2, y2); width and height are x2 - x1 and y2 - y1.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

public class Line extends Shape {
	public Line(final float pX1, final float pY1, final float pX2, final float pY2) {
		super(pX1, pY1, pX2 - pX1, pY2 - pY1);
	}

	public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
		this.setPosition(pX1, pY1);
		this.setSize(pX2 - pX1, pY2 - pY1);
	}
}
