/* Stand-in for the platform's visualizer: an edge already shown, handed to an expand request. */
package com.obviro.visualizer.interfaces.response;

public class VEdgeScope {
}
