/* Stand-in for the platform's visualizer: how a graph is laid out. */
package com.obviro.visualizer.interfaces.vo;

public enum VLayout {
	ORTHOGONAL
}
