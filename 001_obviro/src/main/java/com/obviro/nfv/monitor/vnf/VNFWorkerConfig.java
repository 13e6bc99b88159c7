/*
 * Supplies the worker configuration for VNF monitors: an empty NFVMonitorConfig, a titled form
 * with no fields, and one supported entity type. It also maps between a monitor's selected
 * attributes and its attribute definitions. updateConfig replaces the selection. When the config
 * has no definitions yet, updateConfig loads the monitor's worker class by reflection and copies
 * that worker's attribute descriptors into NFVAttributeDefs. getAttributeIDs later returns the
 * selected names that have a matching definition.
 */
package com.obviro.nfv.monitor.vnf;

import com.obviro.broadscope.monitor.MonitorObject;
import com.obviro.broadscope.pmi.monitor.IMonitorWorkerConfig740;
import com.obviro.ddi.view.form.AbstractPresentation;
import com.obviro.ddi.view.form.FormPresentation;
import com.obviro.nfv.monitor.meta.NFVAttributeDef;
import com.obviro.nfv.monitor.meta.NFVMonitorConfig;
import com.obviro.polling.IPollingAttributeDef;
import com.obviro.polling.IPollingWorker;
import com.obviro.runtime.IOWBaseBean;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class VNFWorkerConfig implements IMonitorWorkerConfig740 {

	final static Logger log4j = Logger.getLogger(VNFWorkerConfig.class);

	/**
	 * create instance on base of parameter class which could be set on polling config object.
	 */
	public IOWBaseBean createWorkerConfig() {

		// Both lists start empty, so updateConfig and getAttributeIDs can add to them or iterate
		// them at once.
		NFVMonitorConfig config = new NFVMonitorConfig();
		config.setSelectedAttributes(Lists.<String>newArrayList());
		config.setAttributeDefs(Lists.<NFVAttributeDef>newArrayList());

		return config;
	}

	public AbstractPresentation<FormPresentation> getWorkerConfigFormPresentation(IOWBaseBean config) {
		FormPresentation fp = new FormPresentation("NFV VNF Monitor Options");
		return (AbstractPresentation) fp;
	}

	public void updateWorker(IOWBaseBean config, AbstractPresentation presentation) {
	}

	public List<String> getSupportedEntityTypes(){

		// This must match the entity type the setup rule registers for the VNF monitor.
		return Lists.newArrayList(new String[] { "NFV-VnfRecord" });
	}

	/**
	 * a short designation representing worker type, used in UI elements
	 **/
	public String getMonitorTypeDisplayString() {
		return "NFV VNFM VNF Monitor";
	}

	/**
	 * if true, the user can pick instances
	 */
	public boolean isKeyValuesMonitorType(){
		return false;
	}

	public String getSubjectKeyType(){
		return null;
	}

	/**
	 * register a field type to be presented as selectable for instances filtering
	 */
	public Set<Integer> getKeyValueTypes(){
		return null;
	}

	public boolean isAddAllowed() {

		return true;
	}

	/**
	 *
	 * turn selected attribute into list of strings
	 */
	public List<String> getAttributeIDs(MonitorObject monitor) {

		List<String> attributeIDs = Lists.newArrayList();

		// A worker config of another class throws ClassCastException; a null config yields an
		// empty list.
		NFVMonitorConfig nfvConfig = (NFVMonitorConfig) monitor.getWorkerConfig();
		if (nfvConfig != null) {

			ArrayList<NFVAttributeDef> defs = nfvConfig.getAttributeDefs();
			ArrayList<String> selected = nfvConfig.getSelectedAttributes();
			// Output follows definition order and drops selected names without a definition:
			// selected [cpu, mem] with defs [mem, disk] gives [mem].
			if (CollectionUtils.isNotEmpty(selected)) {

				if (defs != null) {
					for (NFVAttributeDef dataType : defs) {
						if (selected.contains(dataType.getName())) {
							attributeIDs.add(dataType.getName());
						}
					}
				}
			}
		}
		return attributeIDs;
	}

	public boolean updateConfig(MonitorObject monitor, List<String> selected) {
	    NFVMonitorConfig nfvConfig = (NFVMonitorConfig) monitor.getWorkerConfig();
		// A fresh list replaces the old selection instead of merging; a null selected leaves it
		// empty.
		nfvConfig.setSelectedAttributes(Lists.<String>newArrayList());
		if (selected != null) {
			for (String oid : selected) {
				nfvConfig.getSelectedAttributes().add(oid);
			}
		}
		monitor.setWorkerConfig(nfvConfig);

		List<NFVAttributeDef> defs = nfvConfig.getAttributeDefs();
		// Definitions are built only when none exist, so an existing list is kept even if the
		// worker would now report others.
		if( CollectionUtils.isEmpty(defs)) {
			try {
				// An empty list is set first so that the loop below has a list to add to even if
				// the old one was null.
				nfvConfig.setAttributeDefs(Lists.<NFVAttributeDef>newArrayList());

				// The worker class needs a public no-argument constructor for newInstance to
				// succeed.
				IPollingWorker delegateWorker = (IPollingWorker) Class.forName(monitor.getWorkerClass()).newInstance();
				// Only saved monitors configure the worker first; a new monitor gets descriptors
				// from an unconfigured worker.
				if (!monitor.isNew()) {
					delegateWorker.configure(nfvConfig);
				}

				// ask the worker to provide a descriptor
				Map<String, IPollingAttributeDef> attrDefs = delegateWorker.createAttributeDefs();
				for( IPollingAttributeDef def : attrDefs.values() ) {
					NFVAttributeDef vdef = new NFVAttributeDef();
					vdef.setDataType(def.getType());
					vdef.setMaxValue(def.getMaxValue());
					vdef.setMinValue(def.getMinValue());
					vdef.setMetricType(def.getMetricType());
					vdef.setName(def.getName());
					vdef.setUnits(def.getUnits());
					vdef.setDisplayName(def.getDisplayName());
					nfvConfig.getAttributeDefs().add(vdef);
				}

			} catch (Exception e) {
				// A failure leaves the definitions partly filled or empty, and the method still
				// returns true.
				log4j.error("Error getting attribute map", e);
			}
		}


		monitor.attributeDefsChanged(null);

		return true;
	}

	public Map<String, String> getAttrMap() {
		return null;
	}
}
