package com.obviro.nfv.performance;

import RedCell.RCJobUtil;

import com.obviro.common.exception.OWUserException;
import com.obviro.common.utility.OWLog4JUtil;
import com.obviro.common.utility.OWUtility;
import com.obviro.nfv.monitor.meta.AddAttribParamSet;
import com.obviro.nfv.monitor.meta.NFVAttributeDef;
import com.obviro.nfv.performance.interfaces.INFVPerformanceAPI;
import com.obviro.runtime.AbstractRule;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Rule that builds one attribute definition from the parameter set and adds it to the performance
 * API under the NFV ID.
 */
public class NFVAddAttribute extends AbstractRule<AddAttribParamSet> {
    static final Logger log4j = OWLog4JUtil.getLogger(NFVAddAttribute.class);

    public NFVAddAttribute() {
        this.lockingType = 8;
    }

    @Override
    public void runRule(AddAttribParamSet paramSet) throws Exception {
        // Any failure is logged and rethrown as an OWUserException that wraps the cause.
        try {
            addAttribute(paramSet);

        } catch (Exception e) {
            log4j.warn("Failed to add attribute", e);
            throw new OWUserException(e, "Failed to add attribute");

        }
    }

    /**
     * Writes msg to the job status log for jobID under msgCat; the two numeric arguments are
     * always the same.
     */
    public static void jobDebug(String jobID, String msgCat, String msg) {
        RCJobUtil.LogJobStatus(jobID, msgCat, 2, 5, msg);
    }

    /**
     * This method returns the name of the parameter set class associated with the implementing class
     *
     * @return the name of the parameter set class
     */
    public static String getParamSetNameStatic() {
        return "com.obviro.nfv.monitor.meta.AddAttribParamSet";
    }

    /**
     * This method returns true if ParamSet is a secure parameter set and will be encrypted
     *
     * @return true if ParamSet should be encrypted, otherwise false
     */
    public boolean isSecure() {
        return false;
    }

    /**
     * Indicates whether this rule is deployable at the web service layer or not.
     * If a rule does not conform to the scheme that rule provides inputs
     * and receive outputs in a WebServiceParamSet parameter set then it may not be
     * deployable at the web service layer. Note that returning true indicates that
     * a rule can be deployed at the web service layer. The Web service layer may
     * further restrict which rules are really deployed.
     *
     * @return false
     */
    public boolean isWebServiceDeployable() {
        return false;
    }


    /**
     * The performance API implementation is loaded by class name at run time. If it cannot be
     * created, the stack trace is printed, a warning is logged and the method returns without
     * adding anything or throwing, so runRule ends without error.
     */
    private void addAttribute(AddAttribParamSet ps) {
        INFVPerformanceAPI perfAPI = null;
        try {
            Class<?> api = OWUtility.forName("com.obviro.nfv.performance.NFVPerformanceAPIImpl");
            perfAPI = (INFVPerformanceAPI) api.newInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (perfAPI == null) {
            log4j.warn("NFVPerformanceAPI is NULL");
            return;
        }

        NFVAttributeDef def = new NFVAttributeDef();
        def.setName(ps.getName());
        def.setDisplayName(ps.getDisplayName());
        def.setDataType(ps.getDataType());
        def.setMetricType(ps.getMetricType());
        def.setMinValue(ps.getMinValue());
        def.setMaxValue(ps.getMaxValue());
        def.setUnits(ps.getUnits());

        // addAttrs takes a list, so the single definition goes in a one-element list.
        List<NFVAttributeDef> defs = Lists.newArrayList();
        defs.add(def);

        perfAPI.addAttrs(ps.getNFVID(), defs);

    }
}
