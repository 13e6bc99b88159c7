/* Stand-in for the platform's visualizer: a component's provider of the graph view of one entity type. */
package com.obviro.visualizer.interfaces;

import com.obviro.visualizer.interfaces.dto.VGraphView;
import com.obviro.visualizer.interfaces.response.ExpandCollapseResponse;
import com.obviro.visualizer.interfaces.response.VEdgeScope;

import java.util.List;

public interface IVisualizerViewProvider {
	void createView(VGraphView graph, List<String> entityIds, String entityType);

	void updateLoadedView(VGraphView loadedGraph);

	ExpandCollapseResponse expand(String parentVisualGraphId, String nodeOid, List<VEdgeScope> edges);
}
