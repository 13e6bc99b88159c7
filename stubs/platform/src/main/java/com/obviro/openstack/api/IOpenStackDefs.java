/* Stand-in for the platform's OpenStack adaptor: its shared definitions (none are read by the project). */
package com.obviro.openstack.api;

public interface IOpenStackDefs {
}
