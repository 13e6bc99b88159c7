/* Stand-in for the platform's visualizer: the shape a user node is drawn as. */
package com.obviro.visualizer.interfaces.vo;

public enum UserShape {
	LABEL
}
