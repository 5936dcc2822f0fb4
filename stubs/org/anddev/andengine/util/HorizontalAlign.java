// Stand-in for the AndEngine engine: horizontal alignment of the lines of a text.
package org.anddev.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
