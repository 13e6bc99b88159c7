/* Stand-in for the platform's visualizer: the icon a node is drawn with. */
package com.obviro.visualizer.interfaces.dto;

public enum IconType {
	Server, StorageArray, ServiceInterface, Interface, Switch
}
