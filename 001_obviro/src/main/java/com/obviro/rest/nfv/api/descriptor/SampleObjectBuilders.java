/*
 * Assembles sample descriptor trees from the bottom up using the Builders factories: leaf objects
 * such as connection points, VDUs and flavors are built first and handed to their parents. Parts
 * refer to each other by name strings, so the same name must appear on both sides of each
 * reference. The top object comes back as an unbuilt builder. Dates come from new Date() and the
 * monitor attribute's uuid is random, so the output differs from call to call.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.descriptor.builders.MonitorAttributeBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.NetworkServiceDescriptorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.PnfDescriptorBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

/**
 * Builders pre-filled with complete sample descriptors, as the sample-json calls of the REST API
 * show them. Each call makes new objects.
 */
public final class SampleObjectBuilders
{
	private SampleObjectBuilders()
	{
	}

	/**
	 * A network service of one VNF (two VDUs, each with a component whose connection point sits
	 * on the VNF's internal link), its deployment flavors, an external connection point of the
	 * service and of the VNF, and the service link joining the two.
	 */
	public static NetworkServiceDescriptorBuilder nsd()
	{
		// Both VNFC points name the internal link "sample-internal-link", the exact name given to
		// internalLink below, and the same two objects are then passed to that link's connections.
		VnfcConnectionPoint webCp = Builders.vnfConnectionPoint()
				.name("web-cp")
				.description("Management and traffic interface of the web component")
				.virtualLinkName("sample-internal-link")
				.role(ConnectionPointRole.PEER)
				.managementInterface(true)
				.build();
		VnfcConnectionPoint dbCp = Builders.vnfConnectionPoint()
				.name("db-cp")
				.description("Interface of the database component")
				.virtualLinkName("sample-internal-link")
				.role(ConnectionPointRole.PEER)
				.managementInterface(false)
				.build();

		// The web tier may scale from 1 to 3 instances, and the flavor below asks for 1, inside
		// that range. Its monitoring parameter "cpuUtilization" is the foreignId of the sample
		// monitor attribute.
		VDU webVdu = Builders.vdu()
				.name("sample-web-vdu")
				.description("Web tier of the sample VNF")
				.ordinal(1)
				.image("sample-web-image")
				.cpu(2)
				.memory(4096)
				.disk(20)
				.bandwidth("100Mbps")
				.minInstances(1)
				.maxInstances(3)
				.monitoringParameters(Collections.singleton("cpuUtilization"))
				.vnfComponents(Collections.singletonList(Builders.vnfc()
						.name("sample-web-vnfc")
						.connectionPoints(Collections.singletonList(webCp))
						.build()))
				.build();
		// minInstances and maxInstances are both 1, so the database tier is fixed at one instance;
		// it lists no monitoring parameters.
		VDU dbVdu = Builders.vdu()
				.name("sample-db-vdu")
				.description("Database tier of the sample VNF")
				.ordinal(2)
				.image("sample-db-image")
				.cpu(4)
				.memory(8192)
				.disk(100)
				.bandwidth("100Mbps")
				.minInstances(1)
				.maxInstances(1)
				.vnfComponents(Collections.singletonList(Builders.vnfc()
						.name("sample-db-vnfc")
						.connectionPoints(Collections.singletonList(dbCp))
						.build()))
				.build();

		// connectivityType takes the constant's value, not the enum itself. ELAN joins the two
		// VNFC points here, while the service link below uses ELINE.
		VnfLinkDescriptor internalLink = Builders.internalVirtualLink()
				.name("sample-internal-link")
				.description("Link between the components of the sample VNF")
				.connectivityType(VirtualLinkType.ELAN.value())
				.rootBandwidth("1Gbps")
				.leafBandwidth("100Mbps")
				.connections(Arrays.asList(webCp, dbCp))
				.build();

		// A region placement constraint that compares against "default" with Operator.EQ and
		// weight 1; value2 stays unset.
		Constraint region = Builders.constraint()
				.name("region")
				.description("Place the VNF in the default region")
				.value("default")
				.operator(Operator.EQ)
				.weight(1)
				.build();
		// Each vduName must match a VDU name, "sample-web-vdu" or "sample-db-vdu". Each entry asks
		// for 1 instance, which is within both VDUs' instance ranges.
		VnfDeploymentFlavor vnfFlavor = Builders.deploymentFlavor()
				.name("sample-vnf-flavor")
				.description("One web and one database instance")
				.flavorKey("small")
				.scale(1)
				.constraints(Collections.singleton(region))
				.vdus(Arrays.asList(
						Builders.vduFlavor().name("sample-web-vdu").vduName("sample-web-vdu").instancesRequired(1)
								.build(),
						Builders.vduFlavor().name("sample-db-vdu").vduName("sample-db-vdu").instancesRequired(1)
								.build()))
				.build();

		// One object serves twice: as the VNF's external point here and as an end of serviceLink
		// below.
		ConnectionPoint vnfCp = Builders.connectionPoint()
				.name("sample-vnf-cp")
				.description("External connection point of the sample VNF")
				.parentType(ObjectType.VNF)
				.vnfLinkDescriptorId("sample-internal-link")
				.build();

		// versionDate is new Date(), so each call stamps the current time. The name "sample-vnfd"
		// is what serviceFlavor's vnfName refers to.
		VnfDescriptor vnfd = Builders.vnfd()
				.name("sample-vnfd")
				.description("Sample two-tier VNF")
				.vendor("Sample Vendor")
				.version("1.0")
				.descriptorVersion("1.0")
				.versionDate(new Date())
				.enabled(true)
				.vdus(Arrays.asList(webVdu, dbVdu))
				.virtualLinks(Collections.singletonList(internalLink))
				.connectionPoints(Collections.singletonList(vnfCp))
				.deploymentFlavors(Collections.singletonList(vnfFlavor))
				.build();

		// Also used twice: in the service's connection points and as the other end of serviceLink.
		ConnectionPoint serviceCp = Builders.connectionPoint()
				.name("sample-nsd-cp")
				.description("External connection point of the sample network service")
				.parentType(ObjectType.NETWORK_SERVICE)
				.build();

		// Joins serviceCp and vnfCp with ELINE connectivity, the AUTO deploy method and the
		// MANAGED management method.
		VirtualLinkDescriptor serviceLink = Builders.vld()
				.name("sample-link")
				.description("Service link from the service end point to the VNF")
				.ordinal(1)
				.vendor("Sample Vendor")
				.descriptorVersion("1.0")
				.connectivityType(VirtualLinkType.ELINE.value())
				.rootBandwidth("1Gbps")
				.linkDeployMethod(LinkDeployMethod.AUTO)
				.linkManagementMethod(LinkManagementMethod.MANAGED)
				.connections(Arrays.asList(serviceCp, vnfCp))
				.build();

		// vnfName and vnfFlavorName refer by name to "sample-vnfd" and "sample-vnf-flavor"; the ID
		// fields of ServiceVnfFlavor are left unset.
		ServiceDeploymentFlavor serviceFlavor = Builders.nsdFlavor()
				.name("sample-ns-flavor")
				.description("The sample VNF in its small flavor")
				.flavorKey("default")
				.scale(1)
				.vnfs(Collections.singletonList(Builders.serviceVnfFlavor()
						.name("sample-vnf-flavor")
						.vnfName("sample-vnfd")
						.vnfFlavorName("sample-vnf-flavor")
						.instancesRequired(1)
						.build()))
				.build();

		// Returned without build(), so callers can still set fields; the flavor and connection
		// point sets hold one entry each.
		return Builders.nsd()
				.name("sample-nsd")
				.description("Sample network service with one VNF")
				.vendor("Sample Vendor")
				.version("1.0")
				.versionDate(new Date())
				.enabled(true)
				.monitoringParameters(Collections.singleton("availability"))
				.vnfds(Collections.singleton(vnfd))
				.connectionPoints(Collections.singleton(serviceCp))
				.virtualLinks(Collections.singletonList(serviceLink))
				.deploymentFlavors(Collections.singleton(serviceFlavor));
	}

