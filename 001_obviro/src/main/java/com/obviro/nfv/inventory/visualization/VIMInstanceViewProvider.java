/*
 * Builds a visualizer graph for one VIM. The graph holds a header group carrying the VIM's
 * tooltips, a capacity node, and a node for each hypervisor and each VDU reservation. A separate
 * label node lists the VIM's controllers and constraints. createView hands its work to
 * createVimView, which loads the VIM by the first entity id and fills the group. While building
 * hypervisor nodes, getHypervisorNode appends edges to the listEdge field, and createVimView adds
 * those edges to the graph only after all nodes are in place. updateLoadedView does nothing, and
 * expand returns null.
 */
package com.obviro.nfv.inventory.visualization;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.nfvi.inventory.HypervisorBean;
import com.obviro.nfv.nfvi.inventory.VduReservationBean;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;
import com.obviro.nfv.record.inventory.VimBean;
import com.obviro.nfv.record.inventory.VimControllerBean;
import com.obviro.nfv.record.inventory.persistence.VimRepository;
import com.obviro.visualizer.interfaces.IVisualizerViewProvider;
import com.obviro.visualizer.interfaces.builder.VUserNodeBuilder;
import com.obviro.visualizer.interfaces.dto.IconType;
import com.obviro.visualizer.interfaces.dto.VEdge;
import com.obviro.visualizer.interfaces.dto.VGraphView;
import com.obviro.visualizer.interfaces.dto.VNode;
import com.obviro.visualizer.interfaces.dto.VNodeGroup;
import com.obviro.visualizer.interfaces.dto.VUserNode;
import com.obviro.visualizer.interfaces.response.ExpandCollapseResponse;
import com.obviro.visualizer.interfaces.response.VEdgeScope;
import com.obviro.visualizer.interfaces.vo.UserShape;
import com.obviro.visualizer.interfaces.vo.VLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VIMInstanceViewProvider implements IVisualizerViewProvider {
    /**
     * Collects edges while hypervisor nodes are built; createVimView hands the list to the graph
     * only after all nodes exist. createVimView starts a fresh list on each call, so it holds only
     * the edges of the current view.
     */
    private List<VEdge> listEdge = new ArrayList<VEdge>();

    @Override
    public void createView(VGraphView graph,
            List<String> entityIds, String entityType) {
        // entityType is passed on, but createVimView never reads it.
        createVimView(graph, entityIds, entityType);
    }

    public void createVimView(VGraphView graph, List<String> entityIds, String entityType) {
        // Starts a fresh edge list so that edges from an earlier call on this instance do not
        // reach the new graph.
        listEdge = new ArrayList<VEdge>();
        VimRepository repo = Factory.getInstance(VimRepository.class);
        // Only the first id is read. An empty list fails here with IndexOutOfBoundsException.
        VimBean vim = repo.get(entityIds.get(0));
        
        Set<ConstraintBean> con = vim.getConstraints();
        Set<VimControllerBean> control = vim.getControllers();
        
        VimCapacityBean capacity = vim.getCapacity();
        // With no capacity the set is empty, so the hypervisor loop below adds nothing. This
        // matters because getHypervisorNode reads the capacity's oid and name for its parent edge
        // and needs a non-null capacity.
        Set<HypervisorBean> hype = capacity != null ? capacity.getHypervisors() : new HashSet<>();
        
        graph.setLayout(VLayout.ORTHOGONAL);
        graph.setStaticLayout(true);
        
        // The group id is built from the VIM oid. For example, oid "v7" gives "Devices:v7" and a
        // header of "Vim - " followed by the VIM name.
        VNodeGroup deviceGroup = new VNodeGroup("Devices:" + vim.getOid());
        deviceGroup.setName("Vim - " + vim.getName());
        deviceGroup.setHeaderVisible(true);
        
        String descript = vim.getDescription();
        String cloud = vim.getCloudProvider();
        String url = vim.getUrl();
        int priority = vim.getPriority();
        // Missing dates become empty strings, so the tooltips show blanks instead of "null".
        String created = vim.getCreated() == null ? "" : vim.getCreated().toString();
        String updated = vim.getUpdated() == null ? "" : vim.getUpdated().toString();
        
        deviceGroup.addToolTip("Description", descript);
        deviceGroup.addToolTip("Cloud Provider", cloud);
        deviceGroup.addToolTip("URL", url);
        deviceGroup.addToolTip("Priority", "" + priority);
        deviceGroup.addToolTip("Created", "" + created);
        deviceGroup.addToolTip("Updated", "" + updated);
        deviceGroup.addToolTip("Priority", "" + priority);
        
        //add capacity node to group
        if(capacity != null) {
            // The capacity node goes into the same group as the hypervisors. Its oid is the Z end
            // of every hypervisor-to-capacity edge.
            deviceGroup.addNode(getVimCapacityNode(capacity));
        }
        
        
        for(HypervisorBean device : hype) {
            // Besides returning the hypervisor node, each call adds that hypervisor's reservation
            // nodes to deviceGroup and appends its edges to listEdge.
            deviceGroup.addNode(getHypervisorNode(device, capacity, deviceGroup));
        }
        
        //if there are any controllers or constraints, add node to graph
        if((control != null && !control.isEmpty()) || (con != null && !con.isEmpty())) {
            // The controller/constraint label is added to the graph itself, not to the device
            // group. It appears only if at least one of the two sets has entries.
            graph.addNode(getVimControllerNodes(control, con));
        }
        
        //add node group to graph
        graph.addNode(deviceGroup);
        
        //add edges to graph
        graph.addEdges(listEdge);
        
    }
    
    /**
     * Builds a 40x40 server node keyed by the hypervisor oid and adds one edge from it to the
     * capacity node. For each reservation it builds a node and an edge from the hypervisor to that
     * reservation. Reservation nodes go straight into deviceGroup, while the hypervisor node is
     * returned for the caller to add.
     */
    private VNode getHypervisorNode(HypervisorBean next, VimCapacityBean capacity, VNodeGroup deviceGroup) {
        String descript = next.getDescription();
        int cpuT = next.getCpuTotal();
        int cpuF = next.getCpuFree();
        int cpuR = next.getCpuReserved();
        int cpuU = next.getCpuUsed();
        int cpuUn = next.getCpuUnallocated();
        
        int memT = next.getMemoryTotal();
        int memF = next.getMemoryFree();
        int memR = next.getMemoryReserved();
        int memU = next.getMemoryUsed();
        int memUn = next.getMemoryUnallocated();
        
        // Disk figures are floats, so their tooltips read like "100.0" or "12.5", while the CPU
        // and memory tooltips show whole numbers.
        float diskT = next.getDiskTotal();
        float diskF = next.getDiskFree();
        float diskR = next.getDiskReserved();
        float diskU = next.getDiskUsed();
        float diskUn = next.getDiskUnallocated();
        
        String sync = next.getLastSynced() == null ? "" : next.getLastSynced().toString(); 
        String created = next.getCreated() == null ? "" : next.getCreated().toString();
        String updated = next.getUpdated() == null ? "" : next.getUpdated().toString();
        
        VNode hyperRetVal = VUserNode.builder(next.getOid())
                .icon(IconType.Server).size(40, 40)
                .tooltip("Description", descript == null ? "" : descript)
                .tooltip("CPU Total", cpuT + "")
                .tooltip("CPU Free", cpuF + "")
                .tooltip("CPU Reserved", cpuR + "")
                .tooltip("CPU Used", cpuU + "")
                .tooltip("CPU Unallocated", cpuUn + "")
                .tooltip("Memory Total", memT + "")
                .tooltip("Memory Free", memF + "")
                .tooltip("Memory Reserved", memR + "")
                .tooltip("Memory Used", memU + "")
                .tooltip("Memory Unallocated", memUn + "")
                .tooltip("Disk Total", diskT + "")
                .tooltip("Disk Free", diskF + "")
                .tooltip("Disk Reserved", diskR + "")
                .tooltip("Disk Used", diskU + "")
                .tooltip("Disk Unallocated", diskUn + "")
                .tooltip("Last Synced", sync == null ? "" : sync)
                .tooltip("Created", created == null ? "" : created)
                .tooltip("Updated", updated == null ? "" : updated)
                .name("Hypervisor: " + next.getName())
                .build();
        // Tags the node so the visualizer can tell hypervisors apart from the capacity and
        // reservation nodes.
        hyperRetVal.setEntityType("NFV-Hypervisor");
        //add edge between Hypervisor and VimCapacity
        VEdge edge = VEdge.builder(next.getOid() + "_edge")
        .A(next.getOid())
        .Z(capacity.getOid())
        .tooltip("Parent ", capacity.getName())
        .tooltip("Child ", next.getName())
        .build();
        // The edge type is cleared, so edges carry no entity type. Reservation edges are cleared
        // the same way below.
        edge.setEntityType(null);
        //add a node and an edge for each VDU reservation
        for(VduReservationBean vdu : next.getReservations()) {
            // A hypervisor with no reservations skips this loop and contributes only its capacity
            // edge.
            String name = vdu.getName();
            String vduDescript = vdu.getDescription();
            int cpu = vdu.getCpu();
            int mem = vdu.getMemory();
            int disk = vdu.getDisk();
            String createdVdu = vdu.getCreated() == null ? "" : vdu.getCreated().toString();
            String updatedVdu = vdu.getUpdated() == null ? "" : vdu.getUpdated().toString();
            String reserve = vdu.getReservationDate() == null ? "" : vdu.getReservationDate().toString();
            // Reservation nodes use the reservation oid as their id and a StorageArray icon. Their
            // CPU, memory and disk values are ints, unlike the float disk totals above.
            VNode vduRet = VUserNode.builder(vdu.getOid())
                    .icon(IconType.StorageArray).size(40, 40)
                    .tooltip("Description", vduDescript == null ? "" : vduDescript)
                    .tooltip("CPU", cpu + "")
                    .tooltip("Memory", mem + "")
                    .tooltip("Disk", disk + "")
                    .tooltip("Date Reserved", reserve == null ? "" : reserve)
                    .tooltip("Created", createdVdu == null ? "" : createdVdu)
                    .tooltip("Updated", updatedVdu == null ? "" : updatedVdu)
                    .name("VDU Reservation:" + name) 
                    .build();
                    vduRet.setEntityType("NFV-VDUReservation");
                    // Added to the group here because this method returns only the hypervisor
                    // node.
                    deviceGroup.addNode(vduRet);
                    
                    // The edge id is the reservation oid plus "_edge". A is the hypervisor and Z
                    // is the reservation.
                    VEdge add = VEdge.builder(vdu.getOid() + "_edge")
                    .A(next.getOid())
                    .Z(vdu.getOid())
                    .tooltip("Parent: ", next.getName())
                    .tooltip("Child ", vdu.getName())
                    .build();
                    add.setEntityType(null);
                    
                    // Reservation edges enter the list before the capacity edge.
                    listEdge.add(add);
        }
        // The capacity edge is appended last. A hypervisor with reservations r1 and r2 therefore
        // contributes edges in the order r1, r2, then capacity.
        listEdge.add(edge);
        return hyperRetVal;
    }
    
    /**
     * Builds a 100x100 node for the capacity with the same CPU, memory, disk and date tooltips as
     * a hypervisor. It has no edges of its own, because hypervisor edges point to it.
     */
    private VNode getVimCapacityNode(VimCapacityBean next) {
            String descript = next.getDescription();
            int cpuT = next.getCpuTotal();
            int cpuF = next.getCpuFree();
            int cpuR = next.getCpuReserved();
            int cpuU = next.getCpuUsed();
            int cpuUn = next.getCpuUnallocated();
            
            int memT = next.getMemoryTotal();
            int memF = next.getMemoryFree();
            int memR = next.getMemoryReserved();
            int memU = next.getMemoryUsed();
            int memUn = next.getMemoryUnallocated();
            
            float diskT = next.getDiskTotal();
            float diskF = next.getDiskFree();
            float diskR = next.getDiskReserved();
            float diskU = next.getDiskUsed();
            float diskUn = next.getDiskUnallocated();
            
            String sync = next.getLastSynced() == null ? "" : next.getLastSynced().toString(); 
            String created = next.getCreated() == null ? "" : next.getCreated().toString();
            String updated = next.getUpdated() == null ? "" : next.getUpdated().toString();
            
            VNode capacityRetVal = VUserNode.builder(next.getOid())
                    .icon(IconType.ServiceInterface).size(100, 100)
                    .tooltip("Description", descript == null ? "" : descript)
                    .tooltip("CPU Total", cpuT + "")
                    .tooltip("CPU Free", cpuF + "")
                    .tooltip("CPU Reserved", cpuR + "")
                    .tooltip("CPU Used", cpuU + "")
                    .tooltip("CPU Unallocated", cpuUn + "")
                    .tooltip("Memory Total", memT + "")
                    .tooltip("Memory Free", memF + "")
                    .tooltip("Memory Reserved", memR + "")
                    .tooltip("Memory Used", memU + "")
                    .tooltip("Memory Unallocated", memUn + "")
                    .tooltip("Disk Total", diskT + "")
                    .tooltip("Disk Free", diskF + "")
                    .tooltip("Disk Reserved", diskR + "")
                    .tooltip("Disk Used", diskU + "")
                    .tooltip("Disk Unallocated", diskUn + "")
                    .tooltip("Last Synced", sync == null ? "" : sync)
                    .tooltip("Created", created == null ? "" : created)
                    .tooltip("Updated", updated == null ? "" : updated)
                    .name("VIM Capacity: " + next.getName())
                    .build();
            capacityRetVal.setEntityType("NFV-VimCapacity");
            return capacityRetVal;
    }
    
    /**
     * Builds a single label node with the fixed id "ContollerNode" and lists controller names and
     * then constraint names, one per line. With controllers c1 and c2 and constraint k1, the text
     * reads "VIM Controllers:", a blank line, then c1 and c2, two blank lines, "VIM Constraints:",
     * a blank line, then k1.
     */
    private VNode getVimControllerNodes(Set<VimControllerBean> control, Set<ConstraintBean> con) {
        VUserNodeBuilder builder = VUserNode.builderUserNode("ContollerNode").name("VIM Controllers");
        boolean hasControl = false;
        String text ="";
        if(control != null && !control.isEmpty()) {
            text = "VIM Controllers:\n\n";
            for(VimControllerBean next : control) {
                text = text.concat(next.getName() + "\n");
            }
            hasControl = true;
        } 
        
        if(con != null && !con.isEmpty()) {
            // The blank-line separator before the constraint heading is added only when a
            // controller list comes before it.
            text=  text.concat(hasControl ? "\n\nVIM Constraints:\n\n" : "VIM Constraints:\n\n");
            for(ConstraintBean next : con) {
                text = text.concat(next.getName() + "\n");
            }
        }
        builder.shape(UserShape.LABEL, text).build();
        return builder.shape(UserShape.LABEL, text).build();
    }

    /**
     * Left empty, so a loaded view is not refreshed.
     */
    @Override
    public void updateLoadedView(VGraphView loadedGraph) {
        
    }

    @Override
    public ExpandCollapseResponse expand(final String parentVisualGraphId, final String nodeOid, List<VEdgeScope> edges) {
        // Expanding a node gives the caller no response object.
        return null;
    }
}
