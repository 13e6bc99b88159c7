/*
 * Gives the framework the NS monitor's worker configuration: a fresh NFVMonitorConfig, a titled
 * options form, the supported entity type and the display string.
 */
package com.obviro.nfv.monitor.ns;

import com.obviro.broadscope.pmi.monitor.IMonitorWorkerConfig72;
import com.obviro.ddi.view.form.AbstractPresentation;
import com.obviro.ddi.view.form.FormPresentation;
import com.obviro.nfv.monitor.meta.NFVMonitorConfig;
import com.obviro.runtime.IOWBaseBean;
import com.google.common.collect.Lists;

import java.util.List;

public class NSWorkerConfig implements IMonitorWorkerConfig72 {

    public IOWBaseBean createWorkerConfig() {
        NFVMonitorConfig config = new NFVMonitorConfig();
        // Both lists start empty rather than null, so code reading a new config can iterate them
        // without a null check.
        config.setSelectedAttributes(Lists.newArrayList());
        config.setAttributeDefs(Lists.newArrayList());
        return config;
    }

    public AbstractPresentation<FormPresentation> getWorkerConfigFormPresentation(IOWBaseBean config) {
        FormPresentation fp = new FormPresentation("NFV Network Service Monitor Options");
        return (AbstractPresentation) fp;
    }

    public void updateWorker(IOWBaseBean config, AbstractPresentation presentation) {

    }

    public List<String> getSupportedEntityTypes() {
        // Must match the entity type that NSMonitorSetupRule adds to the definition event.
        return Lists.newArrayList("NFV-NetworkServiceRecord");
    }

    public String getMonitorTypeDisplayString() {
        return "NFV NS Monitor";
    }

    public boolean isAddAllowed() {
        return true;
    }
}
