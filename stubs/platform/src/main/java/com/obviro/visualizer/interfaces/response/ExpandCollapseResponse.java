/* Stand-in for the platform's visualizer: the answer to expanding or collapsing a node. */
package com.obviro.visualizer.interfaces.response;

public class ExpandCollapseResponse {
}
