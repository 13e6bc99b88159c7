/*
 * Builds the display text for connection point records, putting the parent's name in front when
 * one can be found. The static helper joins the two names. The instance method resolves a parent
 * name only for VNF parents, which it looks up through the VNF record manager obtained from
 * Factory. The name-property, attribute-class, other-text and description-property hooks all
 * return null.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.redcell.dsi.IDSIGetSummariesExtendedSupplier;
import com.obviro.redcell.dsi.IDSIGetSummariesSupplier;
import com.obviro.redcell.dsi.base.DefaultSummariesSupplier;

/**
 * The provider to get summaries for connection point &lt;&lt;DSI Summaries&gt;&gt;
 *
 */
public class ConnectionPointRecSummaryProvider extends
        DefaultSummariesSupplier<ConnectionPointRecordBean> implements
        IDSIGetSummariesSupplier<ConnectionPointRecordBean>,
        IDSIGetSummariesExtendedSupplier<ConnectionPointRecordBean> {

    // "parent:name" when a parent name is known, otherwise just the name
    static String getSummaryText(String parentName, String connectName) {
        // An empty parent name counts as missing. For connection name "cp0", both null and "" give
        // "cp0", while "vnf1" gives "vnf1:cp0".
        boolean isEmpty = (null == parentName || parentName.isEmpty());
        return isEmpty ? connectName : parentName + ":" + connectName;
    }

    public String getNameProperty() {
        return null;
    }

    public String getAttributeClass() {
        return null;
    }

    @Override
    public String getOtherText(ConnectionPointRecordBean o) {
        return null;
    }

    @Override
    public String getSummaryText(ConnectionPointRecordBean data) {
        String parentName = null;
        // PNF and network service parents fall through with a null parent name, so their summary
        // is just the connection point name. The parent type must not be null, since a switch on a
        // null enum throws NullPointerException.
        switch (data.getParentType()) {
        case VNF: {
            IVnfRecordManager vnfMgr = Factory
                    .getInstance(IVnfRecordManager.class);
            VnfRecord vBean = vnfMgr.getVnfRecord(data.getParentId());
            parentName = vBean.getName();
            break;
        }
        case PNF:
        case NETWORK_SERVICE:
        default:
            break;
        }
        return getSummaryText(parentName, data.getName());
    }

    public String getDescriptionProperty() {
        return null;
    }
}
