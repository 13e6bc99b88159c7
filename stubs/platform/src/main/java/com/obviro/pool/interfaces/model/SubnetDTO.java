/* Stand-in for the platform's IP address pools: a subnet, named by its CIDR. */
package com.obviro.pool.interfaces.model;

public class SubnetDTO {
	private final String oid;
	private final String name;
	private final String addressSpace;
	private final String subnetType;
	private final String customerOid;
	private final String consumerOid;

	public SubnetDTO(String oid, String name, String addressSpace, String subnetType, String customerOid,
			String consumerOid) {
		this.oid = oid;
		this.name = name;
		this.addressSpace = addressSpace;
		this.subnetType = subnetType;
		this.customerOid = customerOid;
		this.consumerOid = consumerOid;
	}

	public String getOid() {
		return oid;
	}

	/** The CIDR, e.g. "10.1.0.0/30". */
	public String getName() {
		return name;
	}
}