	/**
	 * A physical network function with one connection point.
	 */
	public static PnfDescriptorBuilder pnfd()
	{
		// The PNF's only connection point, typed by ObjectType.PNF; it sets no parent ID and no
		// link.
		ConnectionPoint cp = Builders.connectionPoint()
				.name("sample-pnf-cp")
				.description("Uplink port of the sample PNF")
				.parentType(ObjectType.PNF)
				.build();

		return Builders.pnfd()
				.name("sample-pnfd")
				.description("Sample physical network function")
				.vendor("Sample Vendor")
				.version("1.0")
				.descriptorVersion("1.0")
				.versionDate(new Date())
				.enabled(true)
				.connectionPoints(Collections.singletonList(cp));
	}

	/**
	 * A gauge of a VDU's cpu use in percent, as a VNFM polls it. It carries a uuid of its own, as an
	 * exported attribute does, so that it can be imported as it is.
	 */
	public static MonitorAttributeBuilder monitorAttribute()
	{
		// A new random uuid on each call means that two calls give attributes with different
		// uuids. minValue 0 and maxValue 100 bound the percent gauge.
		return Builders.monitorAttribute()
				.name("sample-cpu-utilization")
				.description("Cpu use of a VDU in percent")
				.uuid(UUID.randomUUID().toString())
				.foreignId("cpuUtilization")
				.owner("Sample Vendor")
				.units("%")
				.type(PollingAttributeType.TYPE_DOUBLE)
				.metricType(PollingMetricType.METRIC_TYPE_GAUGE)
				.minValue(0)
				.maxValue(100)
				.parentType(ObjectType.VDU);
	}
}
